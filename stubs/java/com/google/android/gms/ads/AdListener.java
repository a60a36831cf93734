// Stand-in for Google's ads SDK (not on Maven Central): the listener of an interstitial ad.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
