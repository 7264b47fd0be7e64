/*
 * Holds a game name and a duration string, both set by the constructor and read through getters;
 * game_id has no getter or setter.
 */
package com.selrolio.onlinegame.POJO;

public class GamingModel {
    String game_id;
    String game_name;

    public String getGame_name() {
        return game_name;
    }

    public String getDuration() {
        return duration;
    }

    String duration;
    public GamingModel(String game_name,String duration){
        this.game_name=game_name;
       this.duration=duration;
    }
}
