/*
 * Counts claps across a sliding window of the last three analysed audio buffers and calls a
 * listener once the count reaches the threshold. The constructor builds a WaveHeader from the
 * recorder's encoding, channel setting and sample rate so ClapApi can judge raw byte buffers.
 * start runs run on a separate worker Thread, and halt clears worker so the loop stops at its next
 * check. history and clapCount are only touched from run, on that worker.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.util.LinkedList;

import com.musicg.api.ClapApi;
import com.musicg.wave.WaveHeader;

public class ClapDetectorThread extends Thread {
    /**
     * The loop runs only while this field equals the running thread; volatile makes the null
     * written by halt visible to the worker.
     */
    private volatile Thread worker;

    private int windowSize = 3;
    private int threshold = 1;
    private LinkedList<Boolean> history = new LinkedList<>();
    /**
     * Always equals the number of true entries in history, since each slide subtracts one when a
     * true entry drops off the front.
     */
    private int clapCount;
    private DetectingService.ClapDetector audioSource;
    private ClapApi clapApi;
    private WaveHeader waveHeader;
    private ClapDetectedListener listener;

    public ClapDetectorThread(final DetectingService.ClapDetector audioSource, final int threshold) {
        this.threshold = threshold;
        this.audioSource = audioSource;
        final AudioRecord recorder = audioSource.getRecorder();

        int bitsPerSample = 0;
        if (recorder.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16;
        } else if (recorder.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
            bitsPerSample = 8;
        }

        int channels = 0;
        if (recorder.getChannelConfiguration() == AudioFormat.CHANNEL_IN_MONO) {
            channels = 1;
        }

        waveHeader = new WaveHeader();
        waveHeader.setChannels(channels);
        waveHeader.setBitsPerSample(bitsPerSample);
        waveHeader.setSampleRate(recorder.getSampleRate());

        clapApi = new ClapApi(waveHeader);
    }

    private void resetHistory() {
        clapCount = 0;
        history.clear();

        // Filling with windowSize false entries keeps the list non-empty, so getFirst and
        // removeFirst in run never meet an empty list.
        for (int i = 0; i < windowSize; i++) {
            history.add(false);
        }
    }

    public void halt() {
        worker = null;
    }

    public void setListener(ClapDetectedListener listener) {
        this.listener = listener;
    }

    public void run() {
        try {
            resetHistory();
            Thread thisThread = Thread.currentThread();
            while (worker == thisThread) {
                byte[] loudSamples = audioSource.readLoudSamples();
                if (loudSamples != null) {
                    try {
                        boolean clap = clapApi.isClap(loudSamples);
                        // Example with threshold 2: history [false, true, false] and a new clap
                        // drops the front false and appends true, giving [true, false, true] and
                        // clapCount 2, which fires.
                        if (history.getFirst()) {
                            clapCount--;
                        }
                        history.removeFirst();
                        history.add(clap);
                        if (clap) {
                            clapCount++;
                            Log.v("A", "a " + clapCount + " : " + threshold);
                            if (clapCount >= threshold) {
                                // Resetting first clears the claps just counted, so they cannot
                                // trigger again on the next buffer.
                                resetHistory();
                                if (listener != null) {
                                    listener.onClapDetected();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // a buffer that fails analysis is skipped
                    }
                    continue;
                }
                // no samples: slide the window with a non-clap entry
                if (history.getFirst()) {
                    clapCount--;
                }
                history.removeFirst();
                history.add(false);
            }
        } catch (Exception e) {
            // any other failure ends the detection loop
        }
    }

    @Override
    public void start() {
        worker = new Thread(this);
        worker.start();
    }

    public interface ClapDetectedListener {
        void onClapDetected();
    }


}
