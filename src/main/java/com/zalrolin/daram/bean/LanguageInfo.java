/*
 * Plain holder for a language's numeric id, display name and code, with getters and setters.
 * Unlike the other beans here, it is not Parcelable, and its getters return fields as stored, null
 * included.
 */
package com.zalrolin.daram.bean;

public class LanguageInfo {

    public int id;
    public String languageName;
    public String languageCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
