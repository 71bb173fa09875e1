/*
 * Push-to-talk button that records from the microphone while held and passes the result to a
 * RecordCompleteListener as an mp3 path and a duration. A press shows an indicator dialog and
 * starts 16 kHz mono 16-bit PCM capture. It also starts a RecordWriter thread on a timestamped
 * .raw file and a VolumeMonitorThread that posts level codes to the handler every 200 ms.
 * Releasing inside the button finishes the recording; sliding outside first switches to cancel
 * mode, where release sends nothing. Both paths go through stopRecording, and audioRecord is
 * reused across presses until the view is detached.
 */
package com.zaldarex.homework.uiextention;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.pocketdigi.utils.FLameUtils;
import com.zaldarex.homework.R;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.FileUtil;

import java.io.File;

public class RecordButton extends Button {
    public interface RecordCompleteListener {
        void onRecordComplete(String filePath, long duration);
    }

    /**
     * Seven entries, as many as the level codes 0 to 6 that the monitor thread posts.
     */
    static int[] ampDrawables = new int[]{R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7};
    Dialog recordDialog;

    private View cancelArea;
    private View animArea;
    private View tooShortView;
    private View recordingView;

    ImageView volumeIndicator;

    /**
     * True while the finger is over the button; it decides whether release sends or cancels.
     */
    private boolean sendMode = true;

    private RecordCompleteListener listener = null;

    AudioRecord audioRecord;

    /**
     * Guards stopRecording, so audioRecord.stop runs only after a start.
     */
    boolean recording = false;
    /**
     * Allocated together with audioRecord and kept with it; the monitor thread reads it without
     * locking.
     */
    short[] audioBuffer;

    /**
     * Time of the latest start, used for the 2000 ms minimum in finishRecording and the 60 s limit
     * in the monitor thread.
     */
    private long startTime;

    private String outputPath;

