/*
 * Groups integer codes used across the app: indicator light command types, a four-bit light mask
 * where each bit is one light, storage location ids, file operation codes and result codes.
 */
package com.bellefen.lynx.common.constant;

public final  class LynxConstant {
    //指示灯配置类型
    public static final int LIGHT_CONFIG_TYPE = 1;
    //指示灯闪烁类型
    public static final int LIGHT_SET_BLINK_TYPE = 2;
    //指示灯开关类型
    public static final int LIGHT_SET_ON_OR_OFF = 3;
    /**
     *  0000    全灭
     *  0001 0010 0100 1000 一个灯亮
     *  0011 0110 1100 1001 0101 1010 两个灯亮
     *  0111 1110 1101 1011 三个灯亮
     *  1111 四个灯全亮
     */
    public static final int FULL_OFF = 0;   //0000    全灭 每一位对应一个灯 0：表示灭灯 1： 表示亮灯

    public static final int ONE_ON = 1;     //0001
    public static final int TWO_ON = 1<<1;     //0010
    public static final int THREE_ON = 1<<2;   //0100
    public static final int FOUR_ON = 1<<3;    //1000

    /**
     * 15 is binary 1111, all four single-light bits combined: ONE_ON | TWO_ON | THREE_ON |
     * FOUR_ON.
     */
    public static final int FULL_ON = 15;   //1111  全亮

    /**
     * Subtracting one bit from 15 clears just that bit: for example, 15 - 2 = 13, binary 1101, so
     * light two is off and the other three are on.
     */
    public static final int TWO_OFF = FULL_ON - TWO_ON;   //1101  用灯全亮状态-单灯亮 得到 该灯灭的状态
    public static final int THREE_OFF = FULL_ON - THREE_ON; //1011
    public static final int FOUR_OFF = FULL_ON - FOUR_ON;   //0111

    public static final int ONE_OFF = FULL_ON - ONE_ON;     //1110  一个灯灭 三个灯亮

    public static final int LYNX_STORAGE = 1;
    public static final int LYNX_SD_CARD = 2;
    public static final int PHONE_STORAGE = 3;
    public static final int OTG_STORAGE = 4;

    //文件操作编码
    public static final int FILE_OPERATE_COPY = 1;
    public static final int FILE_OPERATE_CROP = 2;
    public static final int FILE_OPERATE_DEL = 3;
    public static final int FILE_OPERATE_NEW_FLODER = 4;
    public static final int FILE_OPERATE_RENAME = 5;

    public static final int RESULT_OK = 1;
    public static final int RESULT_FAILED = -1;
}
