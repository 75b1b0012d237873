/*
 * Callback handed an OkHttp Request together with a Message holding its reply code and data.
 */
package com.bellefen.lynx.net;

import okhttp3.Request;

/**
 * 网络请求Http返回回调接口
 */
public interface NetCallback {

    void netRequestCallback(Request request, Message msg);
}
