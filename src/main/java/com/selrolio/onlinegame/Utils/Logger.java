/*
 * Wraps android.util.Log with a fixed tag and adds "error: " or "debug: " before each message;
 * output depends on the debug flag, which starts true and has no setter.
 */
package com.selrolio.onlinegame.Utils;

import android.util.Log;

public class Logger {
    boolean debug=true;
    String TAG;
    public Logger(String tag){
        this.TAG=tag;
    }
    public void error(String s){
        if(debug){
            Log.e(TAG, "error: "+s );
        }
    }

    public void debug(String s){
        if(debug){
            Log.d(TAG, "debug: "+s);
        }
    }
}
