/*
 * Lists the countries from ServerData in a RecyclerView. A tap saves the chosen short code under
 * "current_country" and closes the screen. LibMainActivity then reads the country through
 * ServerData in its onResume.
 */
package com.welveto.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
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

public abstract class LibSelectCountryActivity extends LibBaseActivity
    implements ListCountryAdapter.OnItemSelected {
  /**
   * The adapter holds this same list object, so setDataList fills it in place and notifies rather
   * than replacing it.
   */
  List<Country> countries = new ArrayList<>();
  RecyclerView list;
  ListCountryAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lib_activity_select_country);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    Drawable upArrow = getResources().getDrawable(R.drawable.menu_back);
    upArrow.setColorFilter(
        ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
        PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    LinearLayoutManager verticalLayoutManagaer =
        new LinearLayoutManager(getApplicationContext());
    verticalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
    // The item background and text colors come from theme keys and fall back to 0.
    adapter =
        new ListCountryAdapter(
            countries,
            this,
            ResourceHelper.getColor(getApplicationContext(), "Select_AdapterBackgroundColor", 0),
            ResourceHelper.getColor(getApplicationContext(), "Select_AdapterItemTextColor", 0));
    list = findViewById(R.id.list);
    list.setBackgroundColor(
        ResourceHelper.getColor(getApplicationContext(), "Select_ListviewBackgroundColor", 0));
    list.setLayoutManager(verticalLayoutManagaer);
    list.setAdapter(adapter);
    setDataList();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow closes with a slide-out animation; the item is still passed to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      overridePendingTransition(R.anim.stay, R.anim.right_out);
    }
    return super.onOptionsItemSelected(item);
  }

  private void setDataList() {
    List<Country> listServer = ServerData.getListCountry(getApplicationContext());
    // A null result leaves the list empty, or unchanged.
    if (listServer != null) {
      countries.clear();
      countries.addAll(listServer);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onSelect(Country country) {
    // The code is stored in lowercase, whatever case getCountryShort returns.
    Saver.write(getApplicationContext(), "current_country", country.getCountryShort().toLowerCase());
    finish();
    overridePendingTransition(R.anim.stay, R.anim.right_out);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stay, R.anim.right_out);
  }

  /**
   * Overridden to return an empty string for this screen.
   */
  @Override
  public String getAppName() {
    return "";
  }
}
