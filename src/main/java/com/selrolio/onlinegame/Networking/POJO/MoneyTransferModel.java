/*
 * Carries a transfer reply's success flag and message; the flag is a primitive boolean, so it
 * defaults to false.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class MoneyTransferModel {
    boolean status;
    String message;

    public MoneyTransferModel(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
