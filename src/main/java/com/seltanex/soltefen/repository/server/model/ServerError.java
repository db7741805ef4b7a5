/*
 * Carries a failure either as a type, numeric code and message, or as the Throwable behind it.
 * toString() prints only the first three.
 */
package com.seltanex.soltefen.repository.server.model;

public class ServerError {
    public String type;
    public int code;
    public String error;

    public Throwable throwable;

    public ServerError() {
    }

    public ServerError(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "type:" + type + " code:" + code + " error:" + error;
    }
}
