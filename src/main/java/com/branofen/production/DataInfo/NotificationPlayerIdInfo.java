/*
 * Pairs a boxed member number with a player id string. With only the default constructor, both
 * start null until their setters run.
 */
package com.branofen.production.DataInfo;

public class NotificationPlayerIdInfo {
    Integer MemberID;
    String PlayerID;

    public Integer getMemberID() {
        return MemberID;
    }

    public void setMemberID(Integer memberID) {
        MemberID = memberID;
    }

    public String getPlayerID() {
        return PlayerID;
    }

    public void setPlayerID(String playerID) {
        PlayerID = playerID;
    }
}
