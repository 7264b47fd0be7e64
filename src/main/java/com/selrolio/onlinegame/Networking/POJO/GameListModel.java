/*
 * Holds one game entry from getGameList: its id, name, time window, status, and the open and close
 * panel and ank values. All values are Strings, and the class is read-only after construction.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class GameListModel {
    String game_id;
    String game_name;
    /**
     * Times are kept as text, and any parsing or comparison is left to the caller.
     */
    String start_time;
    String end_time;
    String status;
    String created_on;
    String open_panel;
    String open_ank;
    String close_panel;
    String close_ank;

    /**
     * The arguments are positional and all Strings, so swapping two of them compiles silently. The
     * last four follow the order open panel, open ank, close panel, close ank.
     */
    public GameListModel(String game_id, String game_name, String start_time, String end_time, String status, String created_on, String open_panel,String open_ank,String close_panel,String close_ank) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.status = status;
        this.created_on = created_on;
        this.open_panel = open_panel;
        this.open_ank = open_ank;
        this.close_panel = close_panel;
        this.close_ank = close_ank;
    }

    public String getOpen_panel() {
        return open_panel;
    }

    public String getOpen_ank() {
        return open_ank;
    }

    public String getClose_panel() {
        return close_panel;
    }

    public String getClose_ank() {
        return close_ank;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_on() {
        return created_on;
    }
}
