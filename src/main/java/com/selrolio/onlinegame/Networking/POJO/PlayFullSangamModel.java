/*
 * One full sangam entry as sent in the list body of bulkInsertFullSangam. It carries the game, the
 * user, an open and a close panna, and the points, all as Strings and unchangeable once built.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class PlayFullSangamModel {
    String gameId;
    String userId;
    String openPanna;
    String closePanna;
    String points;

    public PlayFullSangamModel(String gameId, String userId, String openPanna, String closePanna, String points) {
        this.gameId = gameId;
        this.userId = userId;
        this.openPanna = openPanna;
        this.closePanna = closePanna;
        this.points = points;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenPanna() {
        return openPanna;
    }

    public String getClosePanna() {
        return closePanna;
    }

    public String getPoints() {
        return points;
    }
}