    private VolumeMonitorThread volumeMonitorThread;
    private Handler handler = new RecordHandler(this);

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recording in progress ends with its screen, and the next press makes a new recorder.
        this.cancelRecording();
        if (audioRecord != null) {
            // Frees the native recorder; cancelRecording has already stopped any capture.
            audioRecord.release();
            audioRecord = null;
        }
    }

    public void setRecordListener(RecordCompleteListener l) {
        this.listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // All other actions are ignored.
            case MotionEvent.ACTION_DOWN:
                this.sendMode = true;
                this.setText("松开 发送");
                this.showDialog();
                this.startRecording();
                break;
            case MotionEvent.ACTION_UP:
                this.setText("按住 说话");
                if (this.sendMode) {
                    this.finishRecording();
                } else {
                    this.cancelRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int[] locArray = new int[2];
                this.getLocationInWindow(locArray);
                Rect rect = new Rect(locArray[0], locArray[1], locArray[0] + this.getWidth(), locArray[1] + this.getHeight());
                // Leaving the button's rectangle turns on cancel mode, and the indicator views
                // swap only when the mode changes, not on every move.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    if (this.sendMode) {
                        this.cancelArea.setVisibility(View.VISIBLE);
                        this.animArea.setVisibility(View.GONE);
                        this.sendMode = false;
                    }
                } else if (!this.sendMode) {
                    this.cancelArea.setVisibility(View.GONE);
                    this.animArea.setVisibility(View.VISIBLE);
                    this.sendMode = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent such as a scrolling list took the gesture: nothing is sent.
                this.setText("按住 说话");
                this.cancelRecording();
                break;
            default:
                break;
        }

        // Returning true for every action keeps the following MOVE and UP events coming to this
        // button and skips Button's click handling.
        return true;
    }

    public void showDialog() {
        // A new dialog and new views are built on each press, so cancelArea and the other view
        // fields always refer to the dialog on screen.
        this.recordDialog = new Dialog(this.getContext(), R.style.like_toast_dialog_style);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.record_indicator, null);

        this.cancelArea = view.findViewById(R.id.record_indicator_cancel_area);
        this.animArea = view.findViewById(R.id.record_indicator_anim_area);
        this.tooShortView = view.findViewById(R.id.record_indicator_tooshort);
        this.recordingView = view.findViewById(R.id.record_indicator_rcding);

        this.volumeIndicator = (ImageView) view.findViewById(R.id.record_indicator_anim);

        this.recordDialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        this.recordDialog.setOnDismissListener(new RecordDismissListener(this));
        this.recordDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.recordDialog.show();
    }


    private void startRecording() {
        // Example: a start at time 1234 gives "1234.raw" under record_tmp, which finishRecording
        // turns into "1234.mp3".
        this.outputPath = FileUtil.getDirectory("record_tmp") + "/" + System.currentTimeMillis() + ".raw";

        if (!recording) {
            // The recorder and its buffer are created on the first press only and reused
            // afterwards.
            if (audioRecord == null) {
                int recordBufSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioBuffer = new short[recordBufSize];
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
            }

            this.audioRecord.startRecording();

            // Set before the writer starts, which stops at once while the flag is false.
            this.recording = true;
            this.startWriter(new File(this.outputPath));

            this.startTime = System.currentTimeMillis();

            this.volumeMonitorThread = new VolumeMonitorThread();
            this.volumeMonitorThread.start();
        }
    }


    final void stopRecording() {
        // Can run more than once: the null check and the recording flag make later calls do
        // nothing.
        if (this.volumeMonitorThread != null) {
            // The thread sees the cleared flag after its current 200 ms sleep and exits without
            // posting another level.
            this.volumeMonitorThread.stopSampling();
            this.volumeMonitorThread = null;
        }

        if (this.recording) {
            this.audioRecord.stop();
            this.recording = false;
        }
    }

    final void finishRecording() {
        this.stopRecording();

        long elapsed = System.currentTimeMillis() - this.startTime;
        // Example: a release after 1500 ms is too short, so the file is deleted, the dialog
        // switches to the too-short view, and ShortRecordResetTask is posted to run 2000 ms later.
        if (elapsed < 2000) {
            File f = new File(this.outputPath);
            f.delete();

            this.recordingView.setVisibility(View.GONE);
            this.tooShortView.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new ShortRecordResetTask(this), 2000);
        } else {
            if (this.recordDialog != null) {
                recordDialog.dismiss();
                this.recordDialog = null;
            }

            FLameUtils lameUtils = new FLameUtils(1, 16000, 96);

            String mp3Path = this.outputPath.replace(".raw", ".mp3");
            // The listener is called only when lameUtils.a returns true, with mp3Path and the
            // elapsed milliseconds; otherwise a toast is shown.
            if (lameUtils.a(this.outputPath, mp3Path)) {
                if (this.listener != null) this.listener.onRecordComplete(mp3Path, elapsed);
            } else {
                DialogUtil.showToast("转mp3格式失败");
            }
        }
    }

    private void cancelRecording() {
        // Stops capture and closes the dialog without touching the file or calling the listener.
        this.stopRecording();
        if (this.recordDialog != null) {
            recordDialog.dismiss();
            this.recordDialog = null;
        }
    }


    private class VolumeMonitorThread extends Thread {
        /**
         * Volatile, so the loop sees the flag that stopSampling clears on the UI thread.
         */
        private volatile boolean running = true;

        public void stopSampling() {
            this.running = false;
        }

        @Override
        public void run() {
            int minSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            byte[] tempBuf = new byte[minSize];

            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Checked again after the sleep, so a stop or a detach during the sleep ends the
                // loop without posting.
                if (audioRecord == null) break;
                if (!running) break;

                // After 60 s the thread posts code 10 and stops sampling; the handler decides what
                // that code does.
                if (System.currentTimeMillis() - startTime > 60 * 1000) {
                    handler.sendEmptyMessage(10);
                    break;
                }

                // The level comes from the writer's last read: a read here would take those
                // samples from the file. Its shorts are taken as bytes, low byte first.
                short[] samples = audioBuffer;
                int readSize = Math.min(minSize / 2, samples.length) * 2;
                for (int i = 0; i < readSize / 2; i++) {
                    tempBuf[2 * i] = (byte) samples[i];
                    tempBuf[2 * i + 1] = (byte) (samples[i] >> 8);
                }

                // Mean square of the signed bytes; for example, a full buffer whose bytes are all
                // 50 or -50 gives 2500, which maps to code 1.
                int sum = 0;
                for (int i = 0; i < tempBuf.length; i++) {
                    sum += tempBuf[i] * tempBuf[i];
                }

                int amplitude = 0;
                if (readSize != 0) {
                    amplitude = sum / readSize;
                }

                // The thresholds map the mean square to codes 0 to 6, and anything at 5000 or
                // above gives 6.
                if (amplitude < 2000) {
                    handler.sendEmptyMessage(0);
                } else if (amplitude < 3000) {
                    handler.sendEmptyMessage(1);
                } else if (amplitude < 3400) {
                    handler.sendEmptyMessage(2);
                } else if (amplitude < 4000) {
                    handler.sendEmptyMessage(3);
                } else if (amplitude < 4600) {
                    handler.sendEmptyMessage(4);
                } else if (amplitude < 5000) {
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(6);
                }
            }
        }
    }

    private void startWriter(File fout) {
        // Each recording gets its own writer thread on its new file.
        Thread thread = new Thread(new RecordWriter(this, fout));
        thread.start();
    }
}
