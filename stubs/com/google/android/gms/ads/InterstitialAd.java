/* Stand-in for the Google Mobile Ads SDK (see README): it serves no ads. */
package com.google.android.gms.ads;

import android.content.Context;

/** Counts as loaded once loadAd() was called; show() displays nothing. **/
public class InterstitialAd {

    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }

}
