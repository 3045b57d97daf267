/*
 * Listens to the microphone on a background thread and reports through a JavaScript callback once
 * loud sound has persisted. Each buffer of 16-bit samples is reduced to a rounded level of ten
 * times log10 of its mean square and stored in a 20-slot ring. After at least 20 reads, if 10 or
 * more slots exceed 70, the thread stops and posts a message to a Handler, which releases the
 * recorder and invokes the callback with true. The volatile isRun flag is shared by the module and
 * the thread, so either side can end the read loop, and stopAudio releases any running session.
 */
package cn.elrizo.elrizo.audioRecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AudioRecordModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private GetAudioDataThread mGetAudioDataThread;// 获取音频数据算法分析线程
    /**
     * The module and the recording thread both write this flag while the loop reads it, and
     * volatile makes each change visible across threads.
     */
    private volatile boolean isRun;
    private Callback mCallback;
    private Handler mHandler;


    public AudioRecordModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * 开启音量检测线程
     */
    @ReactMethod
    public void startAudioThread(Callback callback) {
        // A session still listening is stopped first, so its recorder is released.
        stopAudio();
        this.mGetAudioDataThread = new GetAudioDataThread();
        this.mCallback = callback;
        // A Handler built with no arguments binds to the calling thread's Looper, so the callback
        // runs on the thread that called startAudioThread, not on the recording thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // The null check makes a message arriving after stopAudio, or a second
                        // one, do nothing.
                        if (mGetAudioDataThread != null) { // 音频控制
                            try {
                                mGetAudioDataThread.release();
                                mGetAudioDataThread = null;

                                // msg.obj is only ever true here, so JavaScript hears only of a
                                // detection; stopping by hand invokes nothing.
                                mCallback.invoke(msg.obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        isRun = true;
        mGetAudioDataThread.start();
    }

    @ReactMethod
    public void stopAudio() {
        if (mGetAudioDataThread != null) {
            mGetAudioDataThread.release();
            mGetAudioDataThread = null;
        }
    }

    @Override
    public String getName() {
        return "AudioRecordModule";
    }

    // 获取音频数据算法分析线程
    class GetAudioDataThread extends Thread {
        private int BUFFER_SIZE = 2048;
        private final int SAMPLE_RATE_IN_HZ = 44100;
        private AudioRecord mAudioRecord;
        private int sampleCount = 0;
        private double sampleData[] = new double[20];

        public GetAudioDataThread() {
            try {
                // The recorder uses the minimum buffer size the device reports for 44.1 kHz 16-bit
                // input, and the read buffer below uses the same count of shorts.
                BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void release() {
            // Clearing isRun first lets the read loop end after its current pass.
            isRun = false;
            sampleCount = 0;
            sampleData = null;

            try {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            try {
                mAudioRecord.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (isRun) {
                    int bufferReadResult = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
                    double sum = 0;
                    for (int i = 0; i < buffer.length; i++) {// 将 buffer 内容取出，进行平方和运算
                        sum += buffer[i] * buffer[i];
                    }

                    // 平方和除以读取的数据长度，得到音量大小。
                    double decibel = Math.round(10.0 * Math.log10(sum / bufferReadResult));
                    // Taking sampleCount modulo 20 overwrites the oldest level, so the window
                    // holds the latest 20 readings; the 21st read, for example, lands in slot 0.
                    sampleData[sampleCount % 20] = decibel;
                    sampleCount++;
                    // 满20次
                    if (sampleCount >= 20) {
                        int du = 0;
                        // A level must be above 70 to count: a mean square of 10,000,000 gives
                        // exactly 70 and is not counted.
                        for (int i = 0; i < 20; i++) { // 大于　70　分贝
                            if (sampleData[i] > 70) {
                                du++;
                            }
                        }

                        // Ten of the twenty readings must be loud, and this check reruns after
                        // every read once the window is full.
                        if (du >= 10) {
                            isRun = false;
                            Message msg = Message.obtain();
                            msg.what = 2; // 检测结束
                            msg.obj = true;
                            mHandler.sendMessage(msg);
                        }
                    }
                    try {
                        // The 50 ms pause spaces the readings, so a full window of 20 spans at
                        // least about one second.
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
