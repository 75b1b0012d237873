// Stand-in for the Lynx device: answers the app's HTTP requests from DeviceState and three storage folders (see README).
package com.bellefen.lynx.stub;

import static com.bellefen.lynx.common.constant.LynxConstant.*;
import static com.bellefen.lynx.common.constant.LynxRequest.*;

import com.bellefen.lynx.common.bean.*;
import com.bellefen.lynx.common.utils.FileUtils;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.*;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * One HTTP server on 127.0.0.1 for every request of the app ("/", JSON POST, dispatched on requestCode and then on
 * type/requestType), the 111 download (raw bytes) and the multipart upload (header lynx_upload). Requests are read
 * into the app's own request VOs and answered with its beans, so the JSON names are the app's. The JDK server runs
 * every exchange on its one dispatcher thread, one after another, as the device answers the app's serial queue.
 * <p>
 * Volumes are folders under the storage root: lynx (1, device storage), sdcard (2), otg (4); a volume is mounted while
 * its folder exists. The app sees them as /storage/lynx/..., /storage/sdcard/..., /storage/otg/..., so every path
 * names its volume ("/" is the root of the volume the request names).
 * <p>
 * Standalone: stubs/device-standalone/run.sh [port] [storage root].
 */
public class DeviceServer implements HttpHandler {

    private static final String TAG = "DeviceServer";
    static final Gson GSON = new Gson();
    /** Writes null fields too, so that a request VO turned into a tree holds every name the VO has. */
    private static final Gson ALL = new GsonBuilder().serializeNulls().create();
    private static final int[] VOLUMES = {LYNX_STORAGE, LYNX_SD_CARD, OTG_STORAGE};
    /** Preferred network modes (RIL numbers) the modem runs: WCDMA, LTE, TD-SCDMA, TD-SCDMA/WCDMA/LTE. */
    private static final List<Integer> NETWORK_MODES = Arrays.asList(2, 11, 13, 19);
    private static final List<String> PROTOCOLS_24GHZ = Arrays.asList("802.11b", "802.11g", "802.11n");
    private static final List<String> PROTOCOLS_5GHZ = Arrays.asList("802.11a", "802.11n", "802.11ac");

    private final HttpServer server;
    private final File storageRoot;
    private final DeviceState state = new DeviceState();

    /** Binds 127.0.0.1:port (0 picks a free port) and starts answering. */
    public DeviceServer(int port, File storageRoot) throws IOException {
        this.storageRoot = storageRoot.toPath().toAbsolutePath().normalize().toFile();
        volumeDir(LYNX_STORAGE).mkdirs();
        if (Boolean.parseBoolean(state.settings.getProperty("sdcard.mounted"))) {
            volumeDir(LYNX_SD_CARD).mkdirs();
        }
        if (Boolean.parseBoolean(state.settings.getProperty("otg.mounted"))) {
            volumeDir(OTG_STORAGE).mkdirs();
        }
        logFile().getParentFile().mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public DeviceState getState() {
        return state;
    }

    public File getStorageRoot() {
        return storageRoot;
    }

    /** The real folder of volume 1, 2 or 4 (LynxConstant.LYNX_STORAGE, LYNX_SD_CARD, OTG_STORAGE). */
    public File volumeDir(int volume) {
        return new File(storageRoot, volume == LYNX_STORAGE ? "lynx" : volume == LYNX_SD_CARD ? "sdcard" : "otg");
    }

    /** The offline log (130): one line per request while logpersistd is on. */
    public File logFile() {
        return new File(storageRoot, "log/logpersistd.log");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("true".equals(exchange.getRequestHeaders().getFirst("lynx_upload"))) {
                upload(exchange);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            BaseResponseVO reply;
            try {
                reply = answer(body, exchange);
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "request failed: " + body, e);
                reply = failed(String.valueOf(e.getMessage()));
            }
            if (reply != null) {
                send(exchange, 200, reply);
            }
        } finally {
            exchange.close();
        }
    }

