/*
 * Drives the app's launcher screen under Robolectric against the local app-list server. The server
 * and AppConfig.baseUrl are set before the screen is built. The main looper then runs until the
 * app list has an adapter, and the screen name, list items and start button text are printed.
 */
package photo.corner.claptofindphone.com;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher against the stand-in app-list server, delivers the
 * connectivity broadcast as Android does, and prints what the screen shows. Not part of the test
 * run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is known only at run time, hence the unchecked cast; setup() takes the
        // activity through create, start, resume and visible.
        Activity screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final ListView apps = screen.findViewById(R.id.apps);
        TestServer.idleUntil(() -> apps.getAdapter() != null);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // If idleUntil times out, this null check prints no apps rather than failing.
        for (int i = 0; apps.getAdapter() != null && i < apps.getAdapter().getCount(); i++) {
            System.out.println("  app: " + apps.getAdapter().getItem(i));
        }
        System.out.println("  button: " + ((Button) screen.findViewById(R.id.start)).getText());
    }
}
