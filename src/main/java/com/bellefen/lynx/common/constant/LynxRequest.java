/*
 * Holds the integer request codes, one per operation, such as login, Wi-Fi and network settings,
 * file handling, light control, storage, language and system update. Codes run from 100 to 137
 * with 124 and 126 unused, and system update sits apart at 200. Offline log, 130, is declared
 * after system update rather than in numeric order. The class only exposes static constants and
 * cannot be instantiated.
 */
package com.bellefen.lynx.common.constant;

public class LynxRequest {
    //登录
    public static final int REQ_CODE_LOGIN = 100;
    //切换网络模式
    public static final int REQ_CODE_SWITCHING_INTERNET_MODE = 101;
    //无线连接设置
    public static final int REQ_CODE_WIRELESS_SETTINGS = 102;
    //设备管理
    public static final int REQ_CODE_DEVICE_MANAGEMENT = 103;
    //断开wifi连接
    public static final int REQ_CODE_DISABLE_DEVICE = 104;
    //连接wifi
    public static final int REQ_CODE_ENABLED_DEVICE = 105;
    //修改登录密码
    public static final int REQ_CODE_MODIFY_LOGIN_PASSWORD = 106;
    //重启
    public static final int REQ_CODE_RESTART_DEVICE = 107;
    //出厂重置
    public static final int REQ_CODE_FACTORY_RESET = 108;
    //文件管理结构
    public static final int REQ_CODE_FILE_STRUCTURE = 109;
    //文件操作结构
    public static final int REQ_CODE_FILE_OPERATE = 110;
    //文件下载
    public static final int REQ_CODE_FILE_DOWNLOAD = 111;
    //文件上传
    public static final int REQ_CODE_FILE_UPLOAD = 112;
    //sim信息
    public static final int REQ_CODE_SIM_INFO = 113;
    //灯控
    public static final int REQ_CODE_LIGHT_CONTROL = 114;
    //wigig 管理
    public static final int REQ_CODE_WIGIG_MANAGE = 115;

    public static final int REQ_CODE_GET_WIFI_INFO = 116;

    public static final int REQ_CODE_SWITCH_WIFI_AP_BAND = 117;

    public static final int REQ_CODE_MOBILE_DATA = 118;

    public static final int REQ_CODE_USB = 119;

    /**
     * Before adding a code, check every value already taken, including 130, which is declared
     * further down; otherwise two names would share one value and could not be told apart.
     */
    public static final int REQ_CODE_SMS = 120;
    //工厂模式
    public static final int REQ_CODE_FACTORY_MODE = 121;
    //存储信息
    public static final int REQ_CODE_STORAGE_VOLUME = 122;
    //SDCard文件列表
    public static final int REQ_CODE_SD_FILE_LIST = 123;
    //otg文件列表
    public static final int REQ_CODE_OTG_FILE_LIST = 125;
    //sim卡pin码
    public static final int REQ_CODE_SIM_PIN = 127;
    //ftp
    public static final int REQ_CODE_FTP = 128;
    //接入模式
    public static final int REQ_CODE_ACCESS_MODE = 129;
    //web-ui 语言
    public static final int REQ_CODE_WEB_UI_LANGUAGE = 131;
    //离线日志 下载
    public static final int REQ_CODE_OFFLINE_LOG_DOWNLOAD = 132;
    //设置语言
    public static final int REQ_CODE_LANGUAGE = 133;
    //电池信息
    public static final int REQ_CODE_BATTERY_INFO = 134;
    //设备信息
    public static final int REQ_CODE_DEVICE_INFO = 135;
    //数据漫游
    public static final int REQ_CODE_DATA_ROAMING = 136;
    //获取性能模式
    public static final int REQ_CODE_PERFORMANCE = 137;
    /*========================================系统更新======================================*/
    //系统更新
    public static final int REQ_CODE_SYSTEM_UPDATE = 200;
    //离线日志
    public static final int REQ_CODE_OFFLINE_LOG = 130;

    /**
     * Private, so no instance is created; the codes are read only as static constants.
     */
    private LynxRequest() {
    }
}
