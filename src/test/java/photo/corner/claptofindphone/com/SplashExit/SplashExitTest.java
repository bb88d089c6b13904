/*
 * Robolectric tests of the splash and exit flow against a local test server. SplashFetcher's
 * parsing, caching and failures are checked through a recording callback. The screens are checked
 * by sending connectivity broadcasts and reading the activities they start. The served stub lists
 * hold two apps each.
 */
package photo.corner.claptofindphone.com.SplashExit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.splash.SplashFetcher;
import appserver.AppListServer;
import config.AppConfig;
import model.AppItem;
import photo.corner.claptofindphone.com.AppContent.MainActivity;
import photo.corner.claptofindphone.com.R;
import photo.corner.claptofindphone.com.SplashExit.activities.ExitActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.FirstSplashActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.SecondSplashActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.SplashScreen;
import photo.corner.claptofindphone.com.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /** A context that records what SplashFetcher calls back. */
    static class Recorder extends ContextWrapper implements SplashFetcher.Callback {
        /**
         * Set on any answer, even a null one, so waits end on failed fetches too.
         */
        boolean answered;
        ArrayList<AppItem> apps;

        Recorder(Context base) {
            super(base);
        }

        @Override
        public void onResult(ArrayList<AppItem> appItemList, boolean is_exit_app) {
            answered = true;
            apps = appItemList;
        }
    }

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    private Recorder fetch(String appName, boolean isExit) throws Exception {
        final Recorder recorder = new Recorder(app);
        // The recorder is both the context and the callback, so the answer lands on it.
        new SplashFetcher().fetchSplash(recorder, appName, isExit);
        // Fails the test if no answer arrives before idleUntil gives up.
        assertTrue(TestServer.idleUntil(() -> recorder.answered));
        return recorder;
    }

    /** Delivers the connectivity broadcast and waits for the screen's list. */
    private ListView listAfterNetworkChange(Activity screen) throws Exception {
        // The screen's own registered receiver picks this up and, when a network is connected,
        // starts a fetch.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ListView apps = screen.findViewById(R.id.apps);
        // The result of the wait is not asserted: if no list comes, the adapter stays null and
        // callers check for that.
        TestServer.idleUntil(() -> apps.getAdapter() != null);
        return apps;
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsTheFetchedAppsAndOpensTheirLinks() throws Exception {
        // Starts from the manifest's launcher intent, so the test also checks that SplashScreen is
        // the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        assertEquals(SplashScreen.class, splash.getClass());
        ListView apps = listAfterNetworkChange(splash);
        assertEquals(2, apps.getAdapter().getCount());
        // Row 1 is the second app of the served list.
        assertEquals("Voice Recorder", apps.getAdapter().getItem(1));

        // Clicking a row opens that app's link in a view intent.
        apps.performItemClick(null, 1, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps/recorder", view.getDataString());
        // The launcher's button leads to the first splash screen.
        splash.findViewById(R.id.start).performClick();
        assertEquals(FirstSplashActivity.class.getName(), nextScreen());
    }

    @Test
    public void eachScreenFetchesAgainWhenConnected() throws Exception {
        // Each subclass registers the same receiver and gets a two-app list.
        for (Class<? extends Activity> screen : new Class[]{FirstSplashActivity.class, SecondSplashActivity.class, ExitActivity.class}) {
            assertEquals(2, listAfterNetworkChange(Robolectric.buildActivity(screen).setup().get()).getAdapter().getCount());
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, onNetworkChanged fetches nothing and the adapter is never set.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(listAfterNetworkChange(Robolectric.buildActivity(SplashScreen.class).setup().get()).getAdapter());
    }

    @Test
    public void fetchParsesCachesAndSetsTheLinks() throws Exception {
        ArrayList<AppItem> apps = fetch(app.getPackageName(), false).apps;
        assertEquals("Torch Light", apps.get(0).getName());
        assertEquals("https://example.com/apps/torch", apps.get(0).getLink());
        File served = new File(System.getProperty("stubs.dir"), "data/" + app.getPackageName() + ".json");
        // The served file is parsed and printed again, so only its JSON content, not its spacing,
        // must match the cached splash_json.
        assertEquals(new JSONObject(new String(Files.readAllBytes(served.toPath()))).toString(), prefs.getString("splash_json", null));
        assertEquals("https://example.com/privacy", AppConfig.privacyLink);
        assertEquals("https://example.com/account", AppConfig.acLink);
        // An exit fetch of the same list is cached under exit_json instead.
        fetch(app.getPackageName(), true);
        assertEquals(prefs.getString("splash_json", null), prefs.getString("exit_json", null));
    }

    @Test
    public void everyFailedFetchAnswersNull() throws Exception {
        // Each stub list lacks one field: one has no ac_link, and the other's app has no icon
        // link.
        File data = Files.createTempDirectory("apps").toFile();
        Files.write(new File(data, "no-ac-link.json").toPath(),
                "{\"privacy_link\": \"p\", \"data\": []}".getBytes());
        Files.write(new File(data, "no-icon-link.json").toPath(),
                "{\"privacy_link\": \"p\", \"ac_link\": \"a\", \"data\": [{\"application_name\": \"n\", \"application_link\": \"l\"}]}".getBytes());
        // A second server serves these files, and baseUrl is pointed at it.
        AppListServer server = new AppListServer(0, data);
        AppConfig.baseUrl = server.baseUrl();
        // A missing ac_link, a missing icon link, an unknown list and a stopped server are all
        // expected to answer null.
        assertNull(fetch("no-ac-link", false).apps);
        assertNull(fetch("no-icon-link", false).apps);
        assertNull(fetch("unknown", false).apps);
        server.stop();
        assertNull(fetch("no-ac-link", false).apps);
    }

    @Test
    public void screensLeadFromSplashToMainAndOnToExit() throws Exception {
        // The first splash screen leads to the second.
        Robolectric.buildActivity(FirstSplashActivity.class).setup().get().findViewById(R.id.start).performClick();
        assertEquals(SecondSplashActivity.class.getName(), nextScreen());
        SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        second.findViewById(R.id.start).performClick();
        // The second screen opens MainActivity for a result rather than with a plain start.
        Intent main = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Back on the main screen answers RESULT_OK and finishes that screen.
        mainActivity.findViewById(R.id.ivback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mainActivity).getResultCode());
        assertTrue(mainActivity.isFinishing());
        // Feeding that result back makes the second screen open the exit screen.
        shadowOf(second).receiveResult(main, Activity.RESULT_OK, null);
        assertEquals(ExitActivity.class.getName(), nextScreen());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The exit screen fetches the exit list, which is then cached under exit_json.
        assertEquals(2, listAfterNetworkChange(exit).getAdapter().getCount());
        assertTrue(prefs.contains("exit_json"));
        // Its button finishes the activity, closing the app.
        exit.findViewById(R.id.start).performClick();
        assertTrue(exit.isFinishing());
    }
}
