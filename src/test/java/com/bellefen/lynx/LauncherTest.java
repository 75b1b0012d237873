/*
 * Drives the entry flow screen by screen. Each step opens the next activity from the intent the
 * previous one started, so extras such as the SSID pass along as in the real app. Timing is
 * checked by advancing the main looper by hand with idleFor. The join step reads the network that
 * the password screen added to the shadow WifiManager.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.IndexActivity;
import com.bellefen.lynx.activity.LoadingActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.activity.WiFiChooseActivity;
import com.bellefen.lynx.activity.WiFiPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;

/** The entry screens: launcher, splash, Wi-Fi choice and Wi-Fi password. */
public class LauncherTest extends DeviceTestBase {

    @Test
    public void launcherPassesTheConnectedSsidToAdminLoginAndCloses() {
        // Later assertions call App.getContext(), so the runner must be using the app's own
        // Application subclass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        IndexActivity index = openOnWiFi(IndexActivity.class, connectedTo("Lynx-5G"));
        Intent next = shadowOf(index).getNextStartedActivity();
        assertTrue(started(next, WiFIAdminLoginActivity.class));
        assertEquals("Lynx-5G", next.getStringExtra("SSID"));
        assertTrue(index.isFinishing());
    }

    @Test
    public void launcherPassesAnEmptySsidWithoutWiFi() {
        IndexActivity index = open(IndexActivity.class);
        // Without Wi-Fi the SSID extra is present and empty. If it were absent, getStringExtra
        // would return null.
        assertEquals("", shadowOf(index).getNextStartedActivity().getStringExtra("SSID"));
    }

    @Test
    public void splashSetsTheChosenLanguageAndOpensHomeAfterOneAndAHalfSeconds() {
        LoadingActivity loading = open(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("language", "zh"));
        // The locale is read from App's context, which shows the language change reached the
        // application, not just this activity.
        assertEquals("zh", App.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("管理员登录", App.getContext().getString(R.string.admin_login));
        // Nothing has started after 1400 ms, and home has started after 100 ms more (1500 in
        // total). Together the two checks bound the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(started(shadowOf(loading).getNextStartedActivity(), HomeActivity.class));
    }

    @Test
    public void wiFiChooseListsTheScanAndJoinOpensAdminLoginWithTheSsid() {
        // The two scan results are listed in scan order, so row 1 is "Cafe", the second result.
        WiFiChooseActivity choose = openOnWiFi(WiFiChooseActivity.class, wifi -> shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Lynx-5G", "00:11:22:33:44:55", "", -40, 5180),
                ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:66", "", -70, 2412))));
        ListView list = choose.findViewById(R.id.wifiScanResultLv);
        // The list fills after the activity opens, so the test waits for both rows before reading
        // them.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.ssidTv)).getText().toString());
        assertEquals(View.GONE, choose.findViewById(R.id.promptLy).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        WiFiPasswordActivity password = open(WiFiPasswordActivity.class, shadowOf(choose).getNextStartedActivity());
        assertEquals("Lynx-5G", text(password, R.id.wifiSsidTv));
        assertEquals("Enter the password for \"Lynx-5G\"", text(password, R.id.inputPromptTv));
        type(password, R.id.passwordEt, "lynx1234");
        click(password, R.id.joinBtn);
        WifiConfiguration joined = ((WifiManager) password.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        // WifiConfiguration keeps an ASCII SSID and pre-shared key wrapped in double quotes. That
        // is why the quotes appear in the expected values.
        assertEquals("\"Lynx-5G\"", joined.SSID);
        assertEquals("\"lynx1234\"", joined.preSharedKey);
        Intent login = shadowOf(password).getNextStartedActivity();
        assertTrue(started(login, WiFIAdminLoginActivity.class));
        assertEquals("Lynx-5G", login.getStringExtra("SSID"));
    }

    @Test
    public void wiFiChooseShowsThePromptWhenWiFiIsOff() {
        // With Wi-Fi off, the prompt layout is shown and the "select network" label is hidden.
        WiFiChooseActivity choose = openOnWiFi(WiFiChooseActivity.class, wifi -> wifi.setWifiEnabled(false));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.promptLy).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.selectNetTv).getVisibility());
        assertEquals(choose.getString(R.string.wifi_close_prompt), text(choose, R.id.promptMsgTv));
    }
}
