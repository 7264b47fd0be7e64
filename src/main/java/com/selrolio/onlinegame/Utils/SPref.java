/*
 * Stores and reads session values in one private SharedPreferences file: user id, wallet amount,
 * login flag, contact number, a settings string and a notification flag. Every method opens that
 * file again from the held Context, so separate instances share state through the file rather than
 * through fields. Writers call commit(), which writes before returning, so a read right after a
 * write sees the new value.
 */
package com.selrolio.onlinegame.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class SPref {
    String SP_NAME = "ARYAN_GAMES";
    String USER_ID="user_id";
    String WALLET_AMOUNT="wallet_amount";
    String USER_LOGIN="user_login";
    String CONTACT="contact";
    String DISPLAYNOTIFICATION="display_notification";
    String APP_SETTINGS="settings";
    Context context;

    public SPref(Context context){
        this.context=context;
    }

    public void insertUserId(String user_id){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString(USER_ID,user_id);
        // commit() writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public String getUSER_ID(){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        // Falls back to an empty string when no id has been stored.
        return sp.getString(USER_ID,"");
    }

    public void insetWalletAmount(String wallet_amount){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString(WALLET_AMOUNT,wallet_amount);
        editor.commit();
    }

    public String getWALLET_AMOUNT(){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        // Defaults to "0" before any amount is stored, and the value is kept as a string, so
        // callers must parse it before doing arithmetic.
        return sp.getString(WALLET_AMOUNT,"0");
    }

    public void makeUserLogin(){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putBoolean(USER_LOGIN,true);
        editor.commit();
    }

    public Boolean isLogin(){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        // Reads false until makeUserLogin has run; discardUserLogin writes false rather than
        // removing the key, which reads back the same.
        return sp.getBoolean(USER_LOGIN,false);
    }

    public void discardUserLogin(){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putBoolean(USER_LOGIN,false);
        editor.commit();
    }

    public void insertContactNumber(String contact_number){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString(CONTACT,contact_number);
        editor.commit();
    }

    public String getContactNumber(){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        // Unlike the user id, the contact and settings values default to "0" rather than an empty
        // string when unset.
        return sp.getString(CONTACT,"0");
    }

    public void insertAppSettings(String appSettings){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString(APP_SETTINGS,appSettings);
        editor.commit();
    }

    public String getAPP_SETTINGS(){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        return sp.getString(APP_SETTINGS,"0");
    }

    public boolean isDisplayNotification() {
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        // Notification display defaults to off until setIsDisplayNotification stores a value.
        return sp.getBoolean(DISPLAYNOTIFICATION,false);
    }

    public void setIsDisplayNotification(boolean isDisplayNotification){
        SharedPreferences sp= context.getSharedPreferences(SP_NAME,MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putBoolean(DISPLAYNOTIFICATION,isDisplayNotification);
        editor.commit();
    }
}
