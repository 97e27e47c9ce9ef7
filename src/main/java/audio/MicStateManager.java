package audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordadex.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * Records the phone's microphone while the mic screen listens and sends its sound level to the
 * device as the brightness frame, every 100 ms.
 */
public class MicStateManager {

    public static MicStateManager instance;

    public boolean started;
    public boolean active;
    public boolean running;
    public final MediaRecorder recorder = new MediaRecorder();
    public final File file = new File(MyApplication.instance.getCacheDir(), "mic.amr");
    public RecordHandler handler;

    /** Message 0 starts recording; message 1 sends the level and comes again while running. */
    public class RecordHandler extends Handler {

        public RecordHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                removeMessages(1);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(file.getAbsolutePath());
                try {
                    recorder.prepare();
                } catch (IOException e) {
                    running = false;
                    return;
                }
                recorder.start();
                sendEmptyMessageDelayed(1, 100);
            } else if (running) {
                // The level is the loudest sample since the last call, 0..32767, as 3..1000.
                int level = Math.max(3, recorder.getMaxAmplitude() * 1000 / 32767);
                MyApplication.instance.sendData(new byte[]{(byte) 0xbc, 0x05, 0x06, (byte) (level / 256), (byte) (level % 256), 0, 0, 0, 0, 0x55});
                sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
