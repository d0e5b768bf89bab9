/*
 * Pairs a place id with a member id as a favorite request body. The constructor sets both, and the
 * accessors replace or return either unchanged, nulls included.
 */
package com.branofen.production.DataInfo;

public class PostFavorite {
    Integer PlaceID;
    Integer MemberId;

    public PostFavorite(Integer placeID, Integer memberId) {
        PlaceID = placeID;
        MemberId = memberId;
    }

    public Integer getPlaceID() {
        return PlaceID;
    }

    public void setPlaceID(Integer placeID) {
        PlaceID = placeID;
    }

    public Integer getMemberId() {
        return MemberId;
    }

    public void setMemberId(Integer memberId) {
        MemberId = memberId;
    }
}
