/*
 * Bridges a Unity game to an ad backend through a lazily created shared instance. initAd asks
 * AdConfig for configuration, then on the UI thread passes the AdMob keys to AdAdmob and only then
 * sets isInit. Every show, hide or readiness call returns early, or false, while isInit is false,
 * so calls made before that callback succeeds do nothing. Interstitial and rewarded-video shows
 * wrap the caller's XXAds callbacks in an AdCallBackDelegate that fills one JSON result with
 * Placement, Status and, for finished videos, Rewards. When no ad is shown, showInter and
 * showVideo ask AdAdmob to cache one instead.
 */
package com.ixdaro.AdViewSDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.ixdaro.XXAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    public static final String XADPlacementDefault = "XADPlacementDefault";
    /**
     * Declaration order matters: a config "Type" of 1 or 2 picks a constant by its position here,
     * so reordering changes what existing configs mean.
     */
    public enum XAdInterShowConditionType {
        AWInterShowConditionTypeCount,
        AWInterShowConditionTypeRate,
    }
    /**
     * Per-placement counters for the Count condition, keyed by the placement string the caller
     * passed, even when the default placement's config was used.
     */
    public  Map<String, Integer> interCacheCount  = new HashMap<String, Integer>();

    public interface InitDelegate {
        void onCallBack(boolean result);
    }

    public interface AdCallBackDelegate {
        void playStartCallback();
        void playFinishCallback(boolean isFinish);
    }
    private static AdManager _ins;
    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static AdManager ins() {
        if (_ins == null) {
            _ins = new AdManager();
        }
        return _ins;
    }
    private final String TAG = "AdManager";
    public boolean isInit = false;
    private Context _context;
    public AdManager() {

    }



    public void initAd(final String adid) {
        // Uses Unity's current activity, which the init callback later casts to Activity.
        initAd(UnityPlayer.currentActivity, adid);
    }
    
    public void initAd(final Context ctx, final String adid) {
        // Reset first so that during a re-init every show call is ignored until the new config has
        // been applied.
        isInit = false;

        _context = ctx;
        Log.i(TAG, "start init");
        AdConfig.getIns().requestConfig(ctx,
            adid,
            new InitDelegate() {
                public void onCallBack(boolean result) {
                    // A failed config request leaves isInit false, and nothing is initialised.
                    if (result) {
                        ((Activity)_context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread, and isInit turns true only after initAds
                                // returns, so no show call reaches AdAdmob before its keys are
                                // set.
                                AdAdmob.getIns().initAds(_context,
                                        AdConfig.getIns().admobAppid,
                                        AdConfig.getIns().admobbannerkey,
                                        AdConfig.getIns().admobInterkey,
                                        AdConfig.getIns().admobvideokey
                                );
                                Log.i(TAG, "ad init finish");
                                isInit = true;
                            }
                        });
                        
                    }

                }
            });
    }

    public void showBanner() {
        if(!isInit) return;
        Log.i(TAG, "show banner");
        AdAdmob.getIns().showBanner();
    }

    public void hideBanner() {
        if(!isInit) return;
        AdAdmob.getIns().hideBanner();
    }

    public void showInter(final String placement, final XXAds.AdInterCallBack interCallBack) {
        if(!isInit) return;
        boolean needShow = false;
        // Config is looked up for the exact placement first and falls back to the default
        // placement's entry; with neither, the rule stays Count with a threshold of 2.
        JSONObject interParam = AdConfig.getIns().interParams.optJSONObject(placement);
        XAdInterShowConditionType type = XAdInterShowConditionType.AWInterShowConditionTypeCount;
        int param = 2;
        
        if (interParam == null) {
            interParam = AdConfig.getIns().interParams.optJSONObject(XADPlacementDefault);
        }
        if (interParam != null) {
            // Config "Type" is 1-based: 1 selects Count, 2 selects Rate. A missing or unknown
            // "Type" keeps Count.
            int typeIndex = interParam.optInt("Type") - 1;
            if (typeIndex >= 0 && typeIndex < XAdInterShowConditionType.values().length) {
                type = XAdInterShowConditionType.values()[typeIndex];
            }
            // A missing "Param" also means 2, so by default every second call shows an ad.
            param = interParam.optInt("Param", 2);
        }
        // 0:累计次数  1:概率
        if (type == XAdInterShowConditionType.AWInterShowConditionTypeCount) {
            // Example with Param 3: calls one and two store 1 and 2, and the third reaches 3,
            // stores 0 and sets needShow. A Param of 1 or less makes every call show.
            int count = (interCacheCount.containsKey(placement) ? interCacheCount.get(placement) : 0) + 1;
            if (count >= param) {
                count = 0;
                needShow = true;
            }
            interCacheCount.put(placement, count);
        } else if (type == XAdInterShowConditionType.AWInterShowConditionTypeRate) {
            int rand = new Random().nextInt(100);
            // nextInt(100) yields 0..99 and the test is <, so Param is the chance in percent.
            // Param 0 or less never shows, and Param 100 or more always does.
            if(rand < param) {
                needShow = true;
            }
        }       

        // The counter was already reset above, so if the ad is not ready this chance to show is
        // lost and only a cache request is made.
        if(needShow && AdAdmob.getIns().isInterReady()) {
            // The same object goes to the start callback and is later given "Status" before the
            // finish or cancel callback, so both callbacks see one mutable result.
            final JSONObject ret = new JSONObject();
            try {
                ret.put("Placement", placement);
            } catch (JSONException e) {}

            AdAdmob.getIns().showInter(new AdCallBackDelegate() {
                @Override
                public void playStartCallback() {
                    Log.i(TAG, "inter start");
                    interCallBack.playStartCallback(ret);
                }
                @Override
                public void playFinishCallback(boolean isFinish) {
                    Log.i(TAG, "inter finish:" + isFinish);
                    try {
                        ret.put("Status", isFinish);
                    } catch (JSONException e) {};
                    // An unfinished interstitial is reported through the cancel callback rather
                    // than the finish callback.
                    if (!isFinish) {
                        interCallBack.playCancelCallback(ret);
                    } else {
                        interCallBack.playFinishCallback(ret);
                    }
                }
            });
        } else {
            AdAdmob.getIns().cacheInter();
        }
    }

    /**
     * Ignores the placement rules and counters and reports the fixed placement "ShowNow"; when no
     * interstitial is ready it does nothing and requests no caching.
     */
    public void showInterNow(final XXAds.AdInterCallBack interCallBack) {
        if(!isInit) return;
        if(AdAdmob.getIns().isInterReady()) {
            final JSONObject ret = new JSONObject();
            try {
                ret.put("Placement", "ShowNow");
            } catch (JSONException e) {}

            AdAdmob.getIns().showInter(new AdCallBackDelegate() {
                @Override
                public void playStartCallback() {
                    Log.i(TAG, "inter start");
                    interCallBack.playStartCallback(ret);
                }
                @Override
                public void playFinishCallback(boolean isFinish) {
                    Log.i(TAG, "inter finish:" + isFinish);
                    try {
                        ret.put("Status", isFinish);
                    } catch (JSONException e) {};
                    if (!isFinish) {
                        interCallBack.playCancelCallback(ret);
                    } else {
                        interCallBack.playFinishCallback(ret);
                    }
                }
            });
        }
    }

    /**
     * Returns false before init even if AdAdmob already holds a video.
     */
    public boolean isVideoReady() {
        if(!isInit) return false;
        return AdAdmob.getIns().isVideoReady();
    }

    /**
     * Rewarded video has no show condition: it plays whenever one is ready and otherwise requests
     * caching.
     */
    public void showVideo(final String vPlacement, final XXAds.AdVideoCallBack videoCallBack) {
        if(!isInit) return;
        if(AdAdmob.getIns().isVideoReady()) {
            final JSONObject ret = new JSONObject();
            try {
                ret.put("Placement", vPlacement);
            } catch (JSONException e) {}

            AdAdmob.getIns().showVideo(new AdCallBackDelegate() {
                @Override
                public void playStartCallback() {
                    Log.i(TAG, "video start");
                    videoCallBack.playStartCallback(ret);
                }
                @Override
                public void playFinishCallback(boolean isFinish) {
                    Log.i(TAG, "video finish:" + isFinish);
                    try {
                        if (isFinish) {
                            // Rewards are attached only for a finished view and are added before
                            // Status.
                            ret.put("Rewards", getRewards(vPlacement));
                        }
                        ret.put("Status", isFinish);
                    } catch (JSONException e) {}

                    if (isFinish) {
                        videoCallBack.playFinishCallback(ret);
                    } else {
                        videoCallBack.playCancelCallback(ret);
                    }
                }
            });
        } else {
            AdAdmob.getIns().cacheVideo();
        }
    }

    /**
     * Rewards come from the video config for the placement, then from the default placement's
     * entry.
     */
    public JSONArray getRewards(String placement) {
        try {
            JSONArray rewards = AdConfig.getIns().videoParams.optJSONArray(placement);
            // Compared with equals(), so a caller's own "XADPlacementDefault" string skips the
            // fallback branch too.
            if (rewards == null && !XADPlacementDefault.equals(placement)) {
                rewards = AdConfig.getIns().videoParams.optJSONArray(XADPlacementDefault); 
                if (rewards == null) {
                    // When neither the placement nor the default has an array, one built-in reward
                    // is returned. When the placement is "XADPlacementDefault" itself and has no
                    // entry, null is returned instead.
                    rewards = new JSONArray();
                    JSONObject data = new JSONObject();
                    data.put("Amount", 1);
                    data.put("ItemID", 0);
                    rewards.put(data);
                }
            }
            return rewards;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when building the built-in reward throws a JSONException.
        return null;
    }
}
