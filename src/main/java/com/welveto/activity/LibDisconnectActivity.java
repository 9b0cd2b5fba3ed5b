/*
 * Builds the report screen for a session that has ended from the starting intent's extras. It
 * shows a flag drawable chosen by country code, the country name, and the uploaded, downloaded and
 * duration texts as they arrive.
 */
package com.welveto.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.welveto.utils.ResourceHelper;

import free.vpn.turbo.telegram.R;

/**
 * Reports the session that has just ended: country, flag, bytes sent and received and how long it
 * lasted, from the extras LibMainActivity puts in.
 */
public abstract class LibDisconnectActivity extends LibBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_disconnect);
        // Extras are required: a launch without them throws NullPointerException at the first
        // getString.
        Bundle extras = getIntent().getExtras();
        // The flag is the drawable named ic_list_ plus the code, so jp gives ic_list_jp. When no
        // such drawable exists, the platform's default app icon shows.
        findViewById(R.id.disconnect_ivFlag, ImageView.class).setImageDrawable(ResourceHelper.getDrawable(
                getApplicationContext(), "ic_list_" + extras.getString("country_code"),
                getResources().getDrawable(android.R.drawable.sym_def_app_icon)));
        findViewById(R.id.disconnect_tvCountry, TextView.class).setText(extras.getString("country_name"));
        // Values come already formatted, and only a label is prefixed, giving for example
        // "Uploaded: 0 B".
        findViewById(R.id.disconnect_tvUploaded, TextView.class).setText("Uploaded: " + extras.getString("uploaded"));
        findViewById(R.id.disconnect_tvDownloaded, TextView.class).setText("Downloaded: " + extras.getString("downloaded"));
        findViewById(R.id.disconnect_tvDuration, TextView.class).setText("Duration: " + extras.getString("duration"));
    }
}
