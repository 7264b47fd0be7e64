/*
 * Bundles the six string values of one play request (user, game, number, mode, type and points).
 * The constructor sets them together and the getters only read them, so a request cannot change
 * after it is built.
 */
package com.selrolio.onlinegame.POJO;

public class PlayGameRequest {
    String user_id,game_id,number,mode,type,points;

    public PlayGameRequest(String user_id, String game_id, String number, String mode, String type, String points) {
        this.user_id = user_id;
        this.game_id = game_id;
        this.number = number;
        this.mode = mode;
        this.type = type;
        this.points = points;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getNumber() {
        return number;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getPoints() {
        return points;
    }
}
