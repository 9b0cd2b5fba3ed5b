/*
 * Collects native ad views in the order they were added, links each one to the next, and starts
 * loading only the first. The order of the list therefore becomes the order of the chain.
 */
package com.welveto.owl;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NativeHelper {
    private ViewGroup container;
    private Activity activity;
    private List<INativeAd> adList = new ArrayList<>();

    private AdmobNativeView admobNativeView1;
    private AdmobNativeView admobNativeView2;


    public NativeHelper(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setAdmob1(String unitId, int size){
        admobNativeView1 = new AdmobNativeView(activity, container, unitId, size);
        // Each call appends, so calling a setter twice puts two views in the chain.
        adList.add(admobNativeView1);
    }

    public void setAdmob2(String unitId, int size){
        admobNativeView2 = new AdmobNativeView(activity, container, unitId, size);
        adList.add(admobNativeView2);
    }



    public void load(){
        if(adList.size() == 0) return;

        // The loop stops at size minus one, so the last ad gets no next ad; with a single ad the
        // loop does not run.
        for (int i = 0; i < adList.size() - 1; i++){
            INativeAd a = adList.get(i);
            INativeAd b = adList.get(i+1);

            if(a != null){
                a.setNextAd(b);
            }

        }


        adList.get(0).load();
    }

}
