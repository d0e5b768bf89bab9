package com.branofen.production.DataInfo;

/**
 * Answer of the card endpoints. Status is "Success", or "Duplicate" for a card already stored.
 */
public class ResponseResultInfo {
    String Status;

    public String getStatus() {
        return Status;
    }
}
