/*
 * Robolectric tests of the main screen, run through AppTestBase helpers (startMain, idle,
 * watchInterstitial, text, serve) and the main, context and controller state those helpers leave
 * for each test. They cover the splash-to-main switch with its interstitial and native ads, the
 * server-list sync cached in file "a" and read back by ServerData, choosing a country in
 * SelectCountry, the drawer and toolbar actions, and the rate dialog. The rate dialog keeps its
 * counters through Saver under "rate_count" and "open_count".
 */
package com.welveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welveto.dialog.RateDialog;
import com.welveto.feature.ServerData;
import com.welveto.owl.INativeAd;
import com.welveto.owl.Main;
import com.welveto.owl.NativeHelper;
import com.welveto.owl.SelectCountry;
import com.welveto.utils.FileUtils;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    @Test
    public void startShowsSplashThenMainScreenWithInterstitialAndNativeAd() throws Exception {
        startMain();
        // The flag array comes from watchInterstitial before the wait, so a show during the splash
        // wait sets shown[0] for the later assert.
        boolean[] shown = watchInterstitial();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main).getVisibility());
        // Idling for getTimeWaitAd() moves the clock past the splash wait. After that the splash
        // must be gone and the main layout visible.
        idle(main.getTimeWaitAd());
        assertTrue(shown[0]);
        assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
        // One child in native_init2 means exactly one native ad was placed.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.native_init2)).getChildCount());
    }

    @Test
    public void nativeAdFallsBackToTheNextWhenOneFails() throws Exception {
        startMain();
        LinearLayout slot = new LinearLayout(main);
        NativeHelper helper = new NativeHelper(main, slot);
        // The ads stub fails any null or empty unit id with error 3, so this first ad fails and
        // the helper has to fall back to admob2.
        helper.setAdmob1("", INativeAd.SIZE_100);
        helper.setAdmob2("ca-app-pub-0000000000000000/0000000002", INativeAd.SIZE_120);
        helper.load();
        // Both ad results are posted to the main looper, so idle(0) runs them before the checks.
        idle(0);
        assertEquals(1, slot.getChildCount());
        // The slot height is the size in dp scaled by screen density. At density 2.0, SIZE_120
        // gives 240 px, so a match shows the second ad's size was used.
        assertEquals(Math.round(120 * main.getResources().getDisplayMetrics().density),
                slot.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void syncCachesTheListAndShowsTheCurrentCountry() throws Exception {
        startMain();
        // The list served for the tests holds three countries. The sync must have stored all of
        // them.
        assertEquals(3, ServerData.getListCountry(context).size());
        assertEquals("Japan", text(main, R.id.main_tvCountry));
        assertEquals("TAP TO CONNECT", text(main, R.id.tv_status));
    }

    @Test
    public void currentCountryFallsBackToTheFirstWhenNotListed() throws Exception {
        // With no cached list in file "a" yet, there is no current country.
        assertNull(ServerData.getCountry(context));
        FileUtils.save(context, "a", "[{\"countryShort\":\"US\",\"countryLong\":\"United States\"},"
                + "{\"countryShort\":\"SG\",\"countryLong\":\"Singapore\"}]");
        // Nothing is saved under "current_country", so the first entry in the list is used.
        assertEquals("United States", ServerData.getCountry(context).getCountryLong());
        // The saved code is lower case ("sg") and still selects "SG", so the match ignores case.
        Saver.write(context, "current_country", "sg");
        assertEquals("Singapore", ServerData.getCountry(context).getCountryLong());
    }

    @Test
    public void failedSyncOnFirstRunSaysServersAreBusy() throws Exception {
        // Pointing the server setting at a path that does not exist makes the sync request fail.
        Saver.write(context, "server", serve() + "missing.php");
        startMain();
        assertNull(FileUtils.read(context, "a"));
        assertEquals("Unfortunately, Servers are too busy.\nPlease try again later", text(main, R.id.tv_status));
    }

    @Test
    public void failedSyncKeepsTheCachedList() throws Exception {
        // The list is cached before the failing sync, so the test can check that the failure
        // leaves it in place.
        FileUtils.save(context, "a", "[{\"countryShort\":\"JP\",\"countryLong\":\"Japan\"}]");
        Saver.write(context, "server", serve() + "missing.php");
        startMain();
        assertNotNull(ServerData.getCountry(context));
        assertEquals("Japan", text(main, R.id.main_tvCountry));
    }

    @Test
    public void countryCardOpensTheListAndTheChoiceShows() throws Exception {
        // Opened before any sync, SelectCountry has nothing to show.
        SelectCountry empty = Robolectric.buildActivity(SelectCountry.class).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.list)).getAdapter().getItemCount());
        startMain();
        main.findViewById(R.id.main_cvSelectCountry).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCountry.class.getName(), open.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the test builds
        // SelectCountry from that intent.
        SelectCountry select = Robolectric.buildActivity(SelectCountry.class, open).setup().get();
        idle(100);
        // Index 2 is the third row; Singapore is third in the served list.
        ViewGroup singapore = (ViewGroup) ((RecyclerView) select.findViewById(R.id.list)).getChildAt(2);
        assertEquals("Singapore", ((TextView) singapore.findViewById(R.id.tv_country)).getText().toString());
        singapore.performClick();
        assertTrue(select.isFinishing());
        // Pausing and resuming Main is what makes the saved choice appear in the assert below.
        controller.pause().resume();
        assertEquals("Singapore", text(main, R.id.main_tvCountry));
    }

    /**
     * Unwraps a chooser: it checks for ACTION_CHOOSER and returns the intent wrapped in
     * EXTRA_INTENT.
     */
    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerItemsAndToolbarAd() throws Exception {
        startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_contact_us, 0);
        Intent mail = chosen(shadowOf(main).getNextStartedActivity());
        // The scheme-specific part is the data URI without its scheme, here just the address.
        assertEquals("support@vpnapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Turbo VPN", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        menu.performIdentifierAction(R.id.nav_share, 0);
        assertEquals(STORE_LINK, chosen(shadowOf(main).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.nav_policy, 0);
        assertEquals("https://policy.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The watch starts only now, so just the toolbar ad's click can set the flag.
        boolean[] shown = watchInterstitial();
        shadowOf(main).clickMenuItem(R.id.ad_target);
        assertTrue(shown[0]);
    }

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=free.vpn.turbo.telegram";

    /**
     * Opens the dialog without touching the counter, sets the stars, presses the given button,
     * then idles so toasts and started activities are recorded.
     */
    private void rate(float stars, int button) {
        RateDialog.showWithoutCount(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void rateDialogAnswers() throws Exception {
        startMain();
        // Zero stars with the positive button gives an error toast and leaves the dialog open.
        rate(0, AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.rateError), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The negative button stores rate_count 1.
        rate(5, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, Saver.readInt(context, "rate_count", 0));
        // Three stars thanks the user and stores -1 in rate_count, which stops later prompts (see
        // the end of the next test).
        rate(3, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Thanks for Rating us", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Saver.readInt(context, "rate_count", 0));
        Saver.write(context, "rate_count", 7);
        // Four stars opens the store listing through the web link and also stores -1.
        rate(4, AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_LINK, shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(-1, Saver.readInt(context, "rate_count", 0));
        // With no app for the web link, the market link is opened.
        shadowOf(main.getApplication()).checkActivities(true);
        // Only the market intent gets a resolving activity. With checkActivities(true),
        // Robolectric throws ActivityNotFoundException for any intent that resolves to nothing.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), store);
        rate(5, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=free.vpn.turbo.telegram", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogPromptsOnEveryFifthOpen() throws Exception {
        Saver.write(context, "rate_count", 3);
        // With rate_count at 3, the start shows no dialog, but the next Main.show does, and
        // open_count reads 2 after these two opens.
        startMain();
        assertNull(ShadowDialog.getLatestDialog());
        Main.show(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, Saver.readInt(context, "open_count", 0));
        Saver.write(context, "rate_count", 99);
        // Clearing the latest dialog makes the next check see only the RateDialog.show call that
        // follows.
        ShadowDialog.reset();
        RateDialog.show(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A count of 99 still prompts and is reset to 1.
        assertEquals(1, Saver.readInt(context, "rate_count", 0));
        Saver.write(context, "rate_count", -1);
        ShadowDialog.reset();
        RateDialog.show(main);
        // A count of -1 shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
