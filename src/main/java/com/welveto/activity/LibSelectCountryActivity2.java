/*
 * Shows the server country list for the user to pick from and records the choice. onCreate colors
 * the title bar and list, wires a vertical RecyclerView to a ListCountryAdapter that shares the
 * countries list, then fills that list from the locally stored server data. Tapping a row calls
 * back into onSelect, which saves the lowercased short code under "current_country" and closes
 * with a slide-out animation. The back and home buttons close with the same animation. Subclasses
 * can swap the layout through getLayoutId, but it must still hold the titleBar TextView and the
 * list view.
 */
package com.welveto.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welveto.adapter.ListCountryAdapter;
import com.welveto.feature.ServerData;
import com.welveto.model.Country;
import com.welveto.utils.ResourceHelper;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LibSelectCountryActivity2 extends LibBaseActivity implements ListCountryAdapter.OnItemSelected {
    RecyclerView list;
    /**
     * Shared by reference with the adapter, so it is filled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<Country> countries = new ArrayList<>();
    ListCountryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        findViewById(R.id.titleBar,TextView.class).setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarColor",0));
        findViewById(R.id.titleBar,TextView.class).setTextColor(ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0));
        // tint the title bar icons with the title text color
        for(Drawable drawable :findViewById(R.id.titleBar,TextView.class).getCompoundDrawables()){
            if(drawable != null){
                drawable.setColorFilter(new PorterDuffColorFilter(ResourceHelper.getColor(getApplicationContext(),"ActionBarTextColor",0), PorterDuff.Mode.SRC_IN));
            }
        }
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        // The adapter must exist before setDataList runs, because that method notifies it after
        // filling countries.
        adapter = new ListCountryAdapter(countries, this
                ,ResourceHelper.getColor(getApplicationContext(),"Select_AdapterBackgroundColor",0)
                ,ResourceHelper.getColor(getApplicationContext(),"Select_AdapterItemTextColor",0));
        list = findViewById(R.id.list);
        list.setBackgroundColor(ResourceHelper.getColor(getApplicationContext(),"Select_ListviewBackgroundColor",0));
        list.setLayoutManager(manager);
        list.setAdapter(adapter);

        // If no stored data can be read, countries stays empty and the screen shows an empty list.
        setDataList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setDataList() {
        List<Country> list = ServerData.getListCountry(getApplicationContext());
        // A null result leaves whatever countries already held untouched, while an empty list
        // clears it.
        if (list != null) {
            countries.clear();
            countries.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelect(Country country) {
        // Stored lowercased because ServerData.getCountry compares against the lowercased short
        // code, so a short code of "US" is saved as "us".
        Saver.write(getApplicationContext(), "current_country", country.getCountryShort().toLowerCase());
        finish();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.right_out);
    }

    public int getLayoutId() {
        return R.layout.lib_activity_select_country2;
    }
}
