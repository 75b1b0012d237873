/*
 * Read-only message: id, body text and a long date that MessageListAdapter formats.
 */
package com.bellefen.lynx.common.bean;

public class Sms {

    private int _id;
    private String body;
    private long date;

    public int get_id() {
        return _id;
    }

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }
}
