package com.bellefen.lynx.net;

/**
 * Http请求返回信息
 */
public class Message {
    /** 返回代码 */
    public int repCode;

    /** 携带数据 */
    public Object obj;
}
