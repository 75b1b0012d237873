/*
 * Drives the factory mode screen, reached through login, the personal center and settings, and
 * checks each control against the device's recorded state. Each test clicks a button, picks a
 * spinner entry or confirms a dialog, then polls the device's state object or the latest toast
 * until the request made on another thread has answered. The state object is taken once and polled
 * as it changes, and some tests also preset fields on it before the screen opens or between steps
 * so the device answers a certain way.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import com.bellefen.lynx.activity.FactoryModeActivity;
import com.bellefen.lynx.activity.OtherSettingActivity;
import com.bellefen.lynx.stub.DeviceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FactoryModeTest extends DeviceTestBase {

    /**
     * Signs in as superadmin, since for other accounts the settings screen hides this entry, as
     * the first test checks.
     */
    private FactoryModeActivity open() {
        return follow(settings("superadmin", "super8888"), R.id.factoryModeTv, FactoryModeActivity.class);
    }

    @Test
    public void onlySuperadminSeesFactoryMode() {
        OtherSettingActivity settings = settings("admin", "123456");
        assertEquals(View.GONE, settings.findViewById(R.id.factoryModeTv).getVisibility());
    }

    @Test
    public void lightButtonsGrowTheMaskAndBlinkAlternates() {
        FactoryModeActivity factory = open();
        DeviceState state = device.getState();
        int[] buttons = {R.id.oneBtn, R.id.twoBtn, R.id.threeBtn, R.id.fourBtn};
        for (int i = 0; i < 4; i++) {
            click(factory, buttons[i]);
            // Each click adds one light: after the button at index i the expected mask has its
            // lowest i+1 bits set, so the waits expect 1, 3, 7 and then 15.
            int mask = (1 << (i + 1)) - 1;
            waitFor(() -> state.lights == mask);
        }

        // Only the fade-in is typed; the other three timings reach the device as 100.
        type(factory, R.id.fadeInEt, "300");
        click(factory, R.id.blinkBtn);
        waitFor(() -> state.blinking);
        assertEquals(300, state.fadeIn);
        assertEquals(100, state.fadeOut);
        assertEquals(100, state.lightOn);
        assertEquals(100, state.lightOff);
        // A second click on the same button stops the blinking.
        click(factory, R.id.blinkBtn);
        waitFor(() -> !state.blinking);
    }

    /** Selects as a user does: the real Spinner reports the choice once (Robolectric's shadow adds a second report). */
    private static void select(FactoryModeActivity factory, int spinner, int position) {
        // The toast count taken before the selection lets the wait below end on the toast this
        // selection causes, not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) factory.findViewById(spinner)).setSelection(position);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Cleared in finally so the property does not carry into later selections or other
            // tests, even when the wait times out.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void spinnersSetTheDeviceAndTellTheResult() throws Exception {
        FactoryModeActivity factory = open();
        DeviceState state = device.getState();
        select(factory, R.id.preNetworkTypeSpinner, 2);
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
        assertEquals(2, state.networkMode);

        // The phone is not on 2.4 GHz, so the list is the 5 GHz one; the device's AP runs 2.4 GHz.
        select(factory, R.id.wifiProtocolSpinner, 1);
        assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());
        // Changing the band on the device's state directly lets the next choice, index 2, succeed
        // and be stored as 802.11ac.
        state.apBand = 1;
        select(factory, R.id.wifiProtocolSpinner, 2);
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
        assertEquals("802.11ac", state.wifiProtocol);
        // Three requests with code 121 are expected after the three selections, the refused one
        // counted.
        assertEquals(3, requests(121));
    }

    @Test
    public void performanceSwitchAsksSetsTheModeAndReboots() {
        FactoryModeActivity factory = open();
        click(factory, R.id.performanceSwitchIv);
        // Clicking the switch only asks; nothing reaches the device before the dialog's positive
        // button is pressed.
        assertFalse(device.getState().performanceMode);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sends the user to the admin login screen alone in a fresh task, and the
        // device reboots once.
        assertTrue(loginAlone(nextStarted(factory)));
        assertTrue(device.getState().performanceMode);
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
        waitFor(() -> device.getState().reboots == 1);
    }

    @Test
    public void aPerformanceChangeThatFailsKeepsTheIconAndDoesNotReboot() {
        // Preset before opening so the screen loads the mode as on and shows the check icon.
        device.getState().performanceMode = true;
        FactoryModeActivity factory = open();
        waitForIcon(factory, R.id.performanceSwitchIv, R.drawable.icon_check);
        // With the device stopped, the confirmed change cannot be saved.
        device.stop();
        click(factory, R.id.performanceSwitchIv);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Setting failed");
        assertEquals(R.drawable.icon_check, icon(factory, R.id.performanceSwitchIv));
        // No login screen is started, so no reboot follows a change that was not saved.
        assertNull(shadowOf(factory).getNextStartedActivity());
    }
}
