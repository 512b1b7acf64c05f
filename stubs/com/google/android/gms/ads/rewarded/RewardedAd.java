// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt).
// One ad per object. A load ends at once, loaded when the ad unit id is non-empty; show opens the ad,
// earns the reward, then closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) { this.adUnitId = adUnitId; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = !adUnitId.isEmpty();
        if (loaded) callback.onRewardedAdLoaded(); else callback.onRewardedAdFailedToLoad(3);
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        callback.onRewardedAdOpened();
        // The real ad rewards only after enough has been watched.
        callback.onUserEarnedReward(new RewardItem() {});
        callback.onRewardedAdClosed();
    }
}
