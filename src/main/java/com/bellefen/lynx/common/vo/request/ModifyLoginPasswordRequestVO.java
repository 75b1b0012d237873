/*
 * Password-change request with account, old password and new password. Only the new password can
 * be read back; the account and old password are set-only.
 */
package com.bellefen.lynx.common.vo.request;

public class ModifyLoginPasswordRequestVO extends BaseRequestVO {

    private String account;
    private String oldPassword;
    private String newPassword;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
