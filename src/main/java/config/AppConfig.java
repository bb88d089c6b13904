/*
 * Holds static settings that the whole app shares. These are the pieces of the server address that
 * list fetches build on, and the privacy and account links the last fetched list carried. It also
 * has helpers that store JSON in the package preferences and load the bundled font.
 */
package config;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Where the app lists come from, the links the last list sent, and the app's font.
 */
public class AppConfig {
    /**
     * The app-list server; the list's name and urlSuffix are appended. It defaults to this
     * machine.
     */
    public static String baseUrl = "http://localhost:8080/";
    /**
     * This is the file ending added after the list name, so a list named abc is requested as
     * abc.json under baseUrl.
     */
    public static String urlSuffix = ".json";
    public static String privacyLink = "";
    public static String acLink = "";

    /**
     * Stored in the package-named preferences, as every other setting of the app.
     */
    public static void saveJson(Context context, String key, String json) {
        // commit() blocks until the preferences are written, and its boolean result is ignored.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    /**
     * Each call builds a new Typeface from the same asset path.
     */
    public static Typeface loadFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }
}
