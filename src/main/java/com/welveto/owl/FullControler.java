/*
 * Manages two interstitial ads, with the second as a fallback. Construction loads the first, a
 * failed first load requests the second, and each ad reloads itself after it is closed. showAd
 * shows whichever is ready, preferring the first. The isLoaded flags follow the listener
 * callbacks, while showAd asks the SDK directly.
 */
package com.welveto.owl;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class FullControler {
	public InterstitialAd full1;
	public InterstitialAd full2;
	public boolean isLoaded1 = false; 
	public boolean isLoaded2 = false;

	public FullControler(Context context) {
		MobileAds.initialize(context, "YOUR_ADMOB_APP_ID", null);				
		
		full1 = new InterstitialAd(context);
        full1.setAdUnitId("YOUR_AD_UNIT_ID_1");
					        
        full2 = new InterstitialAd(context);
        full2.setAdUnitId("YOUR_AD_UNIT_ID_2");		        			
		
		full1.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				isLoaded1 = true;
			}
			
			@Override
			public void onAdFailedToLoad(int i) {
				// When the primary fails, the secondary is requested so that showAd still has
				// something to show.
				isLoaded1 = false;
				loadAd2();
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {
				isLoaded1 = false;
				// Requests a fresh ad as soon as this one closes, so a later showAd call can
				// succeed.
				full1.loadAd(new AdRequest.Builder().build());
			}
		});
				
		full2.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				isLoaded2 = true;
			}
			
			@Override
			public void onAdFailedToLoad(int i) {
				isLoaded2 = false;
			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdClosed() {
				isLoaded2 = false;
				full2.loadAd(new AdRequest.Builder().build());
			}
		});
				
				
				loadAd1();
	}
	
	
	public void loadAd1() {
        full1.loadAd(new AdRequest.Builder().build());
    }
    public void loadAd2() {
        full2.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(){
    	try {
       	 // Checks the SDK's own isLoaded rather than the flags; if neither ad is ready, nothing is
       	 // shown.
       	 if(full1.isLoaded()){
       		 full1.show();
       	 }else if(full2.isLoaded()){
       		 full2.show();
       	 }
       	 
       	 isLoaded1 = false;
       	 isLoaded2 = false;
    	} finally {
          	 isLoaded1 = false;
        	 isLoaded2 = false;
    	}
    }
}
