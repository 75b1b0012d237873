/*
 * Opens the personal center as a given account through personalCenter(account, password), with
 * DeviceState fields set beforehand. Each action's effect is then checked on both the screen and
 * the stub. Rows such as SIM PIN appear only after the device answers, so their visibility is
 * awaited. The superadmin account shows the offline-log row, which stays hidden for admin.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bellefen.lynx.activity.IndexActivity;
import com.bellefen.lynx.activity.OfflineLogActivity;
import com.bellefen.lynx.activity.PersonalCenterActivity;
import com.bellefen.lynx.activity.RemoteManagementActivity;
import com.bellefen.lynx.activity.SimPinLockedActivity;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.stub.DeviceState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The personal center and the screens it opens, except SMS (SmsTest). */
public class PersonalCenterTest extends DeviceTestBase {

    private static boolean shown(PersonalCenterActivity center, int id) {
        // Only VISIBLE counts as shown, so GONE and INVISIBLE both read as hidden.
        return center.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheAccountAndLogsOut() {
        device.getState().pinLocked = true;
        PersonalCenterActivity center = personalCenter("admin", "123456");
        assertEquals("admin", text(center, R.id.accountEt));
        waitFor(() -> shown(center, R.id.simPinLockedLy));
        // The offline-log row stays hidden for the admin account.
        assertFalse(shown(center, R.id.offlineLogLy));

        click(center, R.id.logoutLy);
        assertTrue(started(nextStarted(center), IndexActivity.class));
        // Logout returns to the launcher and sets the stored status to 0, where login had set 1.
        assertEquals(0, UserDao.getInstance().getUser().getStatus());
    }

    @Test
    public void simPinUnlocksOnlyWithTheRightPin() {
        device.getState().pinLocked = true;
        PersonalCenterActivity center = personalCenter("admin", "123456");
        waitFor(() -> shown(center, R.id.simPinLockedLy));
        SimPinLockedActivity pin = follow(center, R.id.simPinLockedLy, SimPinLockedActivity.class);
        // "0000" is refused and the lock stays. "1234" then unlocks it, so the stub accepts that
        // PIN.
        type(pin, R.id.pinCodeEt, "0000");
        click(pin, R.id.unlockingBtn);
        waitForToast("SIM PIN unlock failed");
        assertTrue(device.getState().pinLocked);

        type(pin, R.id.pinCodeEt, "1234");
        click(pin, R.id.unlockingBtn);
        waitForToast("SIM unlocked");
        assertFalse(device.getState().pinLocked);
        // Back in the personal center, the row goes once the device reports the SIM unlocked.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(center);
        waitFor(() -> !shown(center, R.id.simPinLockedLy) && !shown(center, R.id.simPinLockedLine));
    }

    @Test
    public void ftpButtonsFollowAndControlTheService() {
        DeviceState state = device.getState();
        state.ftpRunning = true;
        RemoteManagementActivity remote = follow(personalCenter("admin", "123456"), R.id.remoteManagementLy,
                RemoteManagementActivity.class);
        // While FTP runs from the start of the test, only the 11ac button reads Stop. Which button
        // reads Stop depends on the reported address.
        waitFor(() -> text(remote, R.id.ftpServiceAcBtn).equals("Stop FTP service (11ac)"));
        assertEquals("Start FTP service (11ad)", text(remote, R.id.ftpServiceAdBtn));

        click(remote, R.id.ftpServiceAcBtn);
        waitFor(() -> text(remote, R.id.ftpServiceAcBtn).equals("Start FTP service (11ac)"));
        assertFalse(state.ftpRunning);

        click(remote, R.id.ftpServiceAdBtn);
        waitFor(() -> text(remote, R.id.ftpServiceAdBtn).equals("Stop FTP service (11ad)"));
        assertEquals("Start FTP service (11ac)", text(remote, R.id.ftpServiceAcBtn));
        assertTrue(state.ftpRunning);
        // Starting through the 11ad button gives the stub the address 192.168.50.1. The 11ac
        // button then reads Start.
        assertEquals("192.168.50.1", state.ftpAddress);

        click(remote, R.id.ftpServiceAdBtn);
        waitFor(() -> text(remote, R.id.ftpServiceAdBtn).equals("Start FTP service (11ad)"));
        assertFalse(state.ftpRunning);

        // A state that names the address alone shows both services startable.
        click(remote, R.id.ftpServiceAcBtn);
        waitFor(() -> text(remote, R.id.ftpServiceAcBtn).equals("Stop FTP service (11ac)"));
        // The callback is invoked directly on the test thread, so the labels can be asserted at
        // once without waiting.
        remote.onTaskFinsihCallback(100, null, "192.168.43.1");
        assertEquals("Start FTP service (11ac)", text(remote, R.id.ftpServiceAcBtn));
        assertEquals("Start FTP service (11ad)", text(remote, R.id.ftpServiceAdBtn));
    }

    @Test
    public void offlineLogSwitchesAndClears() {
        PersonalCenterActivity center = personalCenter("superadmin", "super8888");
        assertTrue(shown(center, R.id.offlineLogLy));
        OfflineLogActivity log = follow(center, R.id.offlineLogLy, OfflineLogActivity.class);
        ImageView logSwitch = log.findViewById(R.id.offlineLogIv);
        // The expected label uses Formatter.formatFileSize on the stub's log file, giving the same
        // text the screen shows for that length.
        waitFor(() -> text(log, R.id.offlineLogSizeTv).equals(Formatter.formatFileSize(log, device.logFile().length())));
        assertEquals(R.drawable.icon_check, shadowOf(logSwitch.getDrawable()).getCreatedFromResId());

        // Each tap shows the loading dialog until the device answered.
        click(log, R.id.offlineLogIv);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(device.getState().logpersistdEnable);
        assertEquals(R.drawable.icon_uncheck, shadowOf(logSwitch.getDrawable()).getCreatedFromResId());
        click(log, R.id.offlineLogIv);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(device.getState().logpersistdEnable);
        assertEquals(R.drawable.icon_check, shadowOf(logSwitch.getDrawable()).getCreatedFromResId());

        click(log, R.id.clearOfflineLogLy);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Clear the offline log?", ((TextView) prompt.findViewById(R.id.dialogContentTv)).getText().toString());
        // The log is confirmed non-empty first, so the zero length afterwards shows that the clear
        // removed its contents.
        assertTrue(device.logFile().length() > 0);
        prompt.findViewById(R.id.dialogConfrimBtn).performClick();
        waitFor(() -> text(log, R.id.offlineLogSizeTv).equals(Formatter.formatFileSize(log, 0)));
        assertEquals(0, device.logFile().length());
    }
}
