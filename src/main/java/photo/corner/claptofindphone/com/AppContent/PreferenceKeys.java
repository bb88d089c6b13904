package photo.corner.claptofindphone.com.AppContent;

/**
 * Changing a key string loses any values already stored under the old key.
 */
public class PreferenceKeys {
    public static String flashKey = "ces";
    public static boolean flashDefault = true;
    public static String spinnerKey = "vfd";
    public static int spinnerDefault = 0;

    public static String panelKey = "nyd";
    public static boolean panelDefault = true;

    public static String broadcastKey = "br";
    public static boolean broadcastDefault = true;

    /**
     * There is no default here; the settings screen uses the stream's maximum volume.
     */
    public static String volumeKey = "bt";
}
