/*
 * Robolectric tests of clap detection and the alarm. A fake microphone source replays queued byte
 * buffers, so feedMicrophone, play and firesFor drive DetectingService and ClapDetectorThread with
 * chosen audio. The tests then check which activity starts or service stops followed. The alarm
 * tests seed the shared preferences, a fake ringtone provider and a shadow media player, and check
 * vibration, sound, volume and torch.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import photo.corner.claptofindphone.com.TestServer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClapAlarmTest {
    /** Gaussian noise, 1024 16-bit samples; with this seed musicg's ClapApi takes it for a clap. */
    private static final byte[] CLAP = noise(0);
    /**
     * Zero bytes, one full 2048-byte read of silence, served whenever the queue is empty.
     */
    private static final byte[] QUIET = new byte[2048];

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Buffers still to be served. The detector thread reads while the test thread queues, so both
     * sides lock this deque.
     */
    private final Deque<byte[]> microphone = new ArrayDeque<>();
    /**
     * Count of reads served, guarded by the microphone lock; play compares it against a target to
     * know when its buffers are consumed.
     */
    private int reads;

    private static byte[] noise(long seed) {
        Random random = new Random(seed);
        byte[] buffer = new byte[2048];
        for (int i = 0; i < 1024; i++) {
            // Samples are stored as little-endian 16 bits. For a sample of -300, the low byte is
            // -44 (0xD4) and the high byte is -2 (0xFE), which read back as 0xFED4, that is -300.
            int sample = (int) (random.nextGaussian() * 2000);
            buffer[2 * i] = (byte) sample;
            buffer[2 * i + 1] = (byte) (sample >> 8);
        }
        return buffer;
    }

    /** The microphone plays the queued buffers in turn, then silence. */
    @Before
    public void feedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking) {
                byte[] next;
                synchronized (microphone) {
                    // Polling and counting under one lock keeps the read count in step with what
                    // play has queued.
                    next = microphone.isEmpty() ? QUIET : microphone.poll();
                    reads++;
                }
                System.arraycopy(next, 0, buffer, offset, size);
                try {
                    // Each read takes at least 2 ms, so the detector thread does not spin on
                    // silence between batches.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag, so the reading thread can still see that it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * Queues the buffers and waits until the detector has read them all and come back for the next
     * read, so the last one has been analysed; two seconds at most, as a halted detector reads no more.
     */
    private void play(byte[]... buffers) throws InterruptedException {
        int done;
        synchronized (microphone) {
            Collections.addAll(microphone, buffers);
            // The target is one read past the batch. With reads at 10 and three buffers, done is
            // 14, which is reached only once the third buffer has been analysed and the detector
            // has asked for more.
            done = reads + buffers.length + 1;
        }
        // 80 polls of 25 ms give the two-second cap. On time-out play just returns, so it is a
        // later assertion that fails.
        for (int i = 0; i < 80; i++) {
            synchronized (microphone) {
                if (reads >= done) {
                    return;
                }
            }
            Thread.sleep(25);
        }
    }

    private String startedActivity() throws Exception {
        // Detection runs off the main thread, so this waits until some activity start has been
        // recorded.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private Intent serviceIntent(String action) {
        return new Intent(app, DetectingService.class).putExtra("action", action);
    }

    private int firesFor(int threshold, byte[]... buffers) throws Exception {
        // A created service is needed only as the outer instance for the inner ClapDetector.
        DetectingService service = Robolectric.buildService(DetectingService.class).create().get();
        final AtomicInteger fired = new AtomicInteger();
        ClapDetectorThread thread = new ClapDetectorThread(service.new ClapDetector(service), threshold);
        thread.setListener(new ClapDetectorThread.ClapDetectedListener() {
            @Override
            public void onClapDetected() {
                fired.incrementAndGet();
            }
        });
        thread.start();
        play(buffers);
        // Halting stops further reads, so each call counts only the claps in its own buffers.
        thread.halt();
        return fired.get();
    }

    @Test
    public void clapOpensTheAlarmAndStopsTheService() throws Exception {
        // Two clapping buffers are needed to fire; this is stored before the service starts.
        prefs.edit().putInt("claps", 2).commit();
        ServiceController<DetectingService> service = Robolectric.buildService(DetectingService.class, serviceIntent("start"));
        service.create().startCommand(0, 1);
        // Claps three buffers apart do not combine, so no activity starts.
        play(CLAP, QUIET, QUIET, CLAP);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Claps two buffers apart fire the alarm.
        play(CLAP, QUIET, CLAP);
        assertEquals(AlarmActivity.class.getName(), startedActivity());
        assertTrue(TestServer.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
        // After the service has stopped itself, claps start nothing, so detection has ended.
        play(CLAP, CLAP);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceStartsOnANullIntentAndStopsOnStop() throws Exception {
        // The service is expected to start detecting even when it is given no intent at all.
        ServiceController<DetectingService> service = Robolectric.buildService(DetectingService.class, null);
        service.create().startCommand(0, 1);
        assertEquals(1337, shadowOf(service.get()).getLastForegroundNotificationId());
        // Silence alone starts no alarm.
        play(QUIET, QUIET, QUIET);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A stop action stops the service itself.
        service.withIntent(serviceIntent("stop")).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        play(CLAP);
        assertNull(shadowOf(app).getNextStartedActivity());
        // An unknown action neither restarts detection nor starts an alarm.
        service.withIntent(serviceIntent("other")).startCommand(0, 3);
        play(CLAP);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only a start action detects again. With no claps setting stored, one clapping buffer is
        // expected to fire.
        service.withIntent(serviceIntent("start")).startCommand(0, 4);
        play(CLAP);
        assertEquals(AlarmActivity.class.getName(), startedActivity());
    }

    @Test
    public void claps_countOnlyWithinTheLastThreeBuffers() throws Exception {
        // CLAP, QUIET, CLAP spans three buffers and fires once. With two quiet buffers between
        // them, the first clap has left the three-buffer window before the second arrives.
        assertEquals(1, firesFor(2, CLAP, QUIET, CLAP));
        assertEquals(0, firesFor(2, CLAP, QUIET, QUIET, CLAP));
        // Five clapping buffers against a threshold of three are expected to fire only once, not
        // three times.
        assertEquals(1, firesFor(3, CLAP, CLAP, CLAP, CLAP, CLAP));
        // Noise from seed 1 is not taken for a clap, so even a threshold of one fires nothing.
        assertEquals(0, firesFor(1, noise(1), QUIET));
    }

    /**
     * Set by the media player create listener. JUnit makes a new test instance for each test, so
     * it starts null in every test.
     */
    private MediaPlayer player;

    private static Camera torch() throws Exception {
        // Reads AlarmActivity's flashCamera by reflection; get(null) works only because the field
        // is static.
        java.lang.reflect.Field field = AlarmActivity.class.getDeclaredField("flashCamera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }

    @Test
    public void alarmRingsVibratesAndLightsTheTorchUntilStopped() throws Exception {
        // Declares a camera flash, so the alarm may light the torch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Registers the fake media provider, so RingtoneManager finds ringtones.
        Ringtones.install();
        // ShadowMediaPlayer plays only sources it has media info for. This one is a 1000 ms clip
        // with no preparation delay, at the internal ringtone id 7 that Ringtones serves.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("content://media/internal/audio/media/7"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        // Volume 4 and ringtone 1, which is the internal entry. Setting running to true lets the
        // test see the alarm clear it.
        prefs.edit().putInt(PreferenceKeys.volumeKey, 4).putInt(PreferenceKeys.spinnerKey, 1).putBoolean("running", true).commit();

        ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class).setup();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(player.isPlaying());
        // The stored volume is applied to the music stream.
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        Camera camera = torch();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // Starting the alarm ends detection: running is cleared, a stop action is sent and the
        // service is stopped.
        assertFalse(prefs.getBoolean("running", true));
        assertEquals("stop", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertEquals(DetectingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        alarm.get().findViewById(photo.corner.claptofindphone.com.R.id.q).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(player.isPlaying());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alarm.get().isFinishing());
        // Runs the rest of the lifecycle, so the activity is torn down before the next test.
        alarm.pause().stop().destroy();
    }

    @Test
    public void alarmFollowsItsSettingsAndStopsOnBackOrAPause() throws Exception {
        // With ring and flash off, only vibration is expected: no player is created and no torch
        // camera is opened.
        prefs.edit().putBoolean(PreferenceKeys.ringKey, false).putBoolean(PreferenceKeys.flashKey, false).commit();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class).setup();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertNull(player);
        assertNull(torch());
        // A three-second pause followed by a resume keeps the alarm going.
        alarm.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        alarm.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(vibrator).isVibrating());
        // Four seconds paused ends the vibration, so the test puts the pause limit between three
        // and four seconds.
        alarm.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(shadowOf(vibrator).isVibrating());

        // With vibration now turned off, resuming does not vibrate again.
        prefs.edit().putBoolean(PreferenceKeys.vibrationKey, false).commit();
        alarm.resume();
        assertFalse(shadowOf(vibrator).isVibrating());
        // Back also returns to MainActivity.
        alarm.get().onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        alarm.pause().stop().destroy();
    }
}
