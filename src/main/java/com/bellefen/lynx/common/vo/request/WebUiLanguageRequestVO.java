/*
 * Request payload carrying an integer type and a webLanguage string; unset, type reads 0 and
 * webLanguage null.
 */
package com.bellefen.lynx.common.vo.request;

public class WebUiLanguageRequestVO extends BaseRequestVO {

    private int type;

    private String webLanguage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWebLanguage() {
        return webLanguage;
    }

    public void setWebLanguage(String webLanguage) {
        this.webLanguage = webLanguage;
    }
}
