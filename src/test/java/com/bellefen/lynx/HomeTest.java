/*
 * Runs the home screen in Robolectric and checks four things: the SSID in its title, its four-cell
 * module grid, the double back press that exits, and how the open screens react to Wi-Fi
 * connectivity broadcasts. Each test builds real activities through the base-class helpers. It
 * then checks what they would open by popping the intents they started from Robolectric shadows,
 * without launching those screens. The Wi-Fi test briefly points the "lynx.url" system property
 * elsewhere. A finally block sets it back to the stub device's URL, so later requests still reach
 * the stub.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.bellefen.lynx.activity.DeviceManageActivity;
import com.bellefen.lynx.activity.FactoryModeActivity;
import com.bellefen.lynx.activity.FileManageActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.IndexActivity;
import com.bellefen.lynx.activity.NetworkSettingActivity;
import com.bellefen.lynx.activity.PersonalCenterActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.activity.WiFiSettingActivity;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.util.NetUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeTest extends DeviceTestBase {

    @Test
    public void titleIsTheSsidAndEachModuleOpensItsScreen() {
        // The Wi-Fi state is set up before the activity is created, so the title bar shows the
        // SSID given to connectedTo.
        HomeActivity home = openOnWiFi(HomeActivity.class, connectedTo("Lynx-5G"));
        assertEquals("Lynx-5G", text(home, R.id.titleBarTitleTv));
        GridView grid = home.findViewById(R.id.moduleGv);
        String[] labels = {"Device management", "Network settings", "File manager", "Personal center"};
        Class<?>[] screens = {DeviceManageActivity.class, NetworkSettingActivity.class,
                FileManageActivity.class, PersonalCenterActivity.class};
        assertEquals(4, grid.getChildCount());
        // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
        // started by its own click.
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.moduleTv)).getText().toString());
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertTrue(started(next, screens[i]));
            // Cell 2 is the file manager, and it must carry the storage volume extra. The default
            // of 0 makes a missing extra fail the check, unless LYNX_STORAGE happens to be 0.
            if (i == 2) {
                assertEquals(LynxConstant.LYNX_STORAGE, next.getIntExtra("storageVolume", 0));
            }
        }
    }

    @Test
    public void backTwiceWithinASecondLeaves() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.onBackPressed();
        // The first press only arms the exit. After 1200 ms the one-second window has passed, so
        // the second press arms it again instead of leaving. Only the third press, made right
        // away, finishes the activity.
        Thread.sleep(1200);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void losingWiFiSendsEveryScreenButLoginAndEntryToAdminLogin() {
        IndexActivity index = open(IndexActivity.class);
        // This pops the admin-login intent the launcher starts when it opens. The null check at
        // the end then sees only what the broadcasts started.
        shadowOf(index).getNextStartedActivity();
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        HomeActivity home = open(HomeActivity.class);
        // Two screens handle the loss themselves.
        FactoryModeActivity factory = open(FactoryModeActivity.class);
        WiFiSettingActivity wifi = open(WiFiSettingActivity.class);
        // A URL different from the stub's, so the test can tell whether NetUtils picks up the
        // property after a CONNECTED broadcast.
        String moved = "http://127.0.0.1:1";
        System.setProperty("lynx.url", moved);
        try {
            wiFiBroadcast(NetworkInfo.State.CONNECTED);
            assertNull(shadowOf(home).getNextStartedActivity());
            assertEquals(moved, NetUtils.getUrl());
        } finally {
            // Later requests in this test and in other tests go through NetUtils, so the stub URL
            // has to be back in place.
            System.setProperty("lynx.url", device.getUrl());
        }
        // On disconnect, home, factory mode and Wi-Fi setting each start admin login alone. Admin
        // login and the launcher start nothing.
        wiFiBroadcast(NetworkInfo.State.DISCONNECTED);
        assertTrue(loginAlone(shadowOf(home).getNextStartedActivity()));
        assertTrue(loginAlone(shadowOf(factory).getNextStartedActivity()));
        assertTrue(loginAlone(shadowOf(wifi).getNextStartedActivity()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /** Sets the Wi-Fi state and sends the connectivity broadcast the system sends. */
    private static void wiFiBroadcast(NetworkInfo.State state) {
        Context app = RuntimeEnvironment.getApplication();
        // The same available NetworkInfo is stored in the shadow ConnectivityManager and sent as
        // the broadcast extra. Receivers that query the manager and receivers that read the extra
        // therefore see the same state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // The caller asserts right after this returns, so the receivers must already have run by
        // then.
        waitFor(() -> true);
    }
}
