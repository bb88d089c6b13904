/*
 * A splash screen whose button moves on to the next splash screen, finishing itself so that back
 * does not return here.
 */
package photo.corner.claptofindphone.com.SplashExit.activities;

import android.content.Intent;

/**
 * The second app list of the start; its button leads to SecondSplashActivity.
 */
public class FirstSplashActivity extends SplashScreen {
    @Override
    protected void onStartClicked() {
        startActivity(new Intent(this, SecondSplashActivity.class));
        finish();
    }
}
