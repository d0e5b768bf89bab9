package com.branofen.production.Utils;

public class Languad {
    public final String lag;

    public Languad(String language) {
        this.lag = language;
    }

    public String getlagu() {

        return lag;
    }
}
