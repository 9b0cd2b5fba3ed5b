/*
 * Opens two library screens the app never subclasses, through small subclasses declared here, and
 * checks their own behaviour. The menu test taps each item: it unwraps the mail and share chooser
 * intents through EXTRA_INTENT, reads the policy intent directly, expects a dialog on rate and
 * expects back to finish. The country test loads the stub server list from disk and checks that a
 * tap saves the choice and closes the screen.
 */
package com.welveto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.welveto.activity.LibMenuActivity;
import com.welveto.activity.LibSelectCountryActivity2;
import com.welveto.vpnlib.Saver;

import free.vpn.turbo.telegram.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The library screens the app itself does not subclass, through subclasses of the test's own. */
public class LibraryScreensTest extends AppTestBase {

    /**
     * Supplies the contact address, policy link and layout that LibMenuActivity asks its
     * subclasses for.
     */
    public static class Menu extends LibMenuActivity {
        @Override
        public String getEmail() {
            return "support@vpnapp.example";
        }

        @Override
        public String getPolicyLink() {
            return "https://policy.example/privacy";
        }

        @Override
        public int getLayoutId() {
            return R.layout.lib_activity_menu;
        }
    }

    /**
     * Adds nothing; the country screen is built through this subclass, as the menu screen is.
     */
    public static class Countries extends LibSelectCountryActivity2 {
    }

    @Test
    public void menuScreenItems() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.menu_contact).performClick();
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI, the scheme-specific part is the address alone.
        assertEquals("support@vpnapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Turbo VPN", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        menu.findViewById(R.id.menu_share).performClick();
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with an id query naming this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=free.vpn.turbo.telegram"));
        menu.findViewById(R.id.menu_policy).performClick();
        assertEquals("https://policy.example/privacy", shadowOf(menu).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.menu_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu.findViewById(R.id.backBtn).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void countryListSavesTheChoice() throws Exception {
        cacheServerList();
        Countries countries = Robolectric.buildActivity(Countries.class).setup().get();
        // The list fills only after a short idle, so it is read after that.
        idle(100);
        assertEquals("Select Country", text(countries, R.id.titleBar));
        RecyclerView list = countries.findViewById(R.id.list);
        // The stub list holds three countries, with the US first, saved as the lower-case code us.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals("us", Saver.readString(context, "current_country", null));
        assertTrue(countries.isFinishing());
    }
}
