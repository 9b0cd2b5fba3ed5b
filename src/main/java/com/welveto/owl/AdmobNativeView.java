/*
 * Loads an AdMob banner for one unit id and puts it in the container only once it has loaded, at a
 * height chosen by the size code. A failed load hands over to the next ad set through setNextAd,
 * so several INativeAd objects can be chained until one fills the container.
 */
package com.welveto.owl;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * An AdMob ad shown in the native ad container; when it fails to load, the next ad is tried.
 */
public class AdmobNativeView implements INativeAd {
	private final Activity activity;
	private final ViewGroup container;
	private final String unitId;
	private final int size;
	/**
	 * Null ends the chain, and a failure then leaves the container unchanged.
	 */
	private INativeAd nextAd;

	public AdmobNativeView(Activity activity, ViewGroup container, String unitId, int size) {
		this.activity = activity;
		this.container = container;
		this.unitId = unitId;
		this.size = size;
	}

	@Override
	public void load() {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(unitId);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// SIZE_100 and SIZE_120 give those dp heights, and any other code gives 300 dp.
				int dp = size == SIZE_100 ? 100 : size == SIZE_120 ? 120 : 300;
				// Clears earlier content so that only this ad shows.
				container.removeAllViews();
				// Converts dp to pixels: 120 dp at density 2.0 gives 240 px.
				container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT,
						Math.round(dp * activity.getResources().getDisplayMetrics().density));
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (nextAd != null) {
					nextAd.load();
				}
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void setNextAd(INativeAd adview) {
		nextAd = adview;
	}
}
