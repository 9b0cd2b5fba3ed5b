// Stand-in for the Google Mobile Ads SDK's ad view: a plain labelled box.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
        setTextColor(0xFF555555);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The stub only posts a loaded or failed callback; the real SDK fetches and renders an ad.
     */
    public void loadAd(AdRequest request) {
        AdRequest.load(adUnitId, listener, () -> {
        });
    }
}
