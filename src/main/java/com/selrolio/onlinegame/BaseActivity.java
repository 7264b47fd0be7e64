/*
 * Base activity that AboutUsActivity and DashboardActivity extend. Before each activity is
 * created, it swaps in a context whose text scale is fixed at 0.85, so every layout inflated later
 * uses that scale regardless of the system font setting. It also offers a modal message dialog
 * with one button that closes it.
 */
package com.selrolio.onlinegame;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the adjusted scale is in place before
        // setContentView inflates any layout.
        super.attachBaseContext(adjustFontScale(base, 0.85f));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Context adjustFontScale(Context context, float scale) {
        Configuration configuration = context.getResources().getConfiguration();
        // A new context is built only when the scale differs; if the device scale already equals
        // the requested one, the given context is returned unchanged.
        if (configuration.fontScale != scale) {
            configuration.fontScale = scale;
            context =  context.createConfigurationContext(configuration);
        }
        return context;
    }


    public void displayMsgPopup(Context context, String message, int duration) {
        // The dialog is built on this activity and stays open until its single button is tapped.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
