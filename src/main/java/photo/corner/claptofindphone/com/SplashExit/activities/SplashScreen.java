/*
 * The base screen of the splash and exit flow. onCreate wires the button to onStartClicked and
 * registers a connectivity receiver, which onDestroy removes. When the device is connected,
 * onNetworkChanged asks SplashFetcher for the list chosen by isExitApp. onResult then fills the
 * list view and opens a tapped app's link. Subclasses override only isExitApp and onStartClicked.
 */
package photo.corner.claptofindphone.com.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.splash.SplashFetcher;
import model.AppItem;
import photo.corner.claptofindphone.com.R;
import photo.corner.claptofindphone.com.SplashExit.Receiver.NetworkChangeReceiver;

/**
 * Lists the apps the server sends, fetched again whenever the device connects; a tap opens an
 * app's link. The other splash and exit screens extend this one and change only where the button
 * leads and which list they ask for.
 */
public class SplashScreen extends AppCompatActivity implements SplashFetcher.Callback {

    /**
     * Kept so that onDestroy can unregister the same instance that onCreate registered.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Chooses the exit list over the splash list when fetching; ExitActivity overrides it to
     * return true.
     */
    protected boolean isExitApp() {
        return false;
    }

    protected void onStartClicked() {
        startActivity(new Intent(this, FirstSplashActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartClicked();
            }
        });
        networkChangeReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Without this the destroyed activity would leak its registered receiver.
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    public void onNetworkChanged() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network nothing is fetched, and whatever list is already shown stays.
        if (network != null && network.isConnected()) {
            new SplashFetcher().fetchSplash(this, getPackageName(), isExitApp());
        }
    }

    @Override
    public void onResult(final ArrayList<AppItem> appItemList, boolean is_exit_app) {
        // A null list is how a failed fetch answers, so the list shown before stays in place.
        if (appItemList == null) {
            return;
        }
        // Names are added in list order, so a row's position is also its index in appItemList,
        // which the click handler relies on.
        ArrayList<String> names = new ArrayList<>();
        for (AppItem appItem : appItemList) {
            names.add(appItem.getName());
        }
        ListView apps = findViewById(R.id.apps);
        apps.setAdapter(new ArrayAdapter<>(this, R.layout.song_list_item, names));
        apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItemList.get(position).getLink())));
            }
        });
    }
}
