package com.bellefen.lynx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellefen.lynx.activity.OtherSettingActivity;
import com.bellefen.lynx.activity.PersonalCenterActivity;
import com.bellefen.lynx.activity.HomeActivity;
import com.bellefen.lynx.activity.WiFIAdminLoginActivity;
import com.bellefen.lynx.db.dao.AbsDao;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.stub.DeviceServer;
import com.bellefen.lynx.util.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app under Robolectric against the device's stand-in, started on a free port of this
 * machine, with the app's address setting (lynx.url) pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected DeviceServer device;

    @Before
    public void startDevice() throws Exception {
        device = new DeviceServer(0, tmp.newFolder("device"));
        System.setProperty("lynx.url", device.getUrl());
        NetUtils.updateUrl();
        // The app keeps one database connection in statics; each test has a fresh application.
        resetStatic(AbsDao.class, "db");
        resetStatic(UserDao.class, "_instance");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen the activity starts, and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static boolean started(Intent intent, Class<?> type) {
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    /** The intent opens the admin login screen alone in a fresh task: Android clears a task only for NEW_TASK. */
    protected static boolean loginAlone(Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        return started(intent, WiFIAdminLoginActivity.class) && (intent.getFlags() & flags) == flags;
    }

    /** Waits for a toast with the given text. */
    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static void waitForIcon(Activity activity, int id, int drawable) {
        waitFor(() -> icon(activity, id) == drawable);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** Opens the screen once wifi has set up the Wi-Fi manager it reads (Robolectric gives each context its own). */
    protected static <T extends Activity> T openOnWiFi(Class<T> type, Consumer<WifiManager> wifi) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        wifi.accept((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE));
        return controller.setup().get();
    }

    /** Wi-Fi connected to the network ssid (Android reports it in quotes). */
    protected static Consumer<WifiManager> connectedTo(String ssid) {
        return wifi -> {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(wifi).setConnectionInfo(info);
        };
    }

    /** Logs in through the admin login screen and returns it once it opened the home screen. */
    protected static WiFIAdminLoginActivity login(String account, String password) {
        WiFIAdminLoginActivity login = open(WiFIAdminLoginActivity.class);
        type(login, R.id.accountEt, account);
        type(login, R.id.passwordEt, password);
        click(login, R.id.loginBtn);
        nextStarted(login);
        return login;
    }

    /** Logs in and opens the personal center from its cell (the fourth) on the home screen. */
    protected static PersonalCenterActivity personalCenter(String account, String password) {
        login(account, password);
        HomeActivity home = open(HomeActivity.class);
        ((GridView) home.findViewById(R.id.moduleGv)).performItemClick(null, 3, 3);
        Intent intent = nextStarted(home);
        assertTrue(started(intent, PersonalCenterActivity.class));
        return open(PersonalCenterActivity.class, intent);
    }

    /** Logs in and opens the settings screen through the personal center's settings icon. */
    protected static OtherSettingActivity settings(String account, String password) {
        return follow(personalCenter(account, password), R.id.titleBarIconIv, OtherSettingActivity.class);
    }

    /** Clicks the view and opens the screen it starts. */
    protected static <T extends Activity> T follow(Activity activity, int id, Class<T> type) {
        click(activity, id);
        return open(type, nextStarted(activity));
    }

    /** How many requests with this code the device has logged (its offline log is on by default). */
    protected long requests(int code) throws java.io.IOException {
        return java.nio.file.Files.readAllLines(device.logFile().toPath()).stream().filter(l -> l.endsWith(" request " + code)).count();
    }
}
