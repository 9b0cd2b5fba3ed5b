// Stand-in for the Google Mobile Ads SDK, which no registry here serves: nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId, Runnable onComplete) {
        Log.i("MobileAds", "initialize " + applicationId);
        if (onComplete != null) {
            // Synchronous here; the real SDK calls back later.
            onComplete.run();
        }
    }
}
