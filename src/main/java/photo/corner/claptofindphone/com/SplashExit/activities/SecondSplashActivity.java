package photo.corner.claptofindphone.com.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;

import photo.corner.claptofindphone.com.AppContent.MainActivity;

/**
 * The last app list of the start. It opens MainActivity for a result: MainActivity's back answers
 * RESULT_OK, which leads to ExitActivity.
 */
public class SecondSplashActivity extends SplashScreen {
    @Override
    protected void onStartClicked() {
        // Unlike the other screens, this one stays open, because it must be alive to receive
        // MainActivity's result. Request code 1 is not checked on return.
        startActivityForResult(new Intent(this, MainActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves this screen showing.
        if (resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(this, ExitActivity.class));
            finish();
        }
    }
}
