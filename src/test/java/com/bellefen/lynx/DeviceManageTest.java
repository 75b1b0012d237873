package com.bellefen.lynx;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.lynx.activity.DeviceManageActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.common.bean.Device;
import com.google.gson.Gson;

import org.junit.Test;

public class DeviceManageTest extends DeviceTestBase {

    @Test
    public void listsTheDevicesAndSwitchesTabs() {
        device.getState().clients.add(new Gson().fromJson("{\"deviceName\":\"\",\"ip\":\"192.168.43.102\"}", Device.class));
        HomeActivity home = open(HomeActivity.class);
        GridView grid = home.findViewById(R.id.moduleGv);
        grid.performItemClick(null, 0, 0);
        DeviceManageActivity screen = open(DeviceManageActivity.class, nextStarted(home));
        ListView list = screen.findViewById(R.id.deviceLv);
        // Both tabs before the list has come in.
        click(screen, R.id.forbidTv);
        click(screen, R.id.connectedTv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("1 Pixel-7 192.168.43.100", row(list, 0));
        assertEquals("3 Unknown device 192.168.43.102", row(list, 2));
        click(screen, R.id.forbidTv);
        assertEquals(0, list.getAdapter().getCount());
        click(screen, R.id.connectedTv);
        assertEquals("2 ThinkPad-X1 192.168.43.101", row(list, 1));
    }

    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.numberTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.deviceNameTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.deviceIpTv)).getText();
    }
}
