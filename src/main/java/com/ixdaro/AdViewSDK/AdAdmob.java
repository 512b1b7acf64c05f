/*
 * Wraps the Google Mobile Ads banner, interstitial and rewarded ads behind one shared instance.
 * initAds must run first with an Activity: it adds a hidden banner to the activity's content and
 * starts loading the banner, an interstitial and a rewarded ad. showInter and showVideo run on the
 * UI thread and report to an AdManager.AdCallBackDelegate, first playStartCallback when the ad
 * opens, then playFinishCallback when it closes, after which the next ad is loaded. The is...Ready
 * methods let callers check before showing.
 */
package com.ixdaro.AdViewSDK;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdAdmob {

    private static AdAdmob _ins;
    public static AdAdmob getIns() {
        if (_ins == null) {
            _ins = new AdAdmob();
        }
        return _ins;
    }
    private Activity _activity;
    private AdView _banner;
    private InterstitialAd _inter;
    /**
     * Read by the single listener set in initAds; showInter stores it just before show, so open
     * and close go to the delegate of the latest showInter.
     */
    private AdManager.AdCallBackDelegate _interDelegate;
    private String _videokey;
    private RewardedAd _video;
    /**
     * True from the start of a rewarded load until a load callback runs, so cacheVideo starts no
     * second load meanwhile.
     */
    private boolean _videoLoading;

    public void initAds(Context ctx, String appid, String bannerkey, String interkey, String videokey) {
        // The cast throws ClassCastException unless ctx is an Activity.
        _activity = (Activity) ctx;
        MobileAds.initialize(ctx, appid);

        _banner = new AdView(ctx);
        _banner.setAdSize(AdSize.BANNER);
        _banner.setAdUnitId(bannerkey);
        _banner.setVisibility(View.GONE);
        _activity.addContentView(_banner, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        _banner.loadAd(new AdRequest.Builder().build());

        _inter = new InterstitialAd(ctx);
        _inter.setAdUnitId(interkey);
        _inter.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                _interDelegate.playStartCallback();
            }
            @Override
            public void onAdClosed() {
                // Every close counts as finished with true; the reload then readies the next
                // interstitial.
                _interDelegate.playFinishCallback(true);
                cacheInter();
            }
        });
        cacheInter();

        _videokey = videokey;
        _video = null;
        _videoLoading = false;
        cacheVideo();
    }

    public void showBanner() {
        _activity.runOnUiThread(() -> _banner.setVisibility(View.VISIBLE));
    }

    public void hideBanner() {
        _activity.runOnUiThread(() -> _banner.setVisibility(View.GONE));
    }

    public boolean isInterReady() {
        return _inter.isLoaded();
    }

    public void cacheInter() {
        if (!_inter.isLoaded() && !_inter.isLoading()) {
            _inter.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInter(AdManager.AdCallBackDelegate delegate) {
        _activity.runOnUiThread(() -> {
            _interDelegate = delegate;
            _inter.show();
        });
    }

    public boolean isVideoReady() {
        return _video != null && _video.isLoaded();
    }

    public void cacheVideo() {
        // Returns at once while a load is pending or an ad is ready; otherwise it builds an ad for
        // the stored key.
        if (_videoLoading || isVideoReady()) return;
        _videoLoading = true;
        // A rewarded ad shows once, so each load takes a new one.
        _video = new RewardedAd(_activity, _videokey);
        _video.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                _videoLoading = false;
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                _videoLoading = false;
            }
        });
    }

    public void showVideo(AdManager.AdCallBackDelegate delegate) {
        _activity.runOnUiThread(() -> _video.show(_activity, new RewardedAdCallback() {
            // Kept per show: it stays false when the ad closes before onUserEarnedReward, so the
            // delegate then gets playFinishCallback(false).
            boolean earned = false;
            @Override
            public void onRewardedAdOpened() {
                delegate.playStartCallback();
            }
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                earned = true;
            }
            @Override
            public void onRewardedAdClosed() {
                delegate.playFinishCallback(earned);
                cacheVideo();
            }
        }));
    }
}
