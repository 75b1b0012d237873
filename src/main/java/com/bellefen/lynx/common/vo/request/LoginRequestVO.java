/*
 * Login request with account and password strings, both readable and writable; the password is
 * stored as given, with no hashing here.
 */
package com.bellefen.lynx.common.vo.request;

public class LoginRequestVO extends BaseRequestVO {

    private String account;
    private String passWord;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
