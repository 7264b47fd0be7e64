/*
 * Holds the user record returned by both login and fetch_user_profile, so one type serves the
 * sign-in reply and later profile refreshes. Every value, including the wallet balance and counts,
 * is a String and must be parsed before any arithmetic.
 */
package com.selrolio.onlinegame.Networking.POJO;

public class LoginData {
    String user_id;
    String user_name;
    String user_email;
    String user_contact;
    /**
     * This is text, not a number: for example "150" must be parsed before it is compared with an
     * amount, and a non-numeric value would make that parse fail.
     */
    String wallet_balance;
    String status;
    String game_played;
    String income;
    String last_login;
    String registered_on;

    /**
     * Takes ten String parameters in a fixed order; keep it in step with the field list when
     * adding one.
     */
    public LoginData(String user_id, String user_name, String user_email, String user_contact, String wallet_balance, String status, String game_played, String income, String last_login, String registered_on) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_email = user_email;
        this.user_contact = user_contact;
        this.wallet_balance = wallet_balance;
        this.status = status;
        this.game_played = game_played;
        this.income = income;
        this.last_login = last_login;
        this.registered_on = registered_on;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_contact() {
        return user_contact;
    }

    public String getWallet_balance() {
        return wallet_balance;
    }

    public String getStatus() {
        return status;
    }

    public String getGame_played() {
        return game_played;
    }

    public String getIncome() {
        return income;
    }

    public String getLast_login() {
        return last_login;
    }

    public String getRegistered_on() {
        return registered_on;
    }
}
