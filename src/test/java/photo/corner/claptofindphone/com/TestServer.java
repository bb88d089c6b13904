/*
 * Keeps one local AppListServer per JVM and drives the Robolectric main looper while a test waits
 * on a condition.
 */
package photo.corner.claptofindphone.com;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import appserver.AppListServer;
import config.AppConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app-list stand-in server once on a free port and points AppConfig.baseUrl at it.
 */
public class TestServer {
    private static AppListServer server;

    public static void start() throws IOException {
        if (server == null) {
            // Port 0 takes a free port, and the files come from the data folder under the
            // stubs.dir property.
            server = new AppListServer(0, new File(System.getProperty("stubs.dir"), "data"));
        }
        AppConfig.baseUrl = server.baseUrl();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds or 10 s pass. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give the 10 s, and a timeout returns false rather than
        // throwing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
