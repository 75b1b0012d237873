/*
 * Opens two screens that nothing else starts. MainActivity is checked for its log file and for the
 * toast it shows when asked to reach port 8081, first with nothing listening and then with a
 * DeviceServer bound there. Two other screens are checked only for not finishing as they open.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bellefen.lynx.activity.MainActivity;
import com.bellefen.lynx.activity.SingleConnectedDeviceManageActivity;
import com.bellefen.lynx.activity.SmsManagerActivity;
import com.bellefen.lynx.stub.DeviceServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Screens in the manifest that nothing in the app starts, opened directly. */
public class StandaloneScreensTest extends DeviceTestBase {

    @Test
    public void testScreenWritesItsLogAndToastsTheAnswerOfPort8081() throws Exception {
        // The screen's address is fixed: both cases need port 8081 of this machine to be free.
        MainActivity main = open(MainActivity.class);
        File log = new File(Environment.getExternalStorageDirectory(), "lynx/lynx.log");
        // The whole log is read with the platform charset, and only the one line is looked for.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("info log 1"));

        click(main, R.id.sendBtn);
        // shownToastCount counts every toast in the test, which is why the second wait is for 2.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(main.getString(R.string.communication_error)));

        DeviceServer local = new DeviceServer(8081, tmp.newFolder("local"));
        try {
            click(main, R.id.sendBtn);
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("\"resultCode\":1"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            local.stop();
        }
    }

    @Test
    public void connectedDeviceAndSmsManagerScreensOpen() {
        // isFinishing stays false unless the screen calls finish while it is created.
        assertFalse(open(SingleConnectedDeviceManageActivity.class).isFinishing());
        assertFalse(open(SmsManagerActivity.class).isFinishing());
    }
}
