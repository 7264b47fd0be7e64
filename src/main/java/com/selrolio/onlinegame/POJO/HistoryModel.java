/*
 * Carries one history record of a played entry as strings: game, mode, type, number, points, date,
 * and the open and close panna and ank values. When Gson builds this object from JSON, the
 * annotated fields take the keys named in their annotations, and the other five fields take keys
 * matching their own names. The constructor sets all ten fields, and the getters only read them.
 */
package com.selrolio.onlinegame.POJO;

import com.google.gson.annotations.SerializedName;

public class HistoryModel {

    @SerializedName("game_name")
    String game;

    @SerializedName("mode")
    String mode;

    @SerializedName("type")
    String type;

    @SerializedName("number")
    String number;

    /**
     * The JSON key is "points", but the field and its getter use the name amount, so the two names
     * must stay mapped here.
     */
    @SerializedName("points")
    String amount;

    String played_date,open_panna,close_panna,open_ank,close_ank;

    public String getOpen_ank() {
        return open_ank;
    }

    public String getClose_ank() {
        return close_ank;
    }

    public String getOpen_panna() {
        return open_panna;
    }

    public String getClose_panna() {
        return close_panna;
    }

    public String getPlayed_date() {
        return played_date;
    }

    public HistoryModel(String game, String mode, String type, String number, String amount, String played_date,String open_panna,String close_panna,String open_ank,String close_ank) {
        this.game = game;
        this.mode = mode;
        this.type = type;
        this.number = number;
        this.amount = amount;
        this.played_date = played_date;
        this.open_panna=open_panna;
        this.close_panna=close_panna;
        this.open_ank=open_ank;
        this.close_ank=close_ank;
    }

    public String getGame() {
        return game;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }
}
