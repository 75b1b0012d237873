/*
 * Tests the network settings screen and the screens its rows open against the stub device. Tests
 * set DeviceState fields before a screen loads, then read them after a tap to see that the request
 * arrived. networkSettings() is the shared entry point: it opens home, clicks grid position 1,
 * opens the started intent, and waits for the loading dialog to close. Every test therefore starts
 * from data loaded from the stub. The screens load and send in the background, so checks go
 * through waitFor and waitForIcon rather than asserting at once.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.bellefen.lynx.activity.AccessModeSettingActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.MobileDataSettingActivity;
import com.bellefen.lynx.activity.NetworkSettingActivity;
import com.bellefen.lynx.activity.UsbShareSettingActivity;
import com.bellefen.lynx.activity.WiFiChangePasswordActivity;
import com.bellefen.lynx.activity.WiFiSettingActivity;
import com.bellefen.lynx.stub.DeviceState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The network settings screen, opened from the home grid, and the screens its rows open. */
public class NetworkSettingTest extends DeviceTestBase {

    private NetworkSettingActivity networkSettings() {
        HomeActivity home = open(HomeActivity.class);
        ((GridView) home.findViewById(R.id.moduleGv)).performItemClick(null, 1, 1);
        Intent next = nextStarted(home);
        assertTrue(started(next, NetworkSettingActivity.class));
        NetworkSettingActivity screen = open(NetworkSettingActivity.class, next);
        // The screen shows a loading dialog while it queries the device. Once the dialog closes,
        // the rows reflect the stub's state.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void usbRowFollowsTheCableAndEachRowOpensItsScreen() {
        // usbConnected is read when the screen loads, so it is set before each networkSettings()
        // call. A fresh screen is opened to see the change.
        device.getState().usbConnected = false;
        NetworkSettingActivity screen = networkSettings();
        assertEquals(View.GONE, screen.findViewById(R.id.usbShareLy).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.usbShareBottomLine).getVisibility());

