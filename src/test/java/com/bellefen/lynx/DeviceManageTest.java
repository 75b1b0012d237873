/*
 * Robolectric tests of the device-management screen that opens from the first cell of the home
 * grid. Each test reaches it through HomeActivity, waits for the device list to fill, and then
 * checks the rows of deviceLv while the connected and forbidden tabs are switched or the activity
 * is stopped and restarted. Tests change the device state directly, either before opening the
 * screen or between stop and restart, to set what the list should show.
 */
package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.lynx.activity.DeviceManageActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.adapter.DevicesAdapter;
import com.bellefen.lynx.common.bean.Device;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DeviceManageTest extends DeviceTestBase {

    @Test
    public void listsTheDevicesAndSwitchesTabs() {
        // Added before any screen opens, so the list holds the two existing clients plus this one;
        // its empty deviceName is expected to appear as Unknown device in the third row.
        device.getState().clients.add(new Gson().fromJson("{\"deviceName\":\"\",\"ip\":\"192.168.43.102\"}", Device.class));
        HomeActivity home = open(HomeActivity.class);
        GridView grid = home.findViewById(R.id.moduleGv);
        // Position 0 of the module grid is the cell that starts DeviceManageActivity;
        // nextStarted(home) gives the intent to open it with.
        grid.performItemClick(null, 0, 0);
        DeviceManageActivity screen = open(DeviceManageActivity.class, nextStarted(home));
        ListView list = screen.findViewById(R.id.deviceLv);
        // Both tabs before the list has come in.
        click(screen, R.id.forbidTv);
        click(screen, R.id.connectedTv);
        // The list is not filled at once, so the check polls until all three clients are there,
        // after both tabs were clicked early.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Each row reads as number, name and IP, with numbers starting at 1.
        assertEquals("1 Pixel-7 192.168.43.100", row(list, 0));
        assertEquals("3 Unknown device 192.168.43.102", row(list, 2));
        click(screen, R.id.forbidTv);
        // The forbidden tab is expected to show no rows for these clients.
        assertEquals(0, list.getAdapter().getCount());
        click(screen, R.id.connectedTv);
        // Returning to the connected tab shows the full list again with no wait.
        assertEquals("2 ThinkPad-X1 192.168.43.101", row(list, 1));
    }

    /** The screen as its cell on the home screen opens it, once the device's two clients are listed. */
    private static ActivityController<DeviceManageActivity> openWithTwoClients() {
        HomeActivity home = open(HomeActivity.class);
        ((GridView) home.findViewById(R.id.moduleGv)).performItemClick(null, 0, 0);
        // buildActivity keeps the controller, so tests can drive pause, stop, restart and resume
        // themselves.
        ActivityController<DeviceManageActivity> controller = Robolectric.buildActivity(DeviceManageActivity.class, nextStarted(home)).setup();
        ListView list = controller.get().findViewById(R.id.deviceLv);
        // Two is the number of clients the device state starts with when nothing is added.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return controller;
    }

    @Test
    public void comingBackAfterEveryClientLeftShowsAnEmptyList() {
        ActivityController<DeviceManageActivity> controller = openWithTwoClients();
        ListView list = controller.get().findViewById(R.id.deviceLv);
        controller.pause().stop();
        // Cleared while the screen is stopped, so only a reload on restart can empty the list.
        device.getState().clients.clear();
        controller.restart().resume();
        // The latest dialog closing is taken as the end of the reload.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theListReloadingOnTheForbiddenTabLeavesThatTabEmpty() {
        ActivityController<DeviceManageActivity> controller = openWithTwoClients();
        DeviceManageActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.deviceLv);
        click(screen, R.id.forbidTv);
        // Stops and restarts while the forbidden tab is selected; the reloaded list must not
        // replace that tab's empty content.
        controller.pause().stop().restart().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getAdapter().getCount());
        click(screen, R.id.connectedTv);
        // Switching back shows both connected clients, so the reload was kept for the connected
        // tab.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void switchingThePageOfTheShownListRebuildsItsRowsInTheOtherLayout() {
        ListView list = openWithTwoClients().get().findViewById(R.id.deviceLv);
        // Waits until both rows exist as child views, so a laid-out row can be checked after the
        // switch.
        waitFor(() -> list.getChildCount() == 2);
        ((DevicesAdapter) list.getAdapter()).dataSetChangedNotify(DevicesAdapter.PAGE_CODE_FORBIT);
        // Waits for the relayout so getChildAt(0) is a row rebuilt in the forbidden-page layout,
        // which has a MAC field.
        waitFor(() -> !list.isLayoutRequested());
        // The MAC of the first client.
        assertEquals("MAC: 3c:28:6d:11:22:33", ((TextView) list.getChildAt(0).findViewById(R.id.deviceMacTv)).getText().toString());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading laid-out children, so any
     * position can be read whether or not it is on screen.
     */
    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.numberTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.deviceNameTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.deviceIpTv)).getText();
    }
}
