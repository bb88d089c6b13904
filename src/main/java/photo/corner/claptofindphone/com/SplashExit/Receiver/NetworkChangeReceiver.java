/*
 * Forwards each broadcast it receives to the activity that registered it, by calling that
 * activity's onNetworkChanged. The activity passes itself to the Context constructor, and
 * onReceive picks one of four activity types to cast to.
 */
package photo.corner.claptofindphone.com.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import photo.corner.claptofindphone.com.SplashExit.activities.ExitActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.FirstSplashActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.SecondSplashActivity;
import photo.corner.claptofindphone.com.SplashExit.activities.SplashScreen;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

        Context context;

        /**
         * With this constructor context stays null, so onReceive matches no branch and does
         * nothing.
         */
        public NetworkChangeReceiver(){

        }

        public NetworkChangeReceiver(Context ctx){
            this.context = ctx;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatch uses the stored context, not the context argument; a stored context of any
            // other type is ignored.
            if (this.context instanceof FirstSplashActivity){
                ((FirstSplashActivity) this.context).onNetworkChanged();
            }

            else if (this.context instanceof SecondSplashActivity){
                ((SecondSplashActivity) this.context).onNetworkChanged();
            }

            else if (this.context instanceof ExitActivity){
                ((ExitActivity) this.context).onNetworkChanged();
            }

            else if (this.context instanceof SplashScreen){
                ((SplashScreen) this.context).onNetworkChanged();
            }
        }
    }
