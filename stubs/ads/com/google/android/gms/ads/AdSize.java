/*
 * Stand-in for Google Mobile Ads (not served by any registry here): only the members the Hisab
 * app calls. Nothing is fetched and no ad is ever shown.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
