/*
 * Robolectric tests that run AdManager end to end: a local HTTP server serves the config, ads load
 * and show at once, and the test class itself receives every callback, logging each as a string in
 * calls. init builds the config from its arguments, points AdConfig at the server, sets the
 * activity for UnityPlayer, calls initAd and polls until isInit before stopping the server.
 * Assertions then count or compare the recorded callbacks.
 */
package com.ixdaro.AdViewSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixdaro.XXAds;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest implements XXAds.AdInterCallBack, XXAds.AdVideoCallBack {
    public void playStartCallback(JSONObject ret) { calls.add("start " + ret); }
    public void playFinishCallback(JSONObject ret) { calls.add("finish " + ret); }
    public void playCancelCallback(JSONObject ret) { calls.add("cancel " + ret); }

    AdManager ads = AdManager.ins();
    List<String> calls = new ArrayList<>();
    Activity activity;

    // Serves one config at app.json (other adids get a 404) and inits as the game does.
    void init(String adid, String videokey, String videoParams) throws Exception {
        // Single-quoted JSON, which org.json accepts; videokey and videoParams are spliced in, so
        // an empty videokey gives a rewarded ad that never loads.
        byte[] body = ("{'admobAppid':'a','admobbannerkey':'b','admobInterkey':'i','admobvideokey':'" + videokey
                + "','interParams':{'XADPlacementDefault':{'Type':1,'Param':3},'Never':{'Type':2,'Param':0},"
                + "'Always':{'Type':2,'Param':100},'NoType':{'Param':1}},'videoParams':{" + videoParams + "}}").getBytes();
        // Port 0 takes any free port, read back when configUrl is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.json", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        AdConfig.getIns().configUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        UnityPlayer.currentActivity = activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAd(adid);
        // Waits at most 300 × 10 ms = 3 s; idling the main looper runs work posted to the main
        // thread meanwhile.
        for (int i = 0; i < 300 && !ads.isInit; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
    }

    String last() {
        // Swaps double quotes for single so expected strings can be written inside Java literals
        // without escapes.
        return calls.get(calls.size() - 1).replace('"', '\'');
    }

    @Test
    public void initShowsAndHidesBanner_failedInitDoesNothing() throws Exception {
        init("app", "v", "");
        assertTrue(ads.isInit);
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());

        // Only /app.json is served, so this fetch fails and leaves isInit false.
        init("unknown", "v", "");
        assertFalse(ads.isInit || ads.isVideoReady());
        ads.showInter("Always", this);
        assertEquals(0, calls.size());
    }

    @Test
    public void videoFinishCarriesRewards_emptyVideoKeyNeverReady() throws Exception {
        init("app", "v", "'P':[{'ItemID':1,'Amount':5}]");
        ads.showVideo("P", this);
        assertEquals("start {\"Placement\":\"P\"}", calls.get(0));
        assertEquals("finish {'Placement':'P','Rewards':[{'ItemID':1,'Amount':5}],'Status':true}", last());
        init("app", "", "");
        assertFalse(ads.isVideoReady());
        ads.showVideo("P", this);
        // Nothing is shown, so the count stays at the 2 from the first video.
        assertEquals(2, calls.size());
    }

    @Test
    public void interRules_defaultCountThree_rateZeroAndHundred_showNow() throws Exception {
        init("app", "v", "");
        for (int i = 1; i <= 6; i++) {
            ads.showInter("NoEntry", this);
            // Integer division traces the rule: i = 1, 2 give 0 calls; 3 to 5 give 2; 6 gives 4,
            // so every third NoEntry call shows an ad, adding start and finish.
            assertEquals(i / 3 * 2, calls.size());
        }
        assertEquals("finish {'Placement':'NoEntry','Status':true}", last());
        for (int i = 0; i < 1000; i++) ads.showInter("Never", this);
        for (int i = 0; i < 3; i++) ads.showInter("Always", this);
        // 4 from before, none from 1000 Never calls, 2 each from 3 Always calls: 10.
        assertEquals(10, calls.size());
        ads.showInter("NoType", this);
        assertEquals(12, calls.size());
        ads.showInterNow(this);
        assertEquals("finish {'Placement':'ShowNow','Status':true}", last());
    }

    @Test
    public void rewardsFallBackToDefaultThenBuiltIn() throws Exception {
        init("app", "v", "'XADPlacementDefault':[{'ItemID':2,'Amount':3}]");
        assertEquals("[{\"ItemID\":2,\"Amount\":3}]", ads.getRewards("Other").toString());
        init("app", "v", "");
        assertEquals("[{\"Amount\":1,\"ItemID\":0}]", ads.getRewards("Other").toString());
        assertNull(ads.getRewards(new String("XADPlacementDefault")));
    }
}
