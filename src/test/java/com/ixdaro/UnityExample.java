/*
 * Plays the game's side of the ads against the config server at AdConfig's default URL with adid
 * "demo", printing each callback. It waits up to 1000 × 10 ms = 10 s for init, then goes on
 * whether or not init finished.
 */
package com.ixdaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixdaro.AdViewSDK.AdManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The Unity game's part, against the config served from stubs/config (see README).
@RunWith(RobolectricTestRunner.class)
public class UnityExample implements XXAds.AdInterCallBack, XXAds.AdVideoCallBack {
    public void playStartCallback(JSONObject ret) { System.out.println("start: " + ret); }
    public void playFinishCallback(JSONObject ret) { System.out.println("finish: " + ret); }
    public void playCancelCallback(JSONObject ret) { System.out.println("cancel: " + ret); }

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output, such as AdConfig's failure log, to standard output.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = AdManager.ins();
        ads.initAd("demo");
        for (int i = 0; i < 1000 && !ads.isInit; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ads.showBanner();
        // Whether each of these shows depends on the LevelEnd rules in the served config.
        for (int i = 0; i < 3; i++) ads.showInter("LevelEnd", this);
        ads.showInterNow(this);
        System.out.println("isVideoReady: " + ads.isVideoReady());
        ads.showVideo("DoubleCoins", this);
        ads.hideBanner();
    }
}
