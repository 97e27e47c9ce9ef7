/*
 * Drives a microphone screen: when its view is built it asks for audio and storage permissions,
 * binds its widgets, brings the sensitivity bar to the gain stored in MyApplication, hands gain,
 * mode and segment changes to listener objects, and sends a fixed byte frame through
 * MyApplication.instance.sendData. startPulsing and stopPulsing pair the ripple animation of a
 * PulsatingLayout with the shared MicStateManager.instance, setting or clearing its started,
 * active and running flags together. Taps on the mic image flip micEnabled, and start or stop only
 * while the segmented group sits at position 1; destroying the fragment calls stopPulsing.
 */
package com.tordadex.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import audio.MicStateManager;

import callback.SegmentPositionListener;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.tordadex.MyApplication;
import com.tordadex.mrstar.R;

import androidx.core.content.ContextCompat;

import app.listener.MicGainListener;
import app.listener.MicModeListener;

import nl.invissvenska.pulsatingripple.PulsatingLayout;

public class MicroPhoneFragment extends Fragment implements View.OnClickListener {

    public final static int DEFAULT_VALUE = 0;
    public View rootView;
    public ImageView ivMic;
    public RadioGroup rgMicMode;
    public SeekBar sbSensitivity;
    public SegmentedButtonGroup sbgMic;
    public PulsatingLayout pulsatingLayout;
    /**
     * Starts true, so the first tap on the mic image takes the stopping branch of onClick.
     */
    public boolean micEnabled = true;
    /**
     * Requested and checked only below TIRAMISU; from TIRAMISU on, READ_MEDIA_AUDIO and
     * RECORD_AUDIO are used instead.
     */
    public final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mic, container, false);

        // The request uses code 1 each time the view is built and its answer is not awaited here;
        // startPulsing and stopPulsing check the grants themselves through hasAllPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            requestPermissions(permissions, 1);
        }
        ivMic = rootView.findViewById(R.id.iv_mic);
        rgMicMode = rootView.findViewById(R.id.rg_mic_mode);
        sbSensitivity = rootView.findViewById(R.id.sb_sensitivity);
        sbgMic = rootView.findViewById(R.id.sbg_mic);
        pulsatingLayout = rootView.findViewById(R.id.pl);

        ivMic.setOnClickListener(this);
        // Runs before the gain listener is attached, so restoring the stored gain is not reported
        // back to it.
        if (sbSensitivity.getProgress() != MyApplication.micGain) {
            sbSensitivity.setProgress(MyApplication.micGain);
        }
        // The segment and gain listeners get this fragment, while mode changes go to the shared
        // MicModeListener.INSTANCE.
        sbgMic.setOnPositionChangedListener(new SegmentPositionListener(this));
        rgMicMode.setOnCheckedChangeListener(MicModeListener.INSTANCE);
        sbSensitivity.setOnSeekBarChangeListener(new MicGainListener(this));
        // A fixed five-byte frame, sent each time the view is built.
        MyApplication.instance.sendData(new byte[]{(byte) 0xbc, 0x0f, 0x01, 0x01, (byte) 0x55});
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPulsing();
    }

    /**
     * The ripples are hidden and the animator ended only while the layout is pulsing, so a second
     * call leaves the animation alone; the recorder part runs only with all permissions granted,
     * creating the shared MicStateManager if none exists yet.
     */
    public final void stopPulsing() {
        if (pulsatingLayout.pulsing) {
            for (PulsatingLayout.RippleView pulsatingView : pulsatingLayout.ripples) {
                pulsatingView.setVisibility(View.INVISIBLE);
            }
            pulsatingLayout.animatorSet.end();
            pulsatingLayout.pulsing = false;
        }
        if (hasAllPermissions()) {
            if (MicStateManager.instance == null) {
                MicStateManager.instance = new MicStateManager();
            }
            MicStateManager manager = MicStateManager.instance;

            // Only a started manager is torn down: its three flags are cleared, its recorder reset
            // and its file deleted, so a stop with no earlier start changes nothing there.
            if (manager.started) {
                manager.active = false;
                manager.running = false;
                manager.started = false;
                manager.recorder.reset();
                manager.file.delete();
            }
        }
    }

    public final void startPulsing() {
        if (!pulsatingLayout.pulsing) {
            for (PulsatingLayout.RippleView pulsatingView : pulsatingLayout.ripples) {
                pulsatingView.setVisibility(View.VISIBLE);
            }
            pulsatingLayout.animatorSet.start();
            pulsatingLayout.pulsing = true;
        }

        if (hasAllPermissions()) {
            if (MicStateManager.instance == null) {
                MicStateManager.instance = new MicStateManager();
            }
            MicStateManager manager = MicStateManager.instance;
            // The handler is an inner RecordHandler bound to this manager and made once, on the
            // first permitted start.
            if (manager.handler == null) {
                manager.handler = manager.new RecordHandler();
            }
            // Guarded by started so a second start queues no second message; the flags are set
            // before message 0 is sent, and what follows is left to the handler.
            if (!manager.started) {
                manager.active = true;
                manager.started = true;
                manager.running = true;
                Message msg = new Message();
                msg.what = 0;
                manager.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * requireActivity and requireContext throw IllegalStateException when the fragment is not
     * attached.
     */
    public boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return requireActivity().checkSelfPermission(android.Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && requireActivity().checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    && hasPermission(Manifest.permission.RECORD_AUDIO)
                    && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_mic) {
            // micEnabled flips on every tap, but pulse and recorder follow only at segment
            // position 1; elsewhere only the flag changes, e.g. two taps at position 0 leave
            // micEnabled true and nothing started.
            if (micEnabled) {
                micEnabled = false;
                if (sbgMic.getPosition() == 1) {
                    stopPulsing();
                }
            } else {
                micEnabled = true;
                if (sbgMic.getPosition() == 1) {
                    startPulsing();
                }
            }
        }
    }
}
