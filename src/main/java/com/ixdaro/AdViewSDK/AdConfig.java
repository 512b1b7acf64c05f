/*
 * Fetches the ad settings for one adid as JSON over HTTP and keeps them in public fields of a
 * shared instance. requestConfig reads configUrl + adid + ".json" on a new thread, parses the keys
 * and placement objects, then calls the delegate with true, or with false after logging any
 * failure; the callback runs on that background thread, not the main thread.
 */
package com.ixdaro.AdViewSDK;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class AdConfig {

    private static AdConfig _ins;
    public static AdConfig getIns() {
        if (_ins == null) {
            _ins = new AdConfig();
        }
        return _ins;
    }
    private final String TAG = "AdConfig";
    // The config server; by default the stand-in that serves stubs/config on this machine.
    public String configUrl = "http://localhost:8080/";
    public String admobAppid;
    public String admobbannerkey;
    public String admobInterkey;
    public String admobvideokey;
    public JSONObject interParams;
    public JSONObject videoParams;

    public void requestConfig(Context ctx, final String adid, final AdManager.InitDelegate delegate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try (InputStream in = new URL(configUrl + adid + ".json").openStream()) {
                    // The \A delimiter makes next() return the whole body; an empty body throws
                    // and is caught.
                    JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    admobAppid = config.getString("admobAppid");
                    admobbannerkey = config.getString("admobbannerkey");
                    admobInterkey = config.getString("admobInterkey");
                    admobvideokey = config.getString("admobvideokey");
                    interParams = config.getJSONObject("interParams");
                    videoParams = config.getJSONObject("videoParams");
                    // Reached only when every key is present; fields set before a missing key keep
                    // their new values while the result stays false.
                    result = true;
                } catch (Exception e) {
                    Log.e(TAG, "config request failed: " + adid, e);
                }
                delegate.onCallBack(result);
            }
        }).start();
    }
}
