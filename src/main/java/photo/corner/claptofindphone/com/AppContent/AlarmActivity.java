/*
 * Full-screen alarm shown once a clap is detected. On each resume it wakes the screen over the
 * lock screen, starts looping vibration, a ringtone and the camera torch according to the user's
 * preferences, marks detection as not running and tells DetectingService to stop. The media
 * player, camera and vibrator live in static fields and are created only when null, so repeated
 * resumes don't start them twice and stopAlarm can release whichever is active. The stop button
 * and back both stop everything and reopen MainActivity, and a pause lasting four seconds stops it
 * too.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import photo.corner.claptofindphone.com.R;

public class AlarmActivity extends Activity {

    private static boolean alarmActive = false;
    private boolean paused = false;
    private static MediaPlayer mediaPlayer;
    private static Camera flashCamera;
    private static Vibrator vibrator;
    private List<String> ringtoneTitles = new ArrayList<String>();
    private List<Uri> ringtoneUris = new ArrayList<Uri>();
    private static SharedPreferences prefs;
    private static ImageView stopButton;
    /**
     * Shared with ScreenPollThread: onResume sets it and onPause clears it, which ends that
     * thread's loop.
     */
    private static boolean alarmRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Portrait is requested only below API 26; on newer versions this activity requests no
        // orientation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_alarm);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        stopButton = findViewById(R.id.q);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                stopAlarm();
                // NEW_TASK is combined with SINGLE_TOP, so MainActivity is not launched as a
                // second copy when it is already at the top.
                startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

    }

    /**
     * Each resource is released in its own try, so a null field or a failure in one still lets the
     * others stop. The fields are nulled so the next onResume creates them again. The torch is
     * released only where the device reports a camera flash, the same check startFlashlight uses.
     */
    private void stopAlarm(){
        try{
            vibrator.cancel();
            vibrator = null;
        }catch (Exception e){}
        try{
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }catch (Exception e){}
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashCamera.stopPreview();
                flashCamera.release();
                flashCamera = null;
            }
        }catch (Exception e){}
    }

    private Window mWindow;

    /**
     * Opens the camera and puts it in torch mode with a running preview. The camera stays open and
     * lit until stopAlarm releases it, and the null check keeps a second resume from opening it
     * again. Any failure, such as the camera already being in use, leaves the torch off with no
     * error shown.
     */
    private void startFlashlight(){

        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            if(flashCamera == null){
                try {
                    if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                        flashCamera = Camera.open();
                        Camera.Parameters p = flashCamera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashCamera.setParameters(p);
                        flashCamera.startPreview();
                    }
                }catch (Exception e) { }
            }
        }
    }

    /**
     * Loops while alarmRunning is true, sleeping 100 ms per pass. Clearing the flag in onPause
     * ends it within about one pass, and an interruption or other exception ends it at once.
     */
    class ScreenPollThread extends Thread{
        final AlarmActivity activity;
        ScreenPollThread(AlarmActivity activity){
            this.activity = activity;
        }
        @Override
        public void run(){
            while(alarmRunning){
                try{
                    Thread.sleep(100);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }catch (Exception e){
                    break;
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed(){
        // Same teardown as the stop button; super.onBackPressed then finishes this activity.
        stopAlarm();
        startActivity(new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the static resources when the activity is destroyed by a path other than the
        // stop button.
        stopAlarm();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        alarmRunning = false;
        paused = true;
        // If the activity is not resumed within 4000 ms, the alarm is stopped. onResume clears
        // paused, so coming back within four seconds keeps the sound, vibration and torch running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    stopAlarm();
                }
            }
        },4000);
        super.onPause();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onResume() {
        try{
            mWindow = getWindow();
            // These flags let the alarm appear over the lock screen and switch the display on.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }catch (Exception e){

        }
        try{
            alarmRunning = true;
            if (prefs.getBoolean(PreferenceKeys.vibrationKey, PreferenceKeys.vibrationDefault)) {
                // Started only when null, so resuming again doesn't restart the pattern. The
                // pattern {0, 500, 500} with repeat index 0 means no delay, 500 ms on and 500 ms
                // off, repeating until cancel.
                if (vibrator == null) {
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {0, 500, 500};
                    vibrator.vibrate(pattern, 0);
                }
            }
            // Fills ringtoneUris, the list the saved spinner index is looked up in below.
            loadRingtones();
        }catch (Exception e){

        }
        try
        {
            if (prefs.getBoolean(PreferenceKeys.ringKey, PreferenceKeys.ringDefault)) {

                // set media player to the user-selected volume
                AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Flag 0 changes the music stream volume without showing the system volume UI.
                // With no saved volume, the stream is set to its maximum.
                manager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        prefs.getInt(
                                PreferenceKeys.volumeKey,
                                manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
                        0);

                // retrieve the ringtone to play
                int ringtoneIndex = prefs.getInt(PreferenceKeys.spinnerKey, -1);
                // -1, the default when no ringtone was saved, picks the system default ringtone.
                // Any other value is a position in the list built by loadRingtones. A position
                // past its end throws, and the catch swallows it, so no sound plays.
                Uri alarmUri = (ringtoneIndex == -1) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) : ringtoneUris.get(ringtoneIndex);

                // start the ringtone
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), alarmUri);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            }
        }catch (Exception e){

        }
        try
        {
            if (prefs.getBoolean(PreferenceKeys.flashKey, PreferenceKeys.flashDefault)) {
                startFlashlight();
            }
            AlarmActivity.ScreenPollThread screenPollThread = new ScreenPollThread(this);
            screenPollThread.start();
        }catch (Exception e){

        }
        try{
            // commit writes synchronously, so MainActivity reads running as false when it next
            // resumes and shows the off icon.
            prefs.edit().putBoolean("running", false).commit();
            Intent intent = new Intent(getApplicationContext(), DetectingService.class);
            intent.putExtra("action", "stop");
            // The stop action reaches DetectingService.onStartCommand, which halts detection and
            // stops the service; stopService is issued as well.
            startService(intent);
            stopService(intent);
        }catch (Exception e){

        }
        try{
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5);
        }catch (Exception e){

        }
        paused = false;
        super.onResume();
    }

    /**
     * Appends one URI per system ringtone, built from the cursor's URI column, a slash and the row
     * id, so a base URI with id 42 becomes base/42. Titles are added in the same order, so index i
     * refers to the same ringtone in both lists.
     */
    public void loadRingtones() {
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor ringtoneCursor = ringtoneManager.getCursor();
        while (ringtoneCursor.moveToNext()) {
            String title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            Uri uri = Uri.parse(ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX) +
                    "/" + ringtoneCursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            ringtoneUris.add(uri);
            ringtoneTitles.add(title);
        }
    }
}
