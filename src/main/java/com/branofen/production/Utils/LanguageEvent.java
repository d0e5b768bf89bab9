/*
 * Holds one language string, fixed at construction and readable through the public field or
 * getLanguage.
 */
package com.branofen.production.Utils;

public class LanguageEvent {
    public final String language;

    public LanguageEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {

        return language;
    }
}
