/*
 * Gives every screen a Firebase Analytics handle, set in onCreate, plus a typed view lookup and
 * the app's name from resources.
 */
package com.welveto.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import free.vpn.turbo.telegram.R;

/**
 * Base of every screen: analytics and a few view helpers.
 */
public class LibBaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate runs, so subclasses can log only after calling super.onCreate.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Casts the found view to the given type: a view of another class throws ClassCastException,
     * and a missing id gives null.
     */
    public <T extends View> T findViewById(int id, Class<T> type) {
        return type.cast(findViewById(id));
    }
}
