/*
 * Read-only summary of one message thread: id, address, snippet, date and an int read flag.
 * Serializable, so it can be stored in an Intent or Bundle; it has no setters.
 */
package com.bellefen.lynx.common.bean;

import java.io.Serializable;

public class Conversation implements Serializable {

    private int id;
    private String address;
    private String snippet;
    private long date;
    private int read;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getSnippet() {
        return snippet;
    }

    public long getDate() {
        return date;
    }

    public int getRead() {
        return read;
    }
}
