// Stand-in for the Lynx device: the state it keeps in memory, loaded from its settings file (device.properties) and its SMS seed (sms.json).
package com.bellefen.lynx.stub;

import com.bellefen.lynx.common.bean.Device;
import com.bellefen.lynx.common.bean.Sms;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Public fields so that a test can read (or set up) what the device holds. The server changes them only on its one
 * request thread.
 */
public class DeviceState {

    /** One SMS thread of the seed and of the store: its messages are the app's own Sms beans. */
    public static class SmsThread {
        public int id;
        public String address;
        public int read;
        public List<Sms> messages;
    }

    private static class SmsSeed {
        List<SmsThread> threads;
    }

    public final Properties settings = new Properties();

    public Map<String, String> passwords;
    public String ssid;
    public String wifiPassword;
    public int apBand;
    public String wifiProtocol;
    public boolean wigigEnabled;
    public boolean usbConnected;
    public boolean usbShared;
    public String simOperator;
    public String simPin;
    public boolean pinLocked;
    public boolean dataEnable;
    public boolean roaming;
    public boolean ethernetConnected;
    public int networkMode;
    public List<Device> clients;
    public String ftpAddress;
    public boolean ftpRunning;
    public boolean logpersistdEnable;
    public String language;
    public boolean performanceMode;
    public int lights;
    public boolean blinking;
    public int fadeIn, fadeOut, lightOn, lightOff;
    public List<SmsThread> smsThreads;
    public int reboots;
    /** Pause after each 64 KB of a download (111), as over a slow link; 0 sends at once. */
    public volatile long downloadPauseMillis;

    public DeviceState() {
        try (Reader in = resource("device.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("device.properties unreadable", e);
        }
        reset();
    }

    /** Everything back to the settings file and the SMS seed: the start state and the factory reset (108). */
    public void reset() {
        passwords = new HashMap<>();
        passwords.put("admin", get("password.admin"));
        passwords.put("superadmin", get("password.superadmin"));
        ssid = get("wifi.ssid");
        wifiPassword = get("wifi.password");
        apBand = Integer.parseInt(get("wifi.apBand"));
        wifiProtocol = get("wifi.protocol");
        wigigEnabled = flag("wigig.enabled");
        usbConnected = flag("usb.connected");
        usbShared = flag("usb.shared");
        simOperator = get("sim.operator");
        simPin = get("sim.pin");
        pinLocked = flag("sim.pinLocked");
        dataEnable = flag("data.enabled");
        roaming = flag("data.roaming");
        ethernetConnected = flag("ethernet.connected");
        networkMode = Integer.parseInt(get("network.mode"));
        clients = new ArrayList<>();
        for (String client : get("clients").split(",")) {
            String[] c = client.trim().split("\\|");
            clients.add(DeviceServer.bean(Device.class, "deviceName", c[0], "deviceAddress", c[1], "ip", c[2]));
        }
        ftpAddress = get("ftp.address");
        ftpRunning = flag("ftp.running");
        logpersistdEnable = flag("offlineLog.enabled");
        language = get("language");
        performanceMode = flag("performance");
        lights = 0;
        blinking = false;
        try (Reader in = resource("sms.json")) {
            smsThreads = new Gson().fromJson(in, SmsSeed.class).threads;
        } catch (IOException e) {
            throw new IllegalStateException("sms.json unreadable", e);
        }
    }

    /** A reboot (107): a SIM with its PIN lock on locks again, and the lights start dark. */
    public void reboot() {
        reboots++;
        pinLocked = flag("sim.pinLocked");
        lights = 0;
        blinking = false;
    }

    /** The SIM is usable: present and not waiting for its PIN. */
    public boolean simReady() {
        return !simOperator.isEmpty() && !pinLocked;
    }

    private String get(String key) {
        String value = settings.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("device.properties has no " + key);
        }
        return value.trim();
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(get(key));
    }

    private static Reader resource(String name) {
        InputStream in = DeviceState.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path (stubs/device is a test resource root)");
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
