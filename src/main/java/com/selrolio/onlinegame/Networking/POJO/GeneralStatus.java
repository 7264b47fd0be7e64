/*
 * Carries a reply's status flag and message as read from the server's JSON; the flag is a boxed
 * Boolean.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class GeneralStatus {
    Boolean status;
    String message;

    public GeneralStatus(Boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
