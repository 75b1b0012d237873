/*
 * Tests the other-settings screen, opened through settings(account, password) as a logged-in user.
 * It covers the app language kept in preferences and applied again after a restart, the device
 * language, the manager password checks, and the confirmed restart and factory reset. pick goes
 * through the language screen into the home screen it starts, and personalCenterCell reads a grid
 * label to tell which language home uses. requests(...) gives how many requests of one kind the
 * stub logged, which shows that nothing extra was sent.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.LanguageActivity;
import com.bellefen.lynx.activity.LynxLanguageActivity;
import com.bellefen.lynx.activity.ManagerPasswordSettingActivity;
import com.bellefen.lynx.activity.OtherSettingActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.common.utils.LanguageUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends DeviceTestBase {

    /** Picks a row of the app language screen and opens the home screen it restarts. */
    private static HomeActivity pick(OtherSettingActivity settings, int row) {
        LanguageActivity language = follow(settings, R.id.languageLy, LanguageActivity.class);
        click(language, row);
        Intent home = nextStarted(language);
        assertTrue(started(home, HomeActivity.class));
        return open(HomeActivity.class, home);
    }

    private static String personalCenterCell(HomeActivity home) {
        GridView grid = home.findViewById(R.id.moduleGv);
        // Building cell 3 straight from the adapter gives its label without relying on the grid's
        // laid-out children.
        View cell = grid.getAdapter().getView(3, null, grid);
        return ((TextView) cell.findViewById(R.id.moduleTv)).getText().toString();
    }

    @Test
    public void appLanguageIsStoredAppliedAndOutlivesARestart() {
        OtherSettingActivity settings = settings("admin", "123456");
        App app = (App) RuntimeEnvironment.getApplication();

        assertEquals("个人中心", personalCenterCell(pick(settings, R.id.chineseLy)));
        // Choosing Chinese stores "zh" and applies it to the application's resources as well as to
        // home.
        assertEquals("zh", LanguageUtils.getLocaleLanguagePref(app));
        assertEquals("设置", app.getString(R.string.setting));

        // A restart: the app starts in the system language and applies the stored choice.
        LanguageUtils.setLocaleLanguage(app, "en");
        // Setting the app to English and running onCreate again plays a restart. onCreate applies
        // the stored "zh" once more, as the next two checks show.
        app.onCreate();
        assertEquals("设置", app.getString(R.string.setting));
        assertEquals("个人中心", personalCenterCell(open(HomeActivity.class)));

        // The system language here is English.
        assertEquals("Personal center", personalCenterCell(pick(settings, R.id.systemLy)));
        // Choosing the system row removes the stored preference rather than storing a language.
        assertFalse(LanguageUtils.haveLanguagePref(app));
        assertEquals("Settings", app.getString(R.string.setting));

        assertEquals("Personal center", personalCenterCell(pick(settings, R.id.englishLy)));
        assertEquals("en", LanguageUtils.getLocaleLanguagePref(app));
    }

    @Test
    public void deviceLanguageIsShownAndSwitched() throws Exception {
        LynxLanguageActivity language = follow(settings("admin", "123456"), R.id.lynxLanguageLy, LynxLanguageActivity.class);
        View chinese = language.findViewById(R.id.chinesePitchOnIv);
        // The Chinese marker being visible shows the device reported Chinese before any tap.
        waitFor(() -> chinese.getVisibility() == View.VISIBLE);

        click(language, R.id.chineseLy);
        click(language, R.id.englishLy);
        waitForToast("Device language set");
        assertEquals("en", device.getState().language);
        assertEquals(View.VISIBLE, language.findViewById(R.id.englishPitchOnIv).getVisibility());
        assertEquals(View.GONE, chinese.getVisibility());
        // The query and the one change; the language it already had was not sent.
        assertEquals(2, requests(133));
        // A change that fails leaves the language shown as it was.
        device.stop();
        click(language, R.id.chineseLy);
        waitForToast(language.getString(R.string.communication_error));
        // After the failed change, Chinese stays unmarked, so the screen keeps showing English.
        assertEquals(View.GONE, chinese.getVisibility());
    }

    @Test
    public void managerPasswordChecksInputThenChangesItOnTheDevice() throws Exception {
        ManagerPasswordSettingActivity screen = follow(settings("admin", "123456"), R.id.modifyLoginPasswordTv,
                ManagerPasswordSettingActivity.class);
        // Each row holds old, new and repeated password plus the expected toast. The first three
        // are refused by the screen. Only the last two reach the device, which gives the two
        // requests counted at the end.
        String[][] cases = {
                {"", "abcdef", "abcdef", "Old password cannot be empty"},
                {"123456", "abc12", "abc12", "New password must be at least 6 letters or digits"},
                {"123456", "abcdef", "abcdeg", "The new passwords do not match"},
                {"654321", "abcdef", "abcdef", "Wrong old password"},
                {"123456", "abcdef", "abcdef", null}};
        for (String[] c : cases) {
            type(screen, R.id.oldPasswordEt, c[0]);
            type(screen, R.id.newPasswordEt, c[1]);
            type(screen, R.id.newPasswordAgainEt, c[2]);
            click(screen, R.id.titleBarMenuTv);
            if (c[3] != null) {
                waitForToast(c[3]);
            }
        }
        // The accepted change sends the user back to admin login, and the stub stores the new
        // password for "admin".
        assertTrue(started(nextStarted(screen), WiFIAdminLoginActivity.class));
        assertEquals("abcdef", device.getState().passwords.get("admin"));
        assertEquals(2, requests(106));
    }

    /**
     * Taps the row, then the positive button of the alert dialog it opened.
     */
    private static void confirm(OtherSettingActivity settings, int row) {
        click(settings, row);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void restartAndFactoryResetAskFirst() throws Exception {
        OtherSettingActivity settings = settings("admin", "123456");
        click(settings, R.id.restartDeviceTv);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling sends no request, so the count stays 0.
        assertEquals(0, requests(107));

        confirm(settings, R.id.restartDeviceTv);
        // A confirmed restart ends on admin login alone, and the stub's reboot counter reaches 1.
        assertTrue(loginAlone(nextStarted(settings)));
        waitFor(() -> device.getState().reboots == 1);

        // Changing these first lets the reset be seen as a return to the defaults "Lynx-2F8C" and
        // false.
        device.getState().ssid = "Changed";
        device.getState().performanceMode = true;
        confirm(settings, R.id.factoryResetTv);
        waitFor(() -> "Lynx-2F8C".equals(device.getState().ssid));
        assertFalse(device.getState().performanceMode);
    }
}