    /** The reply to one JSON request; null when the 111 download has answered with the file itself. */
    private BaseResponseVO answer(String body, HttpExchange exchange) throws IOException {
        int code = GSON.fromJson(body, BaseRequestVO.class).getRequestCode();
        log("request " + code);
        JsonObject r = fields(body, switch (code) {
            case REQ_CODE_LOGIN -> LoginRequestVO.class;
            case REQ_CODE_WIRELESS_SETTINGS -> WiFiChangePasswordRequestVO.class;
            case REQ_CODE_MODIFY_LOGIN_PASSWORD -> ModifyLoginPasswordRequestVO.class;
            case REQ_CODE_FILE_STRUCTURE, REQ_CODE_SD_FILE_LIST, REQ_CODE_OTG_FILE_LIST -> FileListRequestVO.class;
            case REQ_CODE_FILE_OPERATE -> FileOperateRequestVO.class;
            case REQ_CODE_FILE_DOWNLOAD -> DownloadFileRequestVO.class;
            case REQ_CODE_LIGHT_CONTROL -> LightControlRequestVO.class;
            case REQ_CODE_WIGIG_MANAGE -> WigigManageRequestVO.class;
            case REQ_CODE_SWITCH_WIFI_AP_BAND -> SwitchApBandRequestVO.class;
            case REQ_CODE_MOBILE_DATA, REQ_CODE_DATA_ROAMING -> MobileDataRequestVO.class;
            case REQ_CODE_USB -> UsbRequestVO.class;
            case REQ_CODE_SMS -> SmsRequestVO.class;
            case REQ_CODE_FACTORY_MODE -> FactoryModeRequestVO.class;
            case REQ_CODE_SIM_PIN -> SimPinRequestVO.class;
            case REQ_CODE_FTP -> FtpRequestVO.class;
            case REQ_CODE_ACCESS_MODE -> AccessModeRequestVO.class;
            case REQ_CODE_OFFLINE_LOG -> OfflineLogRequestVO.class;
            case REQ_CODE_LANGUAGE -> LanguageRequestVO.class;
            case REQ_CODE_PERFORMANCE -> PerformanceRequestVO.class;
            default -> BaseRequestVO.class;
        });
        int type = r.has("type") ? num(r, "type") : r.has("requestType") ? num(r, "requestType") : 0;
        switch (code) {
            case REQ_CODE_LOGIN:
                String password = state.passwords.get(str(r, "account"));
                return password != null && password.equals(str(r, "passWord")) ? ok(null) : failed("Wrong account or password");
            case REQ_CODE_WIRELESS_SETTINGS:
                if (type == 1) {
                    return ok(json(bean(WiFiConfigInfo.class, "ssid", state.ssid, "pwd", state.wifiPassword)));
                }
                // type 2: the app sends only what changed.
                state.ssid = str(r, "ssid") != null ? str(r, "ssid") : state.ssid;
                state.wifiPassword = str(r, "pw") != null ? str(r, "pw") : state.wifiPassword;
                return ok(null);
            case REQ_CODE_DEVICE_MANAGEMENT:
                return ok(json(state.clients));
            case REQ_CODE_MODIFY_LOGIN_PASSWORD:
                String account = str(r, "account");
                if (!state.passwords.containsKey(account) || !state.passwords.get(account).equals(str(r, "oldPassword"))) {
                    return failed("Wrong old password");
                }
                state.passwords.put(account, str(r, "newPassword"));
                return ok(null);
            case REQ_CODE_RESTART_DEVICE:
                state.reboot();
                return ok(null);
            case REQ_CODE_FACTORY_RESET:
                state.reset();
                return ok(null);
            case REQ_CODE_FILE_STRUCTURE:
                return list(LYNX_STORAGE, r);
            case REQ_CODE_SD_FILE_LIST:
                return list(LYNX_SD_CARD, r);
            case REQ_CODE_OTG_FILE_LIST:
                return list(OTG_STORAGE, r);
            case REQ_CODE_FILE_OPERATE:
                return fileOperate(type, r);
            case REQ_CODE_FILE_DOWNLOAD:
                download(exchange, r);
                return null;
            case REQ_CODE_STORAGE_VOLUME:
                return storage();
            case REQ_CODE_SIM_INFO:
                // A SIM waiting for its PIN has not registered with an operator.
                return ok(json(bean(SIMInfo.class, "simOperator", state.pinLocked ? "" : state.simOperator)));
            case REQ_CODE_LIGHT_CONTROL:
                if (type == LIGHT_SET_ON_OR_OFF) {
                    state.lights = num(r, "enable");
                    return ok(String.valueOf(state.lights));
                }
                state.fadeIn = num(r, "fadeIn");
                state.fadeOut = num(r, "fadeOut");
                state.lightOn = num(r, "lightOn");
                state.lightOff = num(r, "lightOff");
                state.blinking = num(r, "enable") == 1;
                return type == LIGHT_SET_BLINK_TYPE ? ok(String.valueOf(state.blinking)) : unsupported(body);
            case REQ_CODE_WIGIG_MANAGE:
                state.wigigEnabled = type == 1 ? bool(r, "enable") : state.wigigEnabled;
                return ok(type == 2 ? String.valueOf(state.wigigEnabled) : null);
            case REQ_CODE_GET_WIFI_INFO:
                WiFi wifi = new WiFi();
                wifi.setApBand(state.apBand);
                return ok(json(wifi));
            case REQ_CODE_SWITCH_WIFI_AP_BAND:
                state.apBand = num(r, "apBand");
                state.wifiProtocol = protocols().contains(state.wifiProtocol) ? state.wifiProtocol : "802.11n";
                return ok(null);
            case REQ_CODE_MOBILE_DATA:
                if (type == 1) {
                    return ok(json(bean(MobileData.class, "dataEnable", state.dataEnable, "roaming", state.roaming)));
                }
                if (!state.simReady()) {
                    return failed("The SIM card is not ready");
                }
                state.dataEnable = bool(r, "enable");
                return ok(state.dataEnable ? "enable" : "disable");
            case REQ_CODE_DATA_ROAMING:
                state.roaming = bool(r, "roaming");
                return ok(null);
            case REQ_CODE_USB:
                if (type == 2 && bool(r, "shared") && !state.usbConnected) {
                    return failed("No USB cable connected");
                }
                state.usbShared = type == 2 ? bool(r, "shared") : state.usbShared;
                UsbState usb = new UsbState();
                usb.setConnected(state.usbConnected);
                usb.setUsbShared(state.usbShared);
                return ok(json(usb));
            case REQ_CODE_SMS:
                return sms(type, r);
            case REQ_CODE_FACTORY_MODE:
                // The reply is "true" when the device can run the preferred network mode (1) or AP protocol (2).
                if (type == 1 && NETWORK_MODES.contains(num(r, "networkType"))) {
                    state.networkMode = num(r, "networkType");
                    return ok("true");
                } else if (type == 2 && protocols().contains(str(r, "protocol"))) {
                    state.wifiProtocol = str(r, "protocol");
                    return ok("true");
                }
                return ok("false");
            case REQ_CODE_SIM_PIN:
                if (type == 1) {
                    return ok(String.valueOf(state.pinLocked));
                }
                boolean right = state.simPin.equals(str(r, "pinCode"));
                state.pinLocked = state.pinLocked && !right;
                return ok(String.valueOf(right));
            case REQ_CODE_FTP:
                if (type == 2 && num(r, "controlState") == 1) {
                    state.ftpAddress = str(r, "serverAddress");
                    state.ftpRunning = true;
                } else if (type == 2 && str(r, "serverAddress").equals(state.ftpAddress)) {
                    state.ftpRunning = false;
                }
                // The app shows "start" for a flag "true" and sends 0 (stop) only for "false": the flag is true
                // while the service on that address is stopped.
                return ok(type == 1 ? state.ftpAddress + "&" + !state.ftpRunning : null);
            case REQ_CODE_ACCESS_MODE:
                // ConnectivityManager types: 9 ethernet, 0 mobile, -1 none.
                int networkType = state.ethernetConnected ? 9 : state.simReady() && state.dataEnable ? 0 : -1;
                return ok(json(bean(AccessMode.class, "networkType", networkType, "ethernetConnected", state.ethernetConnected)));
            case REQ_CODE_OFFLINE_LOG:
                state.logpersistdEnable = type == 2 ? bool(r, "logpersistdEnable") : state.logpersistdEnable;
                if (type == 3) {
                    try (RandomAccessFile log = new RandomAccessFile(logFile(), "rw")) {
                        log.setLength(0);
                    }
                }
                OfflineLogBean offlineLog = new OfflineLogBean();
                offlineLog.setLogpersistdEnable(state.logpersistdEnable);
                offlineLog.setLogFileSize(logFile().length());
                return ok(json(offlineLog));
            case REQ_CODE_LANGUAGE:
                // Both types answer with the language (133) or mode (137): the app takes a null result for a failure.
                state.language = type == 2 ? str(r, "lynxLanguage") : state.language;
                return ok(state.language);
            case REQ_CODE_PERFORMANCE:
                state.performanceMode = type == 2 ? bool(r, "status") : state.performanceMode;
                return ok(String.valueOf(state.performanceMode));
        }
        return unsupported(body);
    }

