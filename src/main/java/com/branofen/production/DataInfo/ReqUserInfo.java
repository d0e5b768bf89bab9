package com.branofen.production.DataInfo;

/**
 * Answer of requserInfo: the name of the member with the asked phone number.
 */
public class ReqUserInfo {
    String user_name;

    public String getUser_name() {
        return user_name;
    }
}
