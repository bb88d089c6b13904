/*
 * Foreground service that listens on the microphone for claps and opens AlarmActivity when one is
 * confirmed. Start and stop requests arrive as an action extra in onStartCommand. startDetection
 * builds a ClapDetector that owns the AudioRecord and hands it to a ClapDetectorThread, which
 * reports back through onClapDetected. The triggered flag and stopDetection let one detection run
 * launch the alarm at most once and free the recorder before the activity starts, after which the
 * service stops itself.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import photo.corner.claptofindphone.com.R;

@SuppressWarnings("deprecation")
public class DetectingService extends Service implements ClapDetectorThread.ClapDetectedListener {

    private ClapDetector detector;

    SharedPreferences prefs;

    /**
     * Cleared by each startDetection and set on the first confirmed clap, so later callbacks from
     * the same run are ignored.
     */
    private boolean triggered = false;

    @SuppressLint("WrongConstant")
    private void launchAlarm() {

        Intent intent = new Intent(getApplicationContext(), AlarmActivity.class);
        // A Service is not an Activity context, so startActivity needs NEW_TASK. The service then
        // stops itself because listening is over.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    private void startDetection() {
        // Any earlier recorder and thread are torn down first, so only one run holds the
        // microphone. Errors during setup are swallowed, which leaves the service running without
        // detection.
        triggered = false;
        try {
            stopDetection();
        } catch (Exception e) {
        }

        try {
            detector = new ClapDetector(this);
            detector.startRecording();
            // The number of claps to wait for comes from the claps preference, defaulting to 1.
            clapThread = new ClapDetectorThread(detector, prefs.getInt("claps", 1));
            Log.v("A","AAAAAAAAAAAAAAAAAAAAA "+ prefs.getInt("claps", 1));

            clapThread.setListener(this);
            clapThread.start();
        } catch (Exception e) {
        }
    }

    private void stopDetection() {
        // The listener is cleared after halt so a late callback from the old thread can't reach
        // this service. Both fields are nulled, so calling this again does nothing.
        if (clapThread != null) {
            clapThread.halt();
            clapThread.setListener(null);
            clapThread = null;
        }
        if (detector != null) {
            detector.stopRecording();
            detector = null;
        }
    }

    //  Now launch the alarm since a clap has been confirmed.
    @Override
    public void onClapDetected() {
        Log.v("AAA","proc3 "+ triggered);
        if (!triggered) {
            // Detection stops first, so the recorder is released before AlarmActivity is started.
            stopDetection();
            triggered = true;
            launchAlarm();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        /*
          Only 26+ require notifications channels to be present.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(this.getPackageName(), "App Service", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            channel = new NotificationChannel(this.getPackageName(), "Download Info", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The service runs in the foreground under id 1337, so it keeps the microphone in the
        // background, and tapping the notification opens MainActivity.
        startForeground(1337, new NotificationCompat.Builder(this)
                .a(R.mipmap.ic_launcher)
                .a("Waiting for clap")
                .b("Click here to stop")
                .a(PendingIntent.getActivity(this,0,new Intent(this, MainActivity.class),0))
                .b());
    }

    private ClapDetectorThread clapThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // A null intent, as the system passes when it restarts the service, or an intent with no
        // extras starts detection. Extras without an action key do nothing, and an action other
        // than start or stop is ignored.
        if(intent == null || intent.getExtras() == null) {
            startDetection();
        }
        else if(intent.getExtras().containsKey("action")) {
            if (intent.getStringExtra("action").equals("start"))
                startDetection();
            if (intent.getStringExtra("action").equals("stop")) {
                stopDetection();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    class ClapDetector {

        private AudioRecord recorder;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        /**
         * Bytes read per pass: 2048 bytes hold 1024 16-bit samples.
         */
        private int bufferSize = 2048;
        private byte[] buffer;
        /**
         * Tried in this order by findWorkingRecorder.
         */
        private int[] sampleRates = new int[]{8000, 11025, 22050, 44100};
        private int sampleRate = 44100;

        final DetectingService service;

        /*
            The constructor needs to be passed a valid service.
            We try to create our recorder and if that doesn't work then it is possible that there is no valid recorder available.
            In that case we need to find one that works on this device.
         */
        public ClapDetector(DetectingService service){
            this.service = service;
            try{
                // First choice is 44100 Hz mono 16-bit PCM from the MIC source with the minimum
                // buffer size. The search runs only if this constructor call throws.
                recorder = new AudioRecord(AudioSource.MIC, sampleRate, channelConfig, audioFormat, AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat));
            } catch (Exception e){
                recorder = findWorkingRecorder();
            }
            buffer = new byte[bufferSize];
        }

        /*
            This loops through some typical sample rates, channel configs, and audio formats.
         */
        public AudioRecord findWorkingRecorder(){
            // Tries up to 16 combinations: each rate in turn, 8-bit before 16-bit, mono before
            // stereo. It returns the first AudioRecord whose state is initialised, skips
            // combinations that report ERROR_BAD_VALUE and returns null when none works.
            AudioRecord recorder = null;
            for(int sampleRate : sampleRates){
                for(short audioFormat : new short[]{AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT}){
                    for(short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}){
                        try{
                            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                            if (minBufferSize != AudioRecord.ERROR_BAD_VALUE){
                                recorder = new AudioRecord(AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat, minBufferSize);
                                if(recorder.getState() == AudioRecord.STATE_INITIALIZED){
                                    return recorder;
                                }
                            }
                        } catch (Exception e){}
                    }
                }
            }
            return null;
        }


        /**
         * Retries the search when the constructor left recorder null.
         */
        public AudioRecord getRecorder(){
            if(recorder == null){
                recorder = findWorkingRecorder();
            }
            return recorder;
        }

        /*
            Get the audio data from the audio source and calculate the average.
         */
        public byte[] readLoudSamples() {
            /*
                Read from the audiorecord object into a buffer.
             */
            recorder.read(buffer, 0, bufferSize);
            // Calculate the average of the samples and return null if it's too quiet.
            int total = 0;
            // Each pair of bytes is a little-endian signed 16-bit sample: the low byte is masked
            // to 0..255 and the high byte keeps its sign. So 0xF0, 0xFF gives -16 and 0x10, 0x00
            // gives 16, and both add 16 to total. The total reaches at most 1024 × 32768, which
            // fits an int.
            for (int i = 0; i < bufferSize; i += 2) {
                int y = (short) ((buffer[i] & 0xff) | buffer[i + 1] << 8);
                total += Math.abs(y);
            }
            int average = total / (bufferSize / 2);
            // Integer average over 1024 samples. Below 30, for instance with every sample at ±16,
            // the read counts as quiet and null is returned. Otherwise the shared buffer itself is
            // returned, and the next read overwrites it.
            return average < 30f ? null : buffer;
        }

        public void startRecording(){
            try {
                recorder.startRecording();
            }catch (Exception e){

            }
        }

        /**
         * After release the AudioRecord can't be used again, which is why startDetection always
         * builds a new ClapDetector.
         */
        public void stopRecording() {
            try {
                recorder.stop();
                recorder.release();
            }catch (Exception e){

            }
        }

    }
}
