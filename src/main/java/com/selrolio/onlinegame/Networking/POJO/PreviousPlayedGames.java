/*
 * One earlier entry returned by getPreviousPlayed for a given game, mode, type and user. It
 * mirrors the playGame fields (number, mode, type, points) and adds the server's participation id
 * and creation time.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class PreviousPlayedGames {
    String participation_id;
    String user_id;
    String game_id;
    String number;
    /**
     * Mode and type hold the same codes that getPreviousPlayed filters by, kept as Strings.
     */
    String mode;
    String type;
    String points;
    String created_on;

    public PreviousPlayedGames(String participation_id, String user_id, String game_id, String number, String mode, String type, String points, String created_on) {
        this.participation_id = participation_id;
        this.user_id = user_id;
        this.game_id = game_id;
        this.number = number;
        this.mode = mode;
        this.type = type;
        this.points = points;
        this.created_on = created_on;
    }

    public String getParticipation_id() {
        return participation_id;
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

    public String getCreated_on() {
        return created_on;
    }
}
