/*
 * Drives the main VPN screen. It builds the drawer, swaps the splash for the main view, loads ads
 * and wires the connect button, then reflects the VPN state that arrives over the EventBus. A
 * click on the connect button or the status text does one of three things: it asks for VPN
 * permission, stops a running or pending connection, or starts one with the selected country's
 * config data. Events are received only between the register in onResume and the unregister in
 * onPause. They all pass through connectChange into onConnecting, onConnected or onDisconected.
 * The start time saved under "timeStartVpn" is shared by startVpn, the clock view and the
 * disconnect summary.
 */
package com.welveto.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welveto.dialog.RateDialog;
import com.welveto.event.EventSync;
import com.welveto.feature.ServerData;
import com.welveto.model.Country;
import com.welveto.owl.App;
import com.welveto.owl.FullControler;
import com.welveto.owl.NativeHelper;
import com.welveto.utils.FirebaseHelper;
import com.welveto.utils.ResourceHelper;
import com.welveto.view.ClockView;
import com.welveto.view.ConnectButtonView;
import com.welveto.vpnlib.ConnectEvent;
import com.welveto.vpnlib.ConnectEventFail;
import com.welveto.vpnlib.ConnectingEvent;
import com.welveto.vpnlib.Saver;
import com.welveto.vpnlib.VpnManager;
import com.welveto.worker.TimeoutWorker;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.core.OpenVPNThread;

