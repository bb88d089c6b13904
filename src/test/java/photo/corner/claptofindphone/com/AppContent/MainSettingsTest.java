/*
 * Robolectric tests of the main and settings screens. They cover toggling detection, the native
 * and interstitial ads, and the bundled font. They also check that each setting is written to the
 * package preferences as soon as its control changes and is read back when the screen is built
 * again.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import photo.corner.claptofindphone.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {
    /**
     * The asset path that AppConfig.loadFont opens.
     */
    private static final String FONT = "fonts/DejaVuSans.ttf";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * The legacy typeface shadow records the asset path given to createFromAsset as the family
     * name, so this is compared with FONT.
     */
    private static String font(Activity screen, int id) {
        Typeface typeface = ((TextView) screen.findViewById(id)).getTypeface();
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private Object background(View view) {
        // Each getDrawable call makes a new drawable, but drawables from the same resource share a
        // constant state, so states are compared instead.
        return view.getBackground().getConstantState();
    }

    @Test
    public void openTogglesDetection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View open = main.findViewById(R.id.open);
        // Detection starts off.
        assertEquals(app.getDrawable(R.drawable.service_off).getConstantState(), background(open));

        // The first click sets running, sends DetectingService a start action and switches the
        // button to service_on.
        open.performClick();
        assertTrue(prefs.getBoolean("running", false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DetectingService.class.getName(), start.getComponent().getClassName());
        assertEquals("start", start.getStringExtra("action"));
        assertEquals(app.getDrawable(R.drawable.service_on).getConstantState(), background(open));

        // The second click undoes it: a stop action is sent, the service is stopped, and the
        // button shows service_off again.
        open.performClick();
        assertFalse(prefs.getBoolean("running", true));
        assertEquals("stop", shadowOf(app).getNextStartedService().getStringExtra("action"));
        assertEquals(DetectingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getDrawable(R.drawable.service_off).getConstantState(), background(open));
    }

    @Test
    public void adsAndFontsShowOnTheMainScreen() throws Exception {
        // setup() runs through resume, so the ad and the fonts are already in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout container = main.findViewById(R.id.native_ad_container);
        // The inflated native ad view is the first child of the container.
        UnifiedNativeAdView ad = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Open", ((TextView) ad.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_media).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_price).getVisibility());
        // A dialog was shown during startup and is expected to be closed by the end of setup.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FONT, font(main, R.id.tvMainTitle));
        assertEquals(FONT, font(main, R.id.description));

        // adMobInterstitial is private, so reflection reads it from the activity.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("adMobInterstitial");
        field.setAccessible(true);
        com.google.android.gms.ads.InterstitialAd interstitial = (com.google.android.gms.ads.InterstitialAd) field.get(main);
        assertTrue(interstitial.a());
        // The settings icon opens SettingsActivity.
        main.findViewById(R.id.ivSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // shown and closed, the interstitial has loaded the next one
        assertTrue(interstitial.a());
    }

    @Test
    public void settingsAreStoredAtOnceAndReadBack() {
        // Ringtones must be installed before the screen is built, because the spinner lists the
        // media store's ringtones.
        Ringtones.install();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(FONT, font(settings, R.id.tvMainTitle));
        // With nothing stored, the claps text starts at its most sensitive label.
        assertEquals("Very sensitive", ((TextView) settings.findViewById(R.id.clapsinfo)).getText().toString());
        // No camera flash is declared yet, so the flash checkbox is hidden.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.radioButton3).getVisibility());

        ((SeekBar) settings.findViewById(R.id.ujy)).setProgress(3);
        Spinner ringtones = settings.findViewById(R.id.esf);
        // Position 1 holds the ringtone titled internal, since Ringtones titles each ringtone by
        // its storage.
        assertEquals("internal", ringtones.getItemAtPosition(1));
        ringtones.setSelection(1);
        // Spinner selection callbacks are posted to the main looper, so the looper is idled before
        // the stored value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt(PreferenceKeys.spinnerKey, 0));
        ((SeekBar) settings.findViewById(R.id.claps)).setProgress(2);
        ((CheckBox) settings.findViewById(R.id.radioButton2)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.radioButton1)).setChecked(false);
        // Volume is stored as the seek bar progress.
        assertEquals(3, prefs.getInt(PreferenceKeys.volumeKey, 0));
        // The claps setting is the progress plus one. Progress 2 stores 3; later a stored 2 reads
        // back as progress 1, with the middle label.
        assertEquals(3, prefs.getInt("claps", 0));
        assertEquals("Not sensitive", ((TextView) settings.findViewById(R.id.clapsinfo)).getText().toString());
        assertFalse(prefs.getBoolean(PreferenceKeys.vibrationKey, true));
        assertFalse(prefs.getBoolean(PreferenceKeys.ringKey, true));
        // With ringing off, the test expects these four views to turn INVISIBLE at once.
        for (int id : new int[]{R.id.ntd, R.id.bvrs, R.id.esf, R.id.ujy}) {
            assertEquals(View.INVISIBLE, settings.findViewById(id).getVisibility());
        }
        // The back icon finishes the screen.
        settings.findViewById(R.id.ivback).performClick();
        assertTrue(settings.isFinishing());

        // With a camera flash now declared, the rebuilt screen shows the flash checkbox.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        prefs.edit().putInt("claps", 2).commit();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(3, ((SeekBar) settings.findViewById(R.id.ujy)).getProgress());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.esf)).getSelectedItemPosition());
        assertEquals(1, ((SeekBar) settings.findViewById(R.id.claps)).getProgress());
        assertEquals("Medium sensitive", ((TextView) settings.findViewById(R.id.clapsinfo)).getText().toString());
        assertFalse(((CheckBox) settings.findViewById(R.id.radioButton2)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.radioButton1)).isChecked());
        // On a freshly built screen, the same ring-off state hides these views as GONE rather than
        // INVISIBLE.
        for (int id : new int[]{R.id.ntd, R.id.bvrs, R.id.esf, R.id.ujy}) {
            assertEquals(View.GONE, settings.findViewById(id).getVisibility());
        }
        CheckBox flash = settings.findViewById(R.id.radioButton3);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // The flash checkbox is expected checked when nothing is stored, and unchecking it stores
        // false at once.
        assertTrue(flash.isChecked());
        flash.setChecked(false);
        assertFalse(prefs.getBoolean(PreferenceKeys.flashKey, true));
    }
}
