/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members the Hisab
 * app calls. Nothing is fetched and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
