/*
 * Key names and default values for the stored alert and ringtone settings.
 */
package photo.corner.claptofindphone.com.AppContent;

public class PreferenceKeys {
    public static String flashKey = "ces";
    public static boolean flashDefault = true;
    public static String spinnerKey = "vfd";
    public static int spinnerDefault = 0;

    public static String ringKey = "nyd";
    public static boolean ringDefault = true;

    public static String vibrationKey = "br";
    public static boolean vibrationDefault = true;

    /**
     * No default is kept here; SettingsActivity falls back to the music stream's maximum volume.
     */
    public static String volumeKey = "bt";
}