    /** 802.11 protocols the AP can run on its current band (116/117). */
    private List<String> protocols() {
        return state.apBand == 0 ? PROTOCOLS_24GHZ : PROTOCOLS_5GHZ;
    }

    private BaseResponseVO storage() {
        Storage storage = new Storage();
        storage.setLynxTotalBytes(volumeDir(LYNX_STORAGE).getTotalSpace());
        storage.setLynxFreeBytes(volumeDir(LYNX_STORAGE).getUsableSpace());
        storage.setSdCardMounted(volumeDir(LYNX_SD_CARD).isDirectory());
        storage.setSdCardTotalBytes(volumeDir(LYNX_SD_CARD).getTotalSpace());
        storage.setSdCardFreeBytes(volumeDir(LYNX_SD_CARD).getUsableSpace());
        storage.setOtgMounted(volumeDir(OTG_STORAGE).isDirectory());
        storage.setOtgTotalBytes(volumeDir(OTG_STORAGE).getTotalSpace());
        storage.setOtgFreeBytes(volumeDir(OTG_STORAGE).getUsableSpace());
        return ok(json(storage));
    }

    /** 109 / 123 / 125: folders first, then files, each by name; hidden entries only with showHideFile. */
    private BaseResponseVO list(int volume, JsonObject r) {
        if (!volumeDir(volume).isDirectory()) {
            return failed("The storage is not mounted");
        }
        File dir = resolve(str(r, "directoryPath"), volume);
        if (dir == null || !dir.isDirectory()) {
            return failed("No such folder: " + str(r, "directoryPath"));
        }
        File[] files = dir.listFiles();
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        List<FileBean> beans = new ArrayList<>();
        for (File file : files) {
            if (file.getName().startsWith(".") && !bool(r, "showHideFile")) {
                continue;
            }
            FileBean bean = new FileBean();
            bean.setName(file.getName());
            bean.setPath(virtualPath(file));
            bean.setIsDir(file.isDirectory());
            bean.setSize(file.isFile() ? file.length() : 0);
            bean.setLastModified(file.lastModified());
            bean.setSuffix(file.isFile() ? FileUtils.getFileSuffix(file.getName()) : null);
            beans.add(bean);
        }
        return ok(json(beans));
    }

