/*
 * Home screen that switches clap detection on and off and shows ads. The running flag in the
 * shared preferences drives it: onClick flips the flag and starts or stops DetectingService to
 * match, updateServiceIcon draws the button from it on every resume, and AlarmActivity clears it
 * when an alarm fires. On creation it loads a native ad into its container and requests an AdMob
 * interstitial, shown when settings are opened. It also shows a progress dialog while a
 * com.facebook.ads interstitial loads and dismisses it after at most five seconds.
 */
package photo.corner.claptofindphone.com.AppContent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import config.AppConfig;

import photo.corner.claptofindphone.com.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView openButton;

    private SharedPreferences prefs;

    private InterstitialAd fbInterstitial;
    private ProgressDialog progressDialog;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Builds the AdMob interstitial once. Its callback c calls requestAdMobInterstitial, so each
     * time c fires a new ad request is made for the next showAdMobInterstitial.
     */
    private void setUpAdMobInterstitial(final Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                requestAdMobInterstitial();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    /**
     * Fills the inflated ad layout from the loaded ad. vc.b() picks between the MediaView and the
     * plain ImageView; the ImageView then shows the first drawable from nativeAd.b(). Each
     * optional field is hidden when its value is null. setNativeAd comes last, after every asset
     * view is registered and filled.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        com.google.android.gms.ads.VideoController vc = nativeAd.j();

        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {
            @Override
            public void d() {
                super.d();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.b().get(0).a());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());

        if (nativeAd.d() == null) {
            // The icon uses GONE so its space collapses, while price, store, stars and advertiser
            // use INVISIBLE and keep their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.d().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }

        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }

        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * The start action is read by DetectingService.onStartCommand, which begins listening.
     */
    private void startDetectingService() {
        Intent intent = new Intent(getApplicationContext(), DetectingService.class);
        intent.putExtra("action", "start");
        startService(intent);
    }

    /**
     * setBackground needs API 16, hence the target annotation. The drawable follows the running
     * preference, not the service's own state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateServiceIcon() {
        if (prefs.getBoolean("running", false)) {
            openButton.setBackground(getResources().getDrawable(R.drawable.service_on));
        } else {
            openButton.setBackground(getResources().getDrawable(R.drawable.service_off));
        }
    }

    /**
     * Creates the com.facebook.ads interstitial. When the listener's a callback fires and b()
     * returns true, the progress dialog is dismissed before c() is called. On an error the dialog
     * is dismissed after 2000 ms.
     */
    private void loadFacebookInterstitial() {
        fbInterstitial = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {
                if (fbInterstitial != null && fbInterstitial.b()) {
                    progressDialog.dismiss();
                    fbInterstitial.c();
                }
            }

            @Override
            public void b(com.facebook.ads.Ad ad) {
            }

            @Override
            public void c(com.facebook.ads.Ad ad) {
            }

            @Override
            public void d(com.facebook.ads.Ad ad) {
            }

            @Override
            public void e(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.i("hr", "onError:n " + adError.a() + " " + adError.b());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                }, 2000);
            }
        };
        fbInterstitial.setAdListener(listener);
        fbInterstitial.a();
    }

    /**
     * Does nothing until setUpAdMobInterstitial has created the interstitial.
     */
    private void requestAdMobInterstitial() {
        if (adMobInterstitial != null)
            adMobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
    }

    /**
     * Acts only when a() returns true, so opening settings without that condition shows nothing
     * extra.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.a()) {
            adMobInterstitial.b();
        }
    }

    /**
     * On a successful load the container is cleared before the new ad view is added, so it holds
     * at most one ad. A failure is only logged and leaves the container as it was.
     */
    public void loadNativeAd(final LinearLayout container) {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);
                populateNativeAd(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
            }
        });

        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().a();
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().setVideoOptions(videoOptions).a();
        builder.withNativeAdOptions(adOptions);


        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }
        }).a();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());

    }

    @Override
    public void onBackPressed(){
        // Finishes with RESULT_OK, so a caller that started this activity for a result sees
        // success.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.open:
                try {
                    // The flag is flipped and committed before it is read back, so the branch
                    // below acts on the new value: false becomes true and starts detection, and
                    // true becomes false and stops it.
                    prefs.edit().putBoolean("running", !prefs.getBoolean("running", false)).commit();
                    if (prefs.getBoolean("running", false)) {
                        startDetectingService();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DetectingService.class);
                        intent.putExtra("action", "stop");
                        // Sending the stop action lets the service halt detection through
                        // onStartCommand; stopService is issued as well, and notification 5 is
                        // cancelled.
                        startService(intent);
                        stopService(intent);
                        try {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(5);
                        } catch (Exception e) {

                        }
                    }
                    // Redrawn at once so the button matches the new flag. An exception anywhere in
                    // this case leaves the icon unchanged.
                    updateServiceIcon();
                }catch (Exception e){

                }
                break;
            case R.id.ivback:
                onBackPressed();
                break;
            case R.id.ivSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                // The interstitial is shown after the settings activity is started.
                showAdMobInterstitial();
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        LinearLayout native_ad_container= findViewById(R.id.native_ad_container);
        // The native ad and AdMob interstitial requests are made before the dialog appears.
        loadNativeAd(native_ad_container);
        setUpAdMobInterstitial(this);
        requestAdMobInterstitial();

        progressDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        progressDialog.setMessage("Loading Ads..");
        progressDialog.show();
        // The dialog is dismissed after 5000 ms whatever the ad does, so the screen is not left
        // blocked if no interstitial callback arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        }, 5000);
        loadFacebookInterstitial();
        /*Font style*/
        ((TextView) findViewById(R.id.tvMainTitle)).setTypeface(AppConfig.loadFont(this));
        ((TextView) findViewById(R.id.description)).setTypeface(AppConfig.loadFont(this));
        openButton = findViewById(R.id.open);
        openButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        try {
            // Resuming, for instance after AlarmActivity cleared the running flag, redraws the
            // button with the off icon.
            updateServiceIcon();
        }catch (Exception e){

        }
        super.onResume();
    }


}
