/*
 * Settings screen that shows each stored option in its control and writes every change straight
 * back with commit. onCreate opens the package-named SharedPreferences and then calls initViews,
 * which lists the device ringtones, restores the volume, ringtone, sensitivity, ring, vibration
 * and flash controls and attaches their listeners. applyRingState runs last so the ring checkbox
 * and the three controls that depend on it match the stored ring flag.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import photo.corner.claptofindphone.com.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private CheckBox vibrationCheckBox;
    private CheckBox flashCheckBox;
    private CheckBox ringCheckBox;
    private Spinner ringtoneSpinner;
    private SharedPreferences prefs;
    private List<String> ringtoneNames = new ArrayList<>();
    private List<Uri> ringtoneUris = new ArrayList<>();
    private TextView sensitivityInfo;
    private IndicatorSeekBar sensitivitySeekBar;
    private TextView ringHint;
    private TextView ringLabel;
    /**
     * Holds a STREAM_MUSIC volume level, from 0 up to that stream's maximum.
     */
    private SeekBar volumeSeekBar;


    private void initViews() {
        ((TextView) findViewById(R.id.tvMainTitle)).setTypeface(AppConfig.loadFont(this));
        loadRingtones();
        this.ringLabel = findViewById(R.id.ntd);
        this.ringHint = findViewById(R.id.bvrs);
        this.volumeSeekBar = findViewById(R.id.ujy);
        // The bar's range is the music stream's own 0-to-max scale, so stored values are in that
        // stream's volume units.
        this.volumeSeekBar.setMax(((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The default is getMax, so with no stored volume the bar starts at the stream's full
        // volume; that is why setMax runs first.
        this.volumeSeekBar.setProgress(this.prefs.getInt(PreferenceKeys.volumeKey, this.volumeSeekBar.getMax()));
        this.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made in code are saved too.
                SettingsActivity.this.prefs.edit().putInt(PreferenceKeys.volumeKey, progress).commit();
            }
        });
        this.ringtoneSpinner = findViewById(R.id.esf);
        // Spinner rows come from ringtoneNames, so loadRingtones must have filled it before this
        // adapter is built.
        this.ringtoneSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.song_list_item, this.ringtoneNames));
        // The stored position is applied before the listener is attached, and it indexes
        // ringtoneNames as loaded on this run.
        this.ringtoneSpinner.setSelection(this.prefs.getInt(PreferenceKeys.spinnerKey, PreferenceKeys.spinnerDefault));
        this.ringtoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                SettingsActivity.this.prefs.edit().putInt(PreferenceKeys.spinnerKey, position).commit();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                // With nothing selected the spinner falls back to the first ringtone and stores
                // position 0 to match.
                SettingsActivity.this.ringtoneSpinner.setSelection(0);
                SettingsActivity.this.prefs.edit().putInt(PreferenceKeys.spinnerKey, 0).commit();
            }
        });
        this.sensitivityInfo = findViewById(R.id.clapsinfo);
        this.sensitivitySeekBar = findViewById(R.id.claps);
        // The "claps" value runs 1 to 3 while the bar's progress is zero-based: stored 2 gives
        // progress 1 and "Medium sensitive". A value outside 1 to 3 leaves the text as the layout
        // set it.
        int sensitivity = this.prefs.getInt("claps", 1);
        this.sensitivitySeekBar.setProgress(sensitivity - 1);
        if (sensitivity == 1) {
            this.sensitivityInfo.setText("Very sensitive");
        } else if (sensitivity == 2) {
            this.sensitivityInfo.setText("Medium sensitive");
        } else if (sensitivity == 3) {
            this.sensitivityInfo.setText("Not sensitive");
        }
        this.sensitivitySeekBar.setOnSeekChangeListener(new IndicatorSeekBar.b_2() {
            // Stores progress plus one, so progress 0 saves 1 and shows "Very sensitive"; the
            // other three callbacks do nothing.
            public void a(IndicatorSeekBar view, int progress, float progressFloat, boolean isTouch) {
                SettingsActivity.this.prefs.edit().putInt("claps", progress + 1).commit();
                if (progress + 1 == 1) {
                    SettingsActivity.this.sensitivityInfo.setText("Very sensitive");
                } else if (progress + 1 == 2) {
                    SettingsActivity.this.sensitivityInfo.setText("Medium sensitive");
                } else if (progress + 1 == 3) {
                    SettingsActivity.this.sensitivityInfo.setText("Not sensitive");
                }
            }

            public void a(IndicatorSeekBar seekBar) {
            }

            public void a(IndicatorSeekBar seekBar, int thumbPosOnTick) {
            }

            public void a(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {
            }
        });
        this.ringCheckBox = findViewById(R.id.radioButton1);
        this.vibrationCheckBox = findViewById(R.id.radioButton2);
        this.flashCheckBox = findViewById(R.id.radioButton3);
        // This listener is registered before applyRingState, so the setChecked(true) there also
        // runs it. Unchecking here uses INVISIBLE, which keeps the layout space, while
        // applyRingState hides with GONE.
        this.ringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsActivity.this.prefs.edit().putBoolean(PreferenceKeys.ringKey, isChecked).commit();
                int visibility = View.VISIBLE;
                if (isChecked) {
                    SettingsActivity.this.ringLabel.setVisibility(View.VISIBLE);
                } else {
                    visibility = View.INVISIBLE;
                    SettingsActivity.this.ringLabel.setVisibility(View.INVISIBLE);
                }
                SettingsActivity.this.ringHint.setVisibility(visibility);
                SettingsActivity.this.ringtoneSpinner.setVisibility(visibility);
                SettingsActivity.this.volumeSeekBar.setVisibility(visibility);
            }
        });
        // The box is set before its listener is attached, so restoring it does not write the value
        // back.
        if (this.prefs.getBoolean(PreferenceKeys.vibrationKey, PreferenceKeys.vibrationDefault)) {
            this.vibrationCheckBox.setChecked(true);
        } else {
            this.vibrationCheckBox.setChecked(false);
        }
        this.vibrationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsActivity.this.prefs.edit().putBoolean(PreferenceKeys.vibrationKey, isChecked).commit();
            }
        });
        // Without a camera flash the box is hidden and gets no listener, so the stored flash value
        // is left as it was.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (this.prefs.getBoolean(PreferenceKeys.flashKey, PreferenceKeys.flashDefault)) {
                this.flashCheckBox.setChecked(true);
            } else {
                this.flashCheckBox.setChecked(false);
            }
            this.flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SettingsActivity.this.prefs.edit().putBoolean(PreferenceKeys.flashKey, isChecked).commit();
                }
            });
        } else {
            this.flashCheckBox.setVisibility(View.INVISIBLE);
        }
        // Runs last because it needs every view found and the ring listener already attached.
        applyRingState();
    }

    /**
     * Syncs the ring checkbox and the three controls that depend on it from the stored value.
     */
    private void applyRingState() {
        int visibility = View.VISIBLE;
        // setChecked only calls the listener when the state changes, so these explicit visibility
        // calls are what set the controls when the box already shows the stored state.
        if (this.prefs.getBoolean(PreferenceKeys.ringKey, PreferenceKeys.ringDefault)) {
            this.ringCheckBox.setChecked(true);
            this.ringLabel.setVisibility(View.VISIBLE);
        } else {
            visibility = View.GONE;
            this.ringCheckBox.setChecked(false);
            this.ringLabel.setVisibility(View.GONE);
        }
        this.ringHint.setVisibility(visibility);
        this.ringtoneSpinner.setVisibility(visibility);
        this.volumeSeekBar.setVisibility(visibility);
    }

    /**
     * Names and URIs are appended in the same order, so a spinner position indexes ringtoneUris
     * too.
     */
    public void loadRingtones() {
        RingtoneManager manager = new RingtoneManager(this);
        // Limited to ringtones, so alarm and notification sounds are not listed.
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        // Each row gives a title and a base URI; appending "/" and the row id yields that
        // ringtone's own URI.
        while (cursor.moveToNext()) {
            String mRingtone = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            Uri uri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
            this.ringtoneUris.add(uri);
            this.ringtoneNames.add(mRingtone);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // Only the back view is handled; clicks from any other view are ignored.
        if (id == R.id.ivback) {
            onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // This must be assigned before initViews, which reads it throughout.
        this.prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        initViews();
    }
}