    /** 110: the work is done by the device's own helper, common.utils.FileUtils. */
    private BaseResponseVO fileOperate(int type, JsonObject r) {
        List<String> fileList = field(r, "fileList").isJsonNull() ? List.of() : GSON.fromJson(field(r, "fileList"), List.class);
        String name = str(r, "newFloder");
        if (type == FILE_OPERATE_COPY || type == FILE_OPERATE_CROP) {
            File target = resolve(str(r, "targetFolder"), num(r, "to"));
            if (target == null || !target.isDirectory()) {
                return failed("No such folder: " + str(r, "targetFolder"));
            }
            for (String path : fileList) {
                File source = entry(path);
                if (source == null) {
                    return failed("No such file: " + path);
                }
                if (target.toPath().startsWith(source.toPath())) {
                    return failed("A folder cannot go into itself: " + path);
                }
                if (type == FILE_OPERATE_CROP && target.equals(source.getParentFile())) {
                    continue;
                }
                FileUtils.copy(source.getPath(), target.getPath(), false);
                if (type == FILE_OPERATE_CROP) {
                    FileUtils.delFile(source.getPath());
                }
            }
            return ok(null);
        } else if (type == FILE_OPERATE_DEL) {
            for (String path : fileList) {
                File file = entry(path);
                if (file == null) {
                    return failed("No such file: " + path);
                }
                FileUtils.delFile(file.getPath());
            }
            return ok(null);
        } else if (type == FILE_OPERATE_NEW_FLODER) {
            File dir = resolve(str(r, "targetFolder"), num(r, "to"));
            if (dir == null || !dir.isDirectory() || !validName(name)) {
                return failed("Cannot make " + name + " in " + str(r, "targetFolder"));
            }
            return FileUtils.newFloder(new File(dir, name).getPath()) == -1 ? failed(name + " already exists") : ok(null);
        } else if (type == FILE_OPERATE_RENAME) {
            File file = fileList.isEmpty() ? null : entry(fileList.get(0));
            // rename keeps a file's suffix: the app sends the new name without it.
            return file != null && validName(name) && FileUtils.rename(file.getPath(), name) ? ok(null) : failed("Rename failed");
        }
        return failed("Unsupported file operation " + type);
    }

