/*
 * Lists device audio files from MediaStore, plays them with a MediaPlayer and turns the live sound
 * into a colour that is sent out as a byte frame. initViews builds the static PlaylistStore.tracks
 * list, the adapter and the player, so it must run before playSong or togglePlayPause. playSong
 * loads a track by index and starts a Timer that pushes the play position into the SeekBar. A
 * Visualizer bound to the player's audio session feeds captureListener: the waveform callback
 * stores a loudness in volumeLevel, and the FFT callback reads it to scale the colour of the
 * dominant frequency.
 */
package com.tordadex.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;

import app.adapter.MusicListAdapter;

import app.listener.MusicCompletionListener;
import app.listener.MusicItemClickListener;
import app.listener.ProgressUpdateRunnable;

import model.MusicTrack;

import util.AudioUtils;

import store.PlaylistStore;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MusicFragment extends Fragment implements View.OnClickListener {

    /**
     * Track played on the very first press of play, when isFirstPlay is still true.
     */
    public static final int INITIAL_INDEX = 0;

    public Visualizer visualizer;
    public ListView songList;
    public MediaPlayer mediaPlayer;
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView startTimeView, songNameView, endTimeView;

    public boolean isFirstPlay = true;
    public MusicListAdapter songAdapter;
    public int currentIndex = 0;

    public int duration = 0;
    public int playbackPosition;
    public Timer progressTimer;
    /**
     * Dominant FFT bin scaled by the capture rate, written on every FFT capture.
     */
    public int peakIndex;
    /**
     * Loudness in decibels from the latest waveform capture; read by the FFT callback.
     */
    public int volumeLevel;
    /**
     * Gates the colour frame; cleared when the fragment is hidden while playing.
     */
    public boolean lightEnabled = true;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated before anything else because initViews looks every view up inside rootView.
        rootView = inflater.inflate(R.layout.fragment_music, container, false);
        // 检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Both branches use request code 1. Views are set up right after the request, whether
            // or not it has been granted yet, and again when the grant comes.
            requestPermissions(new String[]{
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO,
            }, 1);
        } else {
            // The three pre-Android-13 permissions held in the permissions field.
            requestPermissions(permissions, 1);
        }
        // Without a grant yet, this only wires views, player and listeners; the Visualizer and the
        // track list are skipped.
        initViews();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs setup again only when the first pass had no Visualizer and every permission is now
        // granted; the old player is released because initViews makes a new one.
        if (requestCode == 1 && visualizer == null && checkPermissions()) {
            mediaPlayer.release();
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so its task stops polling the player that is released next.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (visualizer != null) {
            visualizer.release();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding a playing fragment pauses it through togglePlayPause and stops the colour frames;
        // showing it again turns them back on.
        if (isHidden()) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                togglePlayPause();
                lightEnabled = false;
            }
        } else {
            lightEnabled = true;
        }
    }

    public final void initViews() {
        // 获取页面组件
        seekBar = rootView.findViewById(R.id.sb_music);
        playButton = rootView.findViewById(R.id.iv_play);
        startTimeView = rootView.findViewById(R.id.tv_start);
        endTimeView = rootView.findViewById(R.id.tv_end);
        songNameView = rootView.findViewById(R.id.tv_song_name);
        songList = rootView.findViewById(R.id.lv_music);

        rootView.findViewById(R.id.iv_last).setOnClickListener(this);
        rootView.findViewById(R.id.iv_next).setOnClickListener(this);
        playButton.setOnClickListener(this);

        // A fresh player on every call; its audio session id is what the Visualizer listens to.
        mediaPlayer = new MediaPlayer();
        if (checkPermissions()) {
            // 创建频谱采集器
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            // Index 1 of the range is the largest capture size the device allows.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Both waveform and FFT capture are on, at a quarter of the highest rate.
            visualizer.setDataCaptureListener(captureListener,
                    Visualizer.getMaxCaptureRate() / 4, true, true);
            visualizer.setEnabled(true);

            // 获取手机里歌曲信息
            PlaylistStore.tracks = new ArrayList<>();
            Cursor cursor = requireContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The static PlaylistStore fields act as scratch values for the current row; a
                    // new MusicTrack is made per row.
                    PlaylistStore.currentTrack = new MusicTrack();
                    // 歌曲文件名
                    PlaylistStore.displayName = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    // 歌曲编号
                    cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    // 歌曲的演唱者
                    PlaylistStore.artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

                    // 歌曲文件的路径
                    PlaylistStore.dataPath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                    // 歌曲的总播放时长
                    PlaylistStore.duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                    // 歌曲文件的大小
                    PlaylistStore.size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    // 歌曲的专辑名
                    cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));

                    // Artist, path and duration are copied before the name is split, so a name
                    // without a dash keeps the MediaStore artist.
                    PlaylistStore.currentTrack.artist = PlaylistStore.artist;
                    PlaylistStore.currentTrack.path = PlaylistStore.dataPath;
                    PlaylistStore.currentTrack.duration = PlaylistStore.duration;

                    // 筛选大于800000b的歌曲
                    if (PlaylistStore.size > 800000L) {
                        // Only the first two parts are kept: "Singer-Song.mp3" gives artist
                        // "Singer" and title "Song.mp3", and "A-B-C.mp3" gives title "B".
                        if (PlaylistStore.displayName.contains("-")) {
                            String[] str = PlaylistStore.displayName.split("-");
                            PlaylistStore.artist = str[0];
                            PlaylistStore.currentTrack.artist = PlaylistStore.artist;
                            PlaylistStore.displayName = str[1];
                            PlaylistStore.currentTrack.title = PlaylistStore.displayName;
                        } else {
                            PlaylistStore.currentTrack.title = PlaylistStore.displayName;

                        }
                        PlaylistStore.tracks.add(PlaylistStore.currentTrack);
                    }

                }

                cursor.close();
            }

            // 将歌曲数据设置到界面上
            songAdapter = new MusicListAdapter(requireContext(),
                    R.layout.music_item, PlaylistStore.tracks);
            songList.setAdapter(songAdapter);
            // 列表歌曲播放事件
            songList.setOnItemClickListener(new MusicItemClickListener(
                    this));
            // 停止播放
            if (PlaylistStore.tracks != null
                    && !PlaylistStore.tracks.isEmpty()
                    && mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton
                            .setImageResource(R.mipmap.ic_play);
                }
            }
        }
        // 侦听音频播放是否结束
        mediaPlayer
                .setOnCompletionListener(new MusicCompletionListener(this));

        // 进度条滑动事件
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (checkPermissions()) {
                    int progress = seekBar.getProgress();
                    mediaPlayer.seekTo(progress);
                    startProgressTimer();
                }
            }

            // Stopping the timer while the thumb is dragged keeps it from moving the thumb back.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });
    }

    /**
     * Checks one permission against the fragment's context.
     */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Android 13 and later need READ_MEDIA_AUDIO and RECORD_AUDIO; older versions need storage
     * read, storage write and RECORD_AUDIO. Any missing one gives false.
     */
    public boolean checkPermissions() {
        // 适配android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requireActivity()
                    .checkSelfPermission(
                            Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
                    ||
                    requireActivity()
                            .checkSelfPermission(
                                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            // 检查是否缺少必要权限
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    !hasPermission(Manifest.permission.RECORD_AUDIO) ||
                    !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The index must lie in 0 to size-1 of the list, or get throws; an empty or null list makes
     * this do nothing.
     */
    public void playSong(int index) {
        if (PlaylistStore.tracks == null
                || PlaylistStore.tracks.isEmpty()) {
            return;
        }
        // Exactly one track ends up flagged as selected, the one at index.
        for (int i = 0; i < PlaylistStore.tracks.size(); i++) {
            PlaylistStore.tracks.get(i).selected = false;
        }
        PlaylistStore.tracks.get(index).selected = true;
        currentIndex = index;

        MusicTrack song = PlaylistStore.tracks.get(index);
        // 转换为Uri格式
        Uri uri = Uri.parse(song.path);
        // The MediaStore duration in milliseconds becomes the SeekBar maximum, the same unit
        // getCurrentPosition reports.
        duration = song.duration;
        endTimeView.setText(AudioUtils.formatTime(duration));
        // 设置进度条的最大值
        seekBar.setMax(duration);
        // 显示歌曲名字
        songNameView.setText(song.title);
        playButton.setImageResource(R.mipmap.ic_pause);
        if (mediaPlayer == null) {
            initViews();
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        try {
            // Reset in every state, so a track that failed to load leaves no error state behind.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(
                    requireContext(), uri);
            // Prepares synchronously; an IOException is only printed and the method carries on.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 播放音乐
        if (mediaPlayer != null) {
            // After a fresh prepare the player is not playing, so this branch starts it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
        // 开启进度条
        startProgressTimer();

        // 更新歌曲列表数据
        synchronized (songAdapter) {
            // Redraws the list with the new selected flags.
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开启进度条定时器
     */
    public final void startProgressTimer() {
        // Each call replaces the Timer with a new one that fires 1 ms after start and then every
        // 1000 ms on its own thread.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // While paused the task returns early, so the bar stays where it is.
                    if (mediaPlayer == null) {
                        return;
                    }
                    if (!mediaPlayer.isPlaying()) {
                        return;
                    }
                    // 获取播放进度
                    playbackPosition = mediaPlayer.getCurrentPosition();
                    // 更新进度条位置
                    seekBar.setProgress(playbackPosition);
                    // The text update runs on the UI thread, since this task runs on the Timer's
                    // own thread.
                    requireActivity().runOnUiThread(new ProgressUpdateRunnable(MusicFragment.this, 0));
                } catch (Exception e) {
                }
            }
        }, 1, 1000);
    }

    /**
     * Both callbacks run on the Visualizer's capture thread and share volumeLevel and peakIndex
     * with the fragment.
     */
    public Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            long v = 0;
            // 计算波形数据的平均能量并换算为分贝值
            // Samples are unsigned 8-bit, centred on 128.
            for (byte aByte : bytes) {
                // A sample of 138 gives 138 - 128 = 10, adding 100 to the sum.
                v += (long) Math.pow((aByte & 0xFF) - 128, 2);
            }
            // This is the mean square in decibels: samples of 128 ± 10 give a mean of 100, which is
            // 20 dB. A silent buffer gives log10(0) = -Infinity, and the int cast turns that into
            // Integer.MIN_VALUE.
            double dB = 10 * Math.log10(v / (double) bytes.length);
            volumeLevel = (int) dB;
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            // Bytes are read as real and imaginary pairs, so 1024 bytes give 512 magnitudes.
            float[] mFFTpoints = new float[bytes.length / 2];
            int mHighestPointIndex = 0;
            // 在傅立叶变换中，具有最大幅度的频带通常对应于音频信号的主频率
            for (int i = 0; i < mFFTpoints.length; i++) {
                byte rfk = bytes[i * 2];
                byte ifk = bytes[i * 2 + 1];
                mFFTpoints[i] = (float) Math.hypot(rfk, ifk);
                // A strict comparison keeps the lowest bin when magnitudes tie.
                if (mFFTpoints[mHighestPointIndex] < mFFTpoints[i]) {
                    mHighestPointIndex = i;
                }
            }
            // The product is taken in long, as a bin times a rate in milli-hertz passes the int
            // range. For example, bin 10 with rate 44100000 and 1024 bytes gives 430664.
            peakIndex = (int) ((long) mHighestPointIndex * samplingRate / bytes.length);
            // A negative value would give a negative remainder below and a bad array index, so the
            // frame is dropped.
            if (peakIndex < 0) {
                return;
            }
            // 获取最大频率对应的颜色，并将音量换算为亮度系数
            // In float, so silence (Integer.MIN_VALUE) gives a factor far below 0.
            float l = 0.02f * (volumeLevel - 30f);
            // The remainder by 140 picks the colour entry; 430664 from the example above picks
            // entry 24.
            int c = AudioUtils.scaleColor(l, Color.red(AudioUtils.COLORS[peakIndex % 140]), Color
                    .green(AudioUtils.COLORS[peakIndex % 140]), Color.blue(AudioUtils.COLORS[peakIndex % 140]));
            if (lightEnabled) {
                // Splits the packed colour into red, green and blue bytes.
                byte[] rgbArray = new byte[]{(byte) ((c & 0xFF0000) >> 16), (byte) ((c & 0xFF00) >> 8), (byte) (c & 0xFF)};
                // A colour whose red or green byte is zero sends nothing.
                if (rgbArray[0] == 0 || rgbArray[1] == 0) {
                    return;
                }
                float[] hsvArray = AudioUtils.rgbToHsv(rgbArray[0], rgbArray[1], rgbArray[2]);
                int h = (int) hsvArray[0];
                // Saturation is scaled by 1000 to carry it as an integer.
                int s = (int) (hsvArray[1] * 1000.0f);
                // Hue and scaled saturation are each sent as a high byte then a low byte: a hue of
                // 300 gives 1 and 44.
                byte[] data = new byte[]{(byte) 0xBC, 0x04, 0x06, (byte) (h / 256), (byte) (h % 256), (byte) (s / 256), (byte) (s % 256), 0, 0, (byte) 0x55};
                MyApplication.instance.sendData(data);
            }
        }
    };

    /**
     * Does nothing with an empty list; any exception inside is dropped.
     */
    public void togglePlayPause() {
        if (PlaylistStore.tracks == null || PlaylistStore.tracks.isEmpty()) {
            return;
        }
        try {
            if (mediaPlayer != null) {
                // 播放状态，点击后改为停止
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.mipmap.ic_play);
                } else {// 停止
                    // The first play starts track INITIAL_INDEX from its beginning.
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        playSong(INITIAL_INDEX);
                    } else {
                        // 获取当前播放进度条的值
                        int process = seekBar.getProgress();
                        playSong(currentIndex);
                        // 重置进度为上次进度
                        mediaPlayer.seekTo(process);
                        startProgressTimer();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // 检查权限
        if (!checkPermissions()) {
            return;
        }
        switch (v.getId()) {
            // 点击播放控制按钮
            case R.id.iv_play:
                // 播放状态，点击后改为停止
                togglePlayPause();
                break;
            // 上一首
            case R.id.iv_last:
                if (PlaylistStore.tracks == null || PlaylistStore.tracks.size() <= 0)
                    return;
                // Going back from the first track wraps to the last: with 5 tracks, index 0
                // becomes 5 and then 4.
                if (currentIndex - 1 < 0) {
                    currentIndex = PlaylistStore.tracks.size();
                }
                currentIndex -= 1;
                playSong(currentIndex);
                break;
            // 下一首
            case R.id.iv_next:
                if (PlaylistStore.tracks == null || PlaylistStore.tracks.size() <= 0)
                    return;
                // Going forward from the last track wraps to the first: with 5 tracks, index 4
                // becomes 0.
                if (currentIndex + 1 >= PlaylistStore.tracks.size()) {
                    currentIndex = 0;
                } else {
                    currentIndex += 1;
                }
                playSong(currentIndex);
                break;
        }

    }
}
