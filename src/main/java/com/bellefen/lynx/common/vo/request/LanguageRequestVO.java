/*
 * Language request: a set-only int type and a language string that can also be read back.
 */
package com.bellefen.lynx.common.vo.request;

public class LanguageRequestVO extends BaseRequestVO {

    private int type;
    private String lynxLanguage;

    public void setType(int type) {
        this.type = type;
    }

    public String getLynxLanguage() {
        return lynxLanguage;
    }

    public void setLynxLanguage(String lynxLanguage) {
        this.lynxLanguage = lynxLanguage;
    }
}