    /** 111: the file's bytes as the body; a missing file is answered 404. */
    private void download(HttpExchange exchange, JsonObject r) throws IOException {
        File file = resolve(str(r, "fileUrl"), num(r, "from"));
        if (file == null || !file.isFile()) {
            send(exchange, 404, failed("No such file: " + str(r, "fileUrl")));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (OutputStream out = exchange.getResponseBody(); InputStream in = Files.newInputStream(file.toPath())) {
            // 64 KB at a time, with the pause of a slow link between them
            for (byte[] chunk; (chunk = in.readNBytes(64 * 1024)).length > 0; LockSupport.parkNanos(state.downloadPauseMillis * 1000000L)) {
                out.write(chunk);
                out.flush();
            }
        }
    }

    /**
     * The app's upload (OkHttpUtils.uploadFile): one multipart part whose lynx_file_length bytes are stored as the
     * decoded lynx_file_name in lynx_target_dir of volume lynx_to; a clashing name gets a "name(1).ext" name. Any
     * failure drops the connection, which the app reports as a failed upload.
     */
    private void upload(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String name = decode(headers.getFirst("lynx_file_name"));
        log("upload " + name);
        File dir = resolve(decode(headers.getFirst("lynx_target_dir")), Integer.parseInt(headers.getFirst("lynx_to")));
        if (dir == null || !dir.isDirectory() || !validName(name)) {
            throw new IOException("Cannot store " + name + " in " + headers.getFirst("lynx_target_dir"));
        }
        File file = new File(dir, name);
        if (file.exists()) {
            file = new File(dir, FileUtils.generateNewFileName(file));
        }
        InputStream in = new BufferedInputStream(exchange.getRequestBody());
        while (!readLine(in).isEmpty()) {
            // the boundary line and the part's headers
        }
        byte[] buffer = new byte[64 * 1024];
        try (OutputStream out = new FileOutputStream(file)) {
            for (long left = Long.parseLong(headers.getFirst("lynx_file_length")); left > 0; ) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    out.close();
                    file.delete();
                    throw new IOException("Upload of " + name + " ended early");
                }
                out.write(buffer, 0, read);
                left -= read;
            }
        }
        in.transferTo(OutputStream.nullOutputStream());
        send(exchange, 200, ok(virtualPath(file)));
    }

    /** 120: conversations are the SMS threads, newest first; a thread goes with its last message. */
    private BaseResponseVO sms(int type, JsonObject r) {
        if (type == 1) {
            List<DeviceState.SmsThread> threads = new ArrayList<>(state.smsThreads);
            threads.removeIf(thread -> thread.messages.isEmpty());
            threads.sort(Comparator.comparingLong((DeviceState.SmsThread thread) -> last(thread).getDate()).reversed());
            List<Conversation> conversations = new ArrayList<>();
            for (DeviceState.SmsThread thread : threads) {
                Sms last = last(thread);
                conversations.add(bean(Conversation.class, "id", thread.id, "address", thread.address,
                        "snippet", last.getBody(), "date", last.getDate(), "read", thread.read));
            }
            return ok(json(conversations));
        }
        DeviceState.SmsThread thread = null;
        for (DeviceState.SmsThread t : state.smsThreads) {
            thread = t.id == num(r, "threadId") ? t : thread;
        }
        if (type == 2) {
            List<Sms> messages = thread == null ? new ArrayList<>() : new ArrayList<>(thread.messages);
            messages.sort(Comparator.comparingLong(Sms::getDate));
            return ok(json(messages));
        } else if (type == 3) {
            state.smsThreads.remove(thread);
            return ok(String.valueOf(thread == null ? 0 : thread.messages.size()));
        } else if (type == 4) {
            int deleted = 0;
            for (DeviceState.SmsThread t : new ArrayList<>(state.smsThreads)) {
                if (t.messages.removeIf(sms -> sms.get_id() == num(r, "_id"))) {
                    deleted++;
                    if (t.messages.isEmpty()) {
                        state.smsThreads.remove(t);
                    }
                }
            }
            return ok(String.valueOf(deleted));
        }
        return failed("Unsupported SMS request " + type);
    }

    private static Sms last(DeviceState.SmsThread thread) {
        return thread.messages.stream().max(Comparator.comparingLong(Sms::getDate)).get();
    }

    /** A path the app knows (or "/" = root of volume) to its real file inside a volume folder; null if it is outside. */
    private File resolve(String path, int volume) {
        if ("/".equals(path) || "".equals(path)) {
            return volume == LYNX_STORAGE || volume == LYNX_SD_CARD || volume == OTG_STORAGE ? volumeDir(volume) : null;
        }
        for (int v : VOLUMES) {
            String prefix = "/storage/" + volumeDir(v).getName();
            if (path != null && (path.equals(prefix) || path.startsWith(prefix + "/"))) {
                Path root = volumeDir(v).toPath().normalize();
                Path file = root.resolve(path.substring(prefix.length()).replaceFirst("^/+", "")).normalize();
                return file.startsWith(root) ? file.toFile() : null;
            }
        }
        return null;
    }

    /** An existing entry inside a volume, never a volume's root. */
    private File entry(String path) {
        File file = resolve(path, 0);
        for (int v : VOLUMES) {
            file = volumeDir(v).equals(file) ? null : file;
        }
        return file != null && file.exists() ? file : null;
    }

    private String virtualPath(File file) {
        for (int v : VOLUMES) {
            Path root = volumeDir(v).toPath().normalize();
            Path path = file.toPath().normalize();
            if (path.startsWith(root)) {
                String relative = root.relativize(path).toString().replace(File.separatorChar, '/');
                return "/storage/" + volumeDir(v).getName() + (relative.isEmpty() ? "" : "/" + relative);
            }
        }
        throw new IllegalArgumentException(file + " is on no volume");
    }

    private static boolean validName(String name) {
        return name != null && !name.isEmpty() && !name.contains("/") && !name.equals(".") && !name.equals("..");
    }

    private void log(String line) throws IOException {
        if (state.logpersistdEnable) {
            try (FileWriter log = new FileWriter(logFile(), StandardCharsets.UTF_8, true)) {
                log.write(new Date() + " " + line + "\n");
            }
        }
    }

    /**
     * Builds one of the app's beans from name/value pairs through Gson (the beans have only the getters the app
     * calls). A name the bean does not have is an error, so the reply uses the bean's own names.
     */
    static <T> T bean(Class<T> type, Object... namesAndValues) {
        JsonObject tree = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            tree.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        T bean = GSON.fromJson(tree, type);
        JsonObject back = ALL.toJsonTree(bean).getAsJsonObject();
        for (String name : tree.keySet()) {
            if (!back.has(name)) {
                throw new IllegalStateException(type.getSimpleName() + " has no field " + name);
            }
        }
        return bean;
    }

    /** The request read into the app's request VO and back to a tree that holds exactly the VO's fields. */
    private static JsonObject fields(String body, Class<? extends BaseRequestVO> type) {
        return ALL.toJsonTree(GSON.fromJson(body, type)).getAsJsonObject();
    }

    private static JsonElement field(JsonObject request, String name) {
        if (!request.has(name)) {
            throw new IllegalStateException("The request VO has no field " + name);
        }
        return request.get(name);
    }

    private static String str(JsonObject request, String name) {
        return field(request, name).isJsonNull() ? null : field(request, name).getAsString();
    }

    private static int num(JsonObject request, String name) {
        return field(request, name).getAsInt();
    }

    private static boolean bool(JsonObject request, String name) {
        return field(request, name).getAsBoolean();
    }

    private static BaseResponseVO ok(String result) {
        return bean(BaseResponseVO.class, "resultCode", RESULT_OK, "result", result);
    }

    private static BaseResponseVO unsupported(String body) {
        return failed("Unsupported request: " + body);
    }

    private static String json(Object bean) {
        return GSON.toJson(bean);
    }

    private static BaseResponseVO failed(String message) {
        BaseResponseVO reply = new BaseResponseVO();
        reply.setResultCode(RESULT_FAILED);
        reply.setResponseMsg(message);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, BaseResponseVO reply) throws IOException {
        byte[] bytes = json(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** One line of the multipart head, without its CR LF. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("The upload has no file part");
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
    }

    /** Undoes the app's Uri.encode: %XX escapes in UTF-8; a '%' without two hex digits (left as is by it) stays. */
    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in alone: [port] [storage root], or -Dlynx.device.port / -Dlynx.device.root. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("lynx.device.port", "8080"));
        File root = new File(args.length > 1 ? args[1]
                : System.getProperty("lynx.device.root", new File(System.getProperty("java.io.tmpdir"), "lynx-device").getPath()));
        DeviceServer server = new DeviceServer(port, root);
        System.out.println("Lynx device stand-in listening on " + server.getUrl() + " (storage root " + server.getStorageRoot() + ")");
    }
}
