/*
 * Wraps a single message string; the no-argument constructor leaves it null until setMessage is
 * called.
 */
package com.branofen.production.DataInfo;

public class ResponseMessageResultInfo {
    String Message;

    public ResponseMessageResultInfo() {
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
