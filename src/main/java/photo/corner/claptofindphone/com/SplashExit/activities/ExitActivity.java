/*
 * Reuses the splash list screen for the exit list. It asks for the exit list, relabels the button
 * and makes the button close the app.
 */
package photo.corner.claptofindphone.com.SplashExit.activities;

import android.os.Bundle;
import android.widget.Button;

import photo.corner.claptofindphone.com.R;

/**
 * Shows the exit app list; its button leaves the app.
 */
public class ExitActivity extends SplashScreen {
    @Override
    protected boolean isExitApp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so the button can be found only after this call.
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.start)).setText("Exit");
    }

    @Override
    protected void onStartClicked() {
        // Finishes this activity and every activity below it in the same task.
        finishAffinity();
    }
}