        device.getState().usbConnected = true;
        screen = networkSettings();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.usbShareLy).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.usbShareBottomLine).getVisibility());
        int[] rows = {R.id.wifiSettingLy, R.id.mobileDataLy, R.id.accessModeLy, R.id.usbShareLy};
        Class<?>[] screens = {WiFiSettingActivity.class, MobileDataSettingActivity.class,
                AccessModeSettingActivity.class, UsbShareSettingActivity.class};
        // The two arrays pair each row with the screen it must open, index by index.
        for (int i = 0; i < rows.length; i++) {
            click(screen, rows[i]);
            assertTrue(started(nextStarted(screen), screens[i]));
        }
    }

    @Test
    public void accessModeFollowsTheNetworkType() {
        NetworkSettingActivity settings = networkSettings();
        click(settings, R.id.accessModeLy);
        // A controller is kept so the activity can be stopped and restarted. After each cycle the
        // label changes to match the new DeviceState, so the screen queries again when it comes
        // back.
        ActivityController<AccessModeSettingActivity> controller =
                Robolectric.buildActivity(AccessModeSettingActivity.class, nextStarted(settings)).setup();
        AccessModeSettingActivity screen = controller.get();
        // With the default state the mode is "Mobile data". Ethernet takes precedence over it.
        // With neither Ethernet nor data enabled, it is "No network".
        waitFor(() -> "Mobile data".equals(text(screen, R.id.accessModeTv)));
        device.getState().ethernetConnected = true;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "Ethernet".equals(text(screen, R.id.accessModeTv)));
        device.getState().ethernetConnected = false;
        device.getState().dataEnable = false;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "No network".equals(text(screen, R.id.accessModeTv)));
    }

    @Test
    public void usbShareSwitchTurnsSharingOnAndOff() {
        device.getState().usbShared = true;
        UsbShareSettingActivity screen = follow(networkSettings(), R.id.usbShareLy, UsbShareSettingActivity.class);
        waitForIcon(screen, R.id.usbShareSwitchIv, R.drawable.icon_check);
        click(screen, R.id.usbShareSwitchIv);
        waitForIcon(screen, R.id.usbShareSwitchIv, R.drawable.icon_uncheck);
        // Each tap flips the stub's usbShared, and the icon follows the device's answer.
        assertFalse(device.getState().usbShared);
        click(screen, R.id.usbShareSwitchIv);
        waitForIcon(screen, R.id.usbShareSwitchIv, R.drawable.icon_check);
        assertTrue(device.getState().usbShared);
    }

    @Test
    public void mobileDataSwitchesAreDimmedWithoutOperator() {
        device.getState().simOperator = "";
        MobileDataSettingActivity screen = follow(networkSettings(), R.id.mobileDataLy, MobileDataSettingActivity.class);
        // An empty operator dims both rows to half opacity. performClick returns false when no
        // click listener ran, so the switches ignore taps.
        waitFor(() -> screen.findViewById(R.id.mobileDataLy).getAlpha() == 0.5F);
        assertEquals(0.5F, screen.findViewById(R.id.roamingLy).getAlpha(), 0);
        assertFalse(screen.findViewById(R.id.mobileDataSwitchIv).performClick());
        assertFalse(screen.findViewById(R.id.roamingSwitchIv).performClick());
    }

    @Test
    public void mobileDataSwitchesChangeTheDevice() {
        DeviceState state = device.getState();
        state.roaming = true;
        MobileDataSettingActivity screen = follow(networkSettings(), R.id.mobileDataLy, MobileDataSettingActivity.class);
        // Roaming is set first and its icon is awaited. Data is enabled by default, so that icon
        // is already checked.
        waitForIcon(screen, R.id.roamingSwitchIv, R.drawable.icon_check);
        assertEquals(R.drawable.icon_check, icon(screen, R.id.mobileDataSwitchIv));
        click(screen, R.id.mobileDataSwitchIv);
        waitForIcon(screen, R.id.mobileDataSwitchIv, R.drawable.icon_uncheck);
        assertFalse(state.dataEnable);
        click(screen, R.id.roamingSwitchIv);
        // The test waits on the stub's state and then checks that the icon matches it.
        waitFor(() -> !state.roaming);
        assertEquals(R.drawable.icon_uncheck, icon(screen, R.id.roamingSwitchIv));
    }

    @Test
    public void wifiBandFollowsTheDeviceAndSwitches() {
        // apBand 1 shows as spinner position 1. Selecting position 0 sends the switch, and the
        // stub then holds 0.
        device.getState().apBand = 1;
        WiFiSettingActivity screen = follow(networkSettings(), R.id.wifiSettingLy, WiFiSettingActivity.class);
        Spinner spinner = screen.findViewById(R.id.wifiSpinner);
        waitFor(() -> spinner.getSelectedItemPosition() == 1);
        spinner.setSelection(0);
        waitForToast("Wi-Fi band switched");
        assertEquals(0, device.getState().apBand);
    }

    @Test
    public void wigigSwitchShowsAndChangesTheDevice() {
        device.getState().wigigEnabled = true;
        WiFiSettingActivity screen = follow(networkSettings(), R.id.wifiSettingLy, WiFiSettingActivity.class);
        // The check icon confirms the screen read the enabled state before the first tap turns it
        // off.
        waitForIcon(screen, R.id.wigigSwitchIv, R.drawable.icon_check);
        click(screen, R.id.wigigSwitchIv);
        waitFor(() -> !device.getState().wigigEnabled);
        assertEquals(R.drawable.icon_uncheck, icon(screen, R.id.wigigSwitchIv));
        click(screen, R.id.wigigSwitchIv);
        waitFor(() -> device.getState().wigigEnabled);
        assertEquals(R.drawable.icon_check, icon(screen, R.id.wigigSwitchIv));
    }

    @Test
    public void wifiNameAndPasswordAreLoadedCheckedAndSaved() {
        DeviceState state = device.getState();
        WiFiSettingActivity wifi = follow(networkSettings(), R.id.wifiSettingLy, WiFiSettingActivity.class);
        WiFiChangePasswordActivity screen = passwordScreen(wifi, "lynx1234");
        // "Lynx-2F8C" is the stub's default SSID, the same name the factory reset in SettingsTest
        // restores.
        assertEquals("Lynx-2F8C", text(screen, R.id.wifiSSIDTv));
        // Each refused case changes one field and leaves the other at its loaded value, so only
        // that field's check can fail.
        refused(screen, R.id.wifiSSIDTv, "", "The Wi-Fi name cannot be empty");
        refused(screen, R.id.wifiSSIDTv, "a b", "The Wi-Fi name contains characters that are not allowed");
        type(screen, R.id.wifiSSIDTv, "Lynx-2F8C");
        type(screen, R.id.wifiPwTv, "newpass12");
        click(screen, R.id.titleBarMenuTv);
        // A successful save ends on the admin login screen alone.
        assertTrue(loginAlone(nextStarted(screen)));
        // The device answers one request after another, so a refused name would have come first.
        assertEquals("Lynx-2F8C", state.ssid);
        assertEquals("newpass12", state.wifiPassword);

        // A second password screen loads "newpass12", which confirms the first save reached the
        // device.
        screen = passwordScreen(wifi, "newpass12");
        // Five characters is below the 8-character minimum named in the message.
        refused(screen, R.id.wifiPwTv, "12345", "The password must be 8 to 13 characters");
        refused(screen, R.id.wifiPwTv, "pass word", "The Wi-Fi password contains characters that are not allowed");
        type(screen, R.id.wifiPwTv, "newpass12");
        type(screen, R.id.wifiSSIDTv, "Home-1");
        click(screen, R.id.titleBarMenuTv);
        assertTrue(loginAlone(nextStarted(screen)));
        assertEquals("Home-1", state.ssid);
        assertEquals("newpass12", state.wifiPassword);
    }

    @Test
    public void typingAPasswordWhenTheWiFiSettingsFailedToLoadKeepsTheScreenOpen() {
        WiFiSettingActivity wifi = follow(networkSettings(), R.id.wifiSettingLy, WiFiSettingActivity.class);
        // Stopping the stub makes the password screen's load fail, which shows up as a toast.
        device.stop();
        WiFiChangePasswordActivity screen = follow(wifi, R.id.wifiPwLy, WiFiChangePasswordActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        type(screen, R.id.wifiPwTv, "newpass12");
        // After the failed load, typing neither closes the screen nor disables the save button.
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.titleBarMenuTv).isEnabled());
    }

    /**
     * Waits until the password field holds the expected current password, so the caller gets a
     * screen that has finished loading.
     */
    private static WiFiChangePasswordActivity passwordScreen(WiFiSettingActivity wifi, String password) {
        WiFiChangePasswordActivity screen = follow(wifi, R.id.wifiPwLy, WiFiChangePasswordActivity.class);
        waitFor(() -> password.equals(text(screen, R.id.wifiPwTv)));
        return screen;
    }

    /**
     * Types one value, taps save, and compares the latest toast with the expected message.
     */
    private static void refused(Activity screen, int field, String value, String toast) {
        type(screen, field, value);
        click(screen, R.id.titleBarMenuTv);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
