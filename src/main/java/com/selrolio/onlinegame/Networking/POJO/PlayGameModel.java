/*
 * Wraps the single status flag returned by playGame and the bulk inserts.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class PlayGameModel {
    Boolean status;

    public PlayGameModel(Boolean status) {
        this.status = status;
    }

    public Boolean getStatus() {
        return status;
    }
}