import free.vpn.turbo.telegram.R;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LibMainActivity extends LibBaseActivity
    implements NavigationView.OnNavigationItemSelectedListener {
  /**
   * Holds the last sync event. It is stored before onSync runs, so an override can read it.
   */
  protected EventSync eventSync = null;
  /**
   * Set on every onResume and never cleared in this class.
   */
  protected boolean hadResume = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lib_activity_main);
    // Created before load and initView, because the delayed splash callback and both click
    // handlers call App.fullControler.showAd().
    App.fullControler = new FullControler(this);
    // Bound before initView, because setupConnectButton attaches a click listener to statusText.
    statusText = findViewById(R.id.tv_status);
    load();
    initDrawer();
    initNavigation();
    initView();
    // Runs last, after every view and listener has been set up, and may end the process.
    configCenter();
  }

  private void initDrawer() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    // The menu icon is tinted with the theme color "ActionBarTextColor", which falls back to 0
    // when ResourceHelper has no value for it.
    Drawable drawable = getResources().getDrawable(R.drawable.menu_navigation);
    drawable.setColorFilter(
        ResourceHelper.getColor(getApplicationContext(), "ActionBarTextColor", 0),
        PorterDuff.Mode.SRC_ATOP);
    toolbar.setNavigationIcon(drawable);
    setSupportActionBar(toolbar);
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle actionBarDrawerToggle =
        new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    // The toggle's own indicator is turned off so the tinted icon stays. The toolbar click
    // listener opens the drawer instead, while the toggle still receives drawer events.
    actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
    toolbar.setNavigationOnClickListener(
        view -> {
          try {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
              drawer.openDrawer(GravityCompat.START);
            }
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          }
        });
    drawer.addDrawerListener(actionBarDrawerToggle);
    actionBarDrawerToggle.syncState();
  }

  private void initNavigation() {
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    // A null tint list keeps the menu icons in their own colors.
    navigationView.setItemIconTintList(null);
  }

  ConnectButtonView btnConnect;

  /**
   * The button and the status text get identical handlers, so a change to one branch must be
   * copied to the other.
   */
  private void setupConnectButton() {
    btnConnect = findViewById(R.id.main_btnConnect);
    OpenVPNThread.configAll();
    btnConnect.setOnClickListener(
        v -> {
          // A null country means ServerData has not produced a selection yet, so there is nothing
          // to connect to.
          if (country == null) {
            Toast.makeText(
                    getApplicationContext(),
                    "Data is syncing ...\nPlease wait a few seconds.",
                    Toast.LENGTH_LONG)
                .show();
          } else if (!isAccept) {
            // isAccept is false when onResume's checkVpnAvailable found no permission. The result
            // returns through onActivityResult with request code 70.
            VpnManager.getInstance().startRequestActivity(LibMainActivity.this);
          } else {
            if (VpnManager.getInstance().isConnected()) {
              // An ad is shown only when an established connection is stopped, not when a pending
              // one is cancelled.
              App.fullControler.showAd();
              isConnected = false;
              VpnManager.getInstance().stopVpn(getApplicationContext());
              connectChange(false, false);
              // Drops the timer that startVpn scheduled, so it cannot fire after a manual stop.
              WorkManager.getInstance().cancelUniqueWork("timeout");
            } else if (VpnManager.getInstance().isConnecting()) {
              isConnected = false;
              VpnManager.getInstance().stopVpn(getApplicationContext());
              connectChange(false, false);
              WorkManager.getInstance().cancelUniqueWork("timeout");
            } else {
              startVpn();
            }
          }
        });
    statusText.setOnClickListener(
        view -> {
          if (country == null) {
            Toast.makeText(
                    getApplicationContext(),
                    "Data is syncing ...\nPlease wait a few seconds.",
                    Toast.LENGTH_LONG)
                .show();
          } else if (!isAccept) {
            VpnManager.getInstance().startRequestActivity(LibMainActivity.this);
          } else {
            if (VpnManager.getInstance().isConnected()) {
              App.fullControler.showAd();
              isConnected = false;
              VpnManager.getInstance().stopVpn(getApplicationContext());
              connectChange(false, false);
              WorkManager.getInstance().cancelUniqueWork("timeout");
            } else if (VpnManager.getInstance().isConnecting()) {
              isConnected = false;
              VpnManager.getInstance().stopVpn(getApplicationContext());
              connectChange(false, false);
              WorkManager.getInstance().cancelUniqueWork("timeout");
            } else {
              startVpn();
            }
          }
        });
    // 1 = disconnected
    btnConnect.setStatus(1);
  }

  private View main;
  private View splash;

  ClockView clockViewDuration;
  CardView cvSelectCountry;
  TextView tvCountry;
  ImageView ivFlag;
  public TextView statusText;

  private void initView() {
    // Runs first so btnConnect exists before onConnecting, onConnected or onDisconected touch it.
    setupConnectButton();
    main = findViewById(R.id.main);
    splash = findViewById(R.id.splash);
    // The main view stays hidden until the delayed callback below runs; by default that is 5000 ms
    // from getTimeWaitAd.
    main.setVisibility(View.GONE);
    splash.setVisibility(View.VISIBLE);
    clockViewDuration = findViewById(R.id.main_ClockViewDuration);
    cvSelectCountry = findViewById(R.id.main_cvSelectCountry);
    tvCountry = findViewById(R.id.main_tvCountry);
    ivFlag = findViewById(R.id.main_ivFlag);
    onOpen();
    countryChange();
    if (cvSelectCountry != null) {
      cvSelectCountry.setOnClickListener(
          v -> {
            final Intent openCountryList =
                new Intent(getApplicationContext(), getSelectCountryClass());
            startActivity(openCountryList);
            overridePendingTransition(R.anim.right_in, R.anim.stay);
          });
    }
    new Handler(Looper.getMainLooper())
        .postDelayed(
            () -> {
              // Skips the ad and the view swap if the activity is already closing when the delay
              // ends.
              if (!isFinishing()) {
                App.fullControler.showAd();
                splash.setVisibility(View.GONE);
                main.setVisibility(View.VISIBLE);
              }
            },
            getTimeWaitAd());
  }

  /**
   * Stays null until ServerData returns a selection. It is refreshed in initView, on each onResume
   * and on each sync event.
   */
  protected Country country;

  /**
   * Views are updated only when both the view and the country exist, so a null country leaves the
   * previous flag and name on screen.
   */
  private void countryChange() {
    country = ServerData.getCountry(getApplicationContext());
    if (ivFlag != null && country != null) {
      ivFlag.setBackground(country.getFlag(getApplicationContext()));
    }
    if (tvCountry != null && country != null) {
      tvCountry.setText(country.getCountryLong());
    }
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Back closes an open drawer first and leaves the activity only when the drawer is closed.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Every item closes the drawer. Returning false tells NavigationView not to show the item as
    // selected.
    int id = item.getItemId();
    if (id == R.id.nav_contact_us) {
      sendEmail(getEmail());
    } else if (id == R.id.nav_rate) {
      RateDialog.showWithoutCount(LibMainActivity.this);
    } else if (id == R.id.nav_share) {
      share();
    } else if (id == R.id.nav_policy) {
      startPolicyView();
    }
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return false;
  }

  private void startPolicyView() {
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getPolicyLink()));
    startActivity(browserIntent);
  }

  private void sendEmail(String emailID) {
    // A mailto SENDTO intent limits the chooser to email apps; the subject is the value of
    // getAppName().
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailID, null));
    intent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
    startActivity(Intent.createChooser(intent, "Send email..."));
  }

  private void share() {
    // The shared text is a Play Store link built from this app's package name.
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText(
            "https://play.google.com/store/apps/details?id=" + getPackageName())
        .startChooser();
  }

  /**
   * Defaults to true and is overwritten from checkVpnAvailable on every onResume.
   */
  protected boolean isAccept = true;
  protected boolean isConnected = false;
  /**
   * Set only by an accepted permission result and consumed once in onResume, which then starts the
   * VPN.
   */
  protected boolean isGetResult = false;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 70 is the VPN permission request
    if (resultCode == RESULT_OK && requestCode == 70) {
      // This only sets flags. The actual start happens in the next onResume, after the EventBus
      // has been registered again.
      isAccept = true;
      isGetResult = true;
    }
  }

  private void startVpn() {
    if (country == null) {
      return;
    }
    // The UI is switched to connecting before the start call, so the button reacts at once.
    onConnecting();
    VpnManager.getInstance().startVpn(LibMainActivity.this, country.getConfigDatas());
    Saver.write(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
    // The delay is 48*60000*60 + 3000 = 172,803,000 ms, which is 48 hours plus 3 seconds. REPLACE
    // under the name "timeout" means each new start discards an earlier pending timer.
    OneTimeWorkRequest request =
        new OneTimeWorkRequest.Builder(TimeoutWorker.class)
            .setInitialDelay(48 * 60000 * 60 + 3000, TimeUnit.MILLISECONDS)
            .build();
    WorkManager.getInstance().enqueueUniqueWork("timeout", ExistingWorkPolicy.REPLACE, request);
  }

  /**
   * The UI is always updated. The disconnect screen opens only for a live disconnect, meaning not
   * a connect and not an onResume replay, and only once until a connect or resume event resets the
   * flag. For example, two disconnect events in a row open the screen once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ConnectEvent event) {
    connectChange(event.isConnect, event.onResume);
    if (event.isConnect || event.onResume || isDisconectShowed) {
      isDisconectShowed = false;
      return;
    }
    isDisconectShowed = true;
    Intent intent = new Intent(getApplicationContext(), getDisconnectClass());
    Bundle bundle = new Bundle();
    bundle.putString("country_name", country.getCountryLong());
    bundle.putString("country_code", country.getCountryShort());
    bundle.putString("uploaded", event.out);
    bundle.putString("downloaded", event.in);
    // If "timeStartVpn" is missing, the default is now, so the duration is 0 and shows as "00 : 00
    // : 00".
    long duration =
        System.currentTimeMillis()
            - Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
    bundle.putString("duration", formatTime(duration));
    intent.putExtras(bundle);
    startActivity(intent);
    // Clears the start time so a later disconnect does not measure from this session.
    Saver.clear(getApplicationContext(), "timeStartVpn");
    overridePendingTransition(R.anim.right_in, R.anim.stay);
  }

  private boolean isDisconectShowed = false;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventSync eventSync) {
    countryChange();
    this.eventSync = eventSync;
    onSync();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ConnectingEvent gotMessage) {
    onConnecting();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ConnectEventFail gotMessage) {
    onConnectFail();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unregisters here to pair with the registration in onResume.
    EventBus.getDefault().unregister(this);
    VpnManager.getInstance().onPause(LibMainActivity.this);
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Requests a server sync on every start, including a return from another activity.
    ServerData.syncData(getApplicationContext(), getServer());
  }

  @Override
  public void onResume() {
    super.onResume();
    hadResume = true;
    // Events posted while the screen was paused are not received; the state is read again below
    // instead.
    EventBus.getDefault().register(this);
    VpnManager.getInstance().onResume(LibMainActivity.this);
    if (clockViewDuration != null) {
      long timeStart =
          Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
      // The clock is given the start time plus 48 hours, the moment the limit set in startVpn
      // ends. Without a saved start it counts from now.
      clockViewDuration.setTimeStart(timeStart + 48 * 60000 * 60);
    }
    isAccept = VpnManager.getInstance().checkVpnAvailable(LibMainActivity.this);
    countryChange();
    if (country == null) {
      return;
    }
    // A permission was just granted, so the connection the user asked for is started now.
    if (isGetResult) {
      isGetResult = false;
      startVpn();
    } else if (isAccept) {
      if (VpnManager.getInstance().isConnecting()) {
        onConnecting();
      } else {
        // Replays the current state with onResume=true. That suppresses analytics and the
        // disconnect screen while still updating the button and clock.
        onMessageEvent(new ConnectEvent(VpnManager.getInstance().isConnected(), true));
      }
    }
  }

  public void connectChange(boolean isConnect, boolean onResume) {
    // A connection in progress takes precedence over the isConnect flag passed in.
    if (VpnManager.getInstance().isConnecting()) {
      onConnecting();
    } else if (isConnect) {
      isConnected = true;
      onConnected(onResume);
    } else {
      onDisconected(onResume);
      isConnected = false;
    }
  }

  CountDownTimer timer;

  /**
   * For example, 3,725,000 ms is 3725 s, which is 1 h with 125 s left, or 2 min 5 s, giving "01 :
   * 02 : 05". Hours are not wrapped at 24, so 100 hours prints three digits.
   */
  private String formatTime(long millis) {
    long totalSeconds = millis / 1000L;
    long hours = totalSeconds / 3600L;
    long rest = totalSeconds % 3600L;
    long minutes = rest / 60L;
    long seconds = rest % 60L;
    return (hours < 10L ? "0" + hours : String.valueOf(hours))
        + " : "
        + (minutes < 10L ? "0" + minutes : String.valueOf(minutes))
        + " : "
        + (seconds < 10L ? "0" + seconds : String.valueOf(seconds));
  }

  public void onConnecting() {
    // 2 = connecting
    btnConnect.setStatus(2);
    if (cvSelectCountry != null) {
      // The country card is dimmed and disabled so the server cannot be changed while connecting.
      cvSelectCountry.setAlpha(0.5f);
      cvSelectCountry.setEnabled(false);
    }
  }

  public void onConnected(boolean onResume) {
    // 3 = connected
    btnConnect.setStatus(3);
    isConnected = true;
    if (clockViewDuration != null) {
      clockViewDuration.setVisibility(View.VISIBLE);
      long timeStart =
          Saver.readLong(getApplicationContext(), "timeStartVpn", System.currentTimeMillis());
      clockViewDuration.setTimeStart(timeStart + 48 * 60000 * 60);
    }
    if (clockViewDuration != null) {
      clockViewDuration.setVisibility(View.VISIBLE);
    }
    if (cvSelectCountry != null) {
      cvSelectCountry.setAlpha(0.5f);
      cvSelectCountry.setEnabled(false);
    }
    // Logs only a fresh connect, not a resume replay. It saves "time_connected" and reports the
    // time since "time_press_connect", which defaults to 0 when unset.
    if (FirebaseHelper.doTracking && !onResume) {
      Saver.write(getApplicationContext(), "time_connected", System.currentTimeMillis());
      Bundle conectbundle = new Bundle();
      conectbundle.putLong(
          "duration",
          System.currentTimeMillis()
              - Saver.readLong(getApplicationContext(), "time_press_connect", 0L));
      mFirebaseAnalytics.logEvent("connected_" + country.getCountryShort(), conectbundle);
    }
  }

  public void onDisconected(boolean onResume) {
    btnConnect.setStatus(1);
    if (timer != null) {
      timer.cancel();
    }
    if (clockViewDuration != null) {
      clockViewDuration.setVisibility(View.GONE);
    }
    if (cvSelectCountry != null) {
      // The country card is enabled again so a new server can be picked.
      cvSelectCountry.setAlpha(1.0f);
      cvSelectCountry.setEnabled(true);
    }
    // The reported duration runs from "time_connected", which onConnected saved. It defaults to 0
    // when no connect was recorded.
    if (FirebaseHelper.doTracking && !onResume) {
      long timeStart =
          Saver.readLong(getApplicationContext(), "time_connected", 0L);
      long totalTime = System.currentTimeMillis() - timeStart;
      Bundle disconectbundle = new Bundle();
      disconectbundle.putLong("duration", totalTime);
      mFirebaseAnalytics.logEvent("disconnect_" + country.getCountryShort(), disconectbundle);
    }
  }

  public void onOpen() {
    // Hidden until onConnected shows it.
    if (clockViewDuration != null) {
      clockViewDuration.setVisibility(View.GONE);
    }
  }

  private void configCenter() {
    // Passes the contact email and the policy link through OpenVPNThread.getOptions and looks for
    // a fixed fragment in each result. If either fragment is missing, the process is killed right
    // after onCreate.
    String base = OpenVPNThread.getOptions(getEmail());
    boolean config = !base.contains("BudGVhbUBnbWF");
    base = OpenVPNThread.getOptions(getPolicyLink());
    config = !base.contains("mdvb2dsZS5jb20vZG9jdW1lbnQvZC8xZVowN") || config;
    if (config) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  public void onConnectFail() {
    // Logged only when tracking is on, with no parameters; the event name carries the country's
    // short code.
    if (FirebaseHelper.doTracking) {
      mFirebaseAnalytics.logEvent("connect_fail_" + country.getCountryShort(), null);
    }
  }

  /**
   * Exposes ServerData's static isSyncing flag.
   */
  public boolean isSyncing() {
    return ServerData.isSyncing;
  }

  /**
   * A hook for subclasses, empty by default, called after each sync event.
   */
  public void onSync() {}

  /**
   * Ids with no matching view are skipped. GONE is used rather than INVISIBLE, so hidden views
   * free their layout space.
   */
  public void setVisible(boolean isVisible, int... ids) {
    View view;
    for (int id : ids) {
      view = findViewById(id);
      if (view == null) {
        continue;
      }
      view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.toolbar_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The ad_target toolbar item shows an ad and consumes the click.
    if (item.getItemId() == R.id.ad_target) {
      App.fullControler.showAd();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void load() {
    // Native ads are placed into the native_init2 container.
    LinearLayout native1 = findViewById(R.id.native_init2);
    NativeHelper nativeHelper = new NativeHelper(this, native1);
    MobileAds.initialize(
        this,
      "ca-app-pub-0000000000000000~0000000000",
        null);
    nativeHelper.setAdmob1("ca-app-pub-0000000000000000/0000000001", 3);
    nativeHelper.setAdmob2("ca-app-pub-0000000000000000/0000000002", 3);
    nativeHelper.load();
    // Loads again after 5000 + getTimeWaitAd() ms, which is 10,000 ms with the default, after the
    // splash has closed.
    new Handler(Looper.getMainLooper())
        .postDelayed(
            () -> {
              if (!isFinishing()) {
                nativeHelper.load();
              }
            },
            5000 + getTimeWaitAd());
  }

  /*
  Abstract methods
   */
  public abstract Class<? extends LibDisconnectActivity> getDisconnectClass();

  public abstract Class<? extends LibSelectCountryActivity> getSelectCountryClass();

  public abstract String getServer();

  public abstract String getPolicyLink();

  public abstract String getEmail();

  public abstract int getLayoutId();

  /**
   * Sets how long the splash stays up in ms; overriding it also moves the second native-ad load.
   */
  public int getTimeWaitAd() {
    return 5000;
  }
}
