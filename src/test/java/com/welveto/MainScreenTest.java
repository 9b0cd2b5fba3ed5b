package com.welveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.welveto.feature.ServerData;
import com.welveto.owl.App;
import com.welveto.utils.FileUtils;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSplashThenMainScreenWithInterstitialAndNativeAd() throws Exception {
        startMain();
        boolean[] shown = {false};
        App.fullControler.full1.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0] = true;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main).getVisibility());
        idle(main.getTimeWaitAd());
        assertTrue(shown[0]);
        assertEquals(View.GONE, main.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.native_init2)).getChildCount());
    }

    @Test
    public void syncCachesTheListAndShowsTheCurrentCountry() throws Exception {
        startMain();
        assertEquals(3, ServerData.getListCountry(context).size());
        assertEquals("Japan", text(R.id.main_tvCountry));
        assertEquals("TAP TO CONNECT", text(R.id.tv_status));
    }

    @Test
    public void currentCountryFallsBackToTheFirstWhenNotListed() throws Exception {
        assertNull(ServerData.getCountry(context));
        FileUtils.save(context, "a", "[{\"countryShort\":\"US\",\"countryLong\":\"United States\"},"
                + "{\"countryShort\":\"SG\",\"countryLong\":\"Singapore\"}]");
        assertEquals("United States", ServerData.getCountry(context).getCountryLong());
        Saver.write(context, "current_country", "sg");
        assertEquals("Singapore", ServerData.getCountry(context).getCountryLong());
    }

    @Test
    public void failedSyncOnFirstRunSaysServersAreBusy() throws Exception {
        Saver.write(context, "server", serve() + "missing.php");
        startMain();
        assertNull(FileUtils.read(context, "a"));
        assertEquals("Unfortunately, Servers are too busy.\nPlease try again later", text(R.id.tv_status));
    }

    @Test
    public void failedSyncKeepsTheCachedList() throws Exception {
        FileUtils.save(context, "a", "[{\"countryShort\":\"JP\",\"countryLong\":\"Japan\"}]");
        Saver.write(context, "server", serve() + "missing.php");
        startMain();
        assertNotNull(ServerData.getCountry(context));
        assertEquals("Japan", text(R.id.main_tvCountry));
    }
}
