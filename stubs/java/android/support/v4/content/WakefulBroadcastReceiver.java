// Stand-in for the support library's WakefulBroadcastReceiver (not served as a jar): a plain BroadcastReceiver.
package android.support.v4.content;

import android.content.BroadcastReceiver;

/**
 * Has no startWakefulService or completeWakefulIntent, unlike the support library, so no wake lock
 * is held.
 */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
