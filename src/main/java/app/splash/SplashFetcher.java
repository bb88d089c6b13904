/*
 * Loads a JSON config for the given app name with a Volley GET and caches the raw reply in
 * AppConfig under an exit or splash key. It copies privacy_link and ac_link into AppConfig's
 * static fields and turns the data array into AppItem objects. Results go to the Callback that the
 * passed Context implements, with null for a failed request or a bad reply. The is_exit_app flag
 * is passed back unchanged, so one receiver can tell the two kinds of fetch apart.
 */
package app.splash;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import config.AppConfig;
import model.AppItem;

public class SplashFetcher {
    /**
     * Set from the context each time a result is delivered, so the context passed to fetchSplash
     * must implement Callback.
     */
    Callback listener;

    public interface Callback {
        void onResult(ArrayList<AppItem> appItemList, boolean is_exit_app);
    }

    /**
     * All or nothing: if any element is not an object or lacks application_name, application_link
     * or icon_link, the whole result is null. With three entries where the second lacks icon_link,
     * the caller gets null rather than a shorter list. An empty array gives an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray apps) {
        ArrayList<AppItem> appItems = new ArrayList<>();
        try {
            for (int i = 0; i < apps.length(); i++) {
                AppItem appItem = new AppItem();
                appItem.setName(apps.getJSONObject(i).getString("application_name"));
                appItem.setLink(apps.getJSONObject(i).getString("application_link"));
                appItem.setIconLink(apps.getJSONObject(i).getString("icon_link"));
                appItems.add(appItem);
            }
        } catch (Exception e) {
            appItems = null;
        }
        return appItems;
    }

    public void fetchSplash(final Context context, String app_name, final boolean is_exit_app) {
        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // The URL is plain concatenation, so app_name goes in unescaped between the base and
            // the suffix.
            String url = AppConfig.baseUrl + app_name + AppConfig.urlSuffix;
            JSONObject jsonObject = new JSONObject();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {
                                    if (is_exit_app) {
                                        // The raw reply is cached before any key is read, so it is
                                        // stored even when a later getString or getJSONArray
                                        // throws and the catch reports null.
                                        AppConfig.saveJson(context, "exit_json", response.toString());
                                    } else {
                                        AppConfig.saveJson(context, "splash_json", response.toString());
                                    }
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");
                                    JSONArray apps = response.getJSONArray("data");
                                    if (apps != null) {
                                        listener = (Callback) context;
                                        listener.onResult(parseApps(apps), is_exit_app);
                                    }
                                } else {
                                    listener = (Callback) context;
                                    listener.onResult(null, is_exit_app);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (Callback) context;
                                listener.onResult(null, is_exit_app);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: " + error.getMessage());
                            listener = (Callback) context;
                            listener.onResult(null, is_exit_app);
                        }
                    }
            );
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (Callback) context;
            // Reached when building or queueing the request throws. The null result is then
            // delivered synchronously, before fetchSplash returns, unlike the listener paths.
            listener.onResult(null, is_exit_app);
        }
    }
}
