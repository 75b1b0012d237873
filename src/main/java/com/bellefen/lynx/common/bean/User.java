/*
 * Account, password and an int status, each with a getter and setter; the password is stored as
 * given, with no hashing here.
 */
package com.bellefen.lynx.common.bean;

public class User {

    private String account;
    private String password;
    /**
     * A bare int; nothing in this class fixes its meaning.
     */
    private int status;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
