/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members the Hisab
 * app calls. Nothing is fetched and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view where a banner would be; every load reports that no ad was filled. */
public class AdView extends View {
    /** The error code a load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void pause() {
    }

    public void resume() {
    }
}
