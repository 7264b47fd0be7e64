/*
 * One half sangam entry for the bulkInsertHalfSangam list body, immutable once built. It carries
 * both pannas and both digits, and nothing here decides which of them are meaningful.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class PlayHalfSangamModel {
    String gameId;
    String userId;
    String openPanna;
    String closePanna;
    String openDigit;
    String closeDigit;
    String points;

    /**
     * The parameter order differs from the getter order: the pannas come before the digits, and
     * points come last.
     */
    public PlayHalfSangamModel(String gameId, String userId, String openPanna, String closePanna, String openDigit, String closeDigit, String points) {
        this.gameId = gameId;
        this.userId = userId;
        this.openPanna = openPanna;
        this.closePanna = closePanna;
        this.openDigit = openDigit;
        this.closeDigit = closeDigit;
        this.points = points;
    }

    public String getOpenDigit() {
        return openDigit;
    }

    public String getCloseDigit() {
        return closeDigit;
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
