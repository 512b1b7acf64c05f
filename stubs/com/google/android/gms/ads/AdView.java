// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) { super(context); }
    public void setAdSize(AdSize adSize) {}
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * The real AdView fetches an ad; this stub only colours the view.
     */
    public void loadAd(AdRequest request) {
        if (!adUnitId.isEmpty()) setBackgroundColor(Color.rgb(255, 152, 0));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * dp), (int) (50 * dp));
    }
}
