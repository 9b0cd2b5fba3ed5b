// Stand-in for the Google Mobile Ads SDK's ad request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** A load with a unit id reports loaded on the main looper, one without fails. */
    static void load(String adUnitId, AdListener listener, Runnable onLoaded) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(3); // no fill
            } else {
                onLoaded.run();
                listener.onAdLoaded();
            }
        });
    }
}
