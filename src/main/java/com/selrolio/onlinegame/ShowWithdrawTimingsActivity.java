/*
 * Shows the support WhatsApp and phone numbers read from the app settings JSON cached in SPref.
 * Tapping the WhatsApp number opens a web link with "91" in front of it, and tapping the phone
 * number opens the dialer. A tap anywhere on the WhatsApp row is forwarded to the number's
 * handler, and the arrow icon acts as back.
 */
package com.selrolio.onlinegame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrolio.onlinegame.Networking.POJO.AppSettingsModel;
import com.selrolio.onlinegame.Utils.SPref;
import com.google.gson.Gson;

public class ShowWithdrawTimingsActivity extends BaseActivity {
SPref sPref;
    ImageView ic_arrow;
    TextView txt_whatsapp;
    TextView txt_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_withdraw_timings);
        // SPref must exist before the settings JSON is read further down.
        sPref=new SPref(this);
        ic_arrow=findViewById(R.id.ic_arrow);
        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow follows the same path as the system back button.
                onBackPressed();
            }
        });

        txt_whatsapp=findViewById(R.id.txt_whatsapp);
        txt_phone=findViewById(R.id.txt_phone);
        // This local is effectively final, which lets the click listeners below capture it.
        AppSettingsModel appSettingsModel = new Gson().fromJson(sPref.getAPP_SETTINGS(), AppSettingsModel.class);
        txt_whatsapp.setText(appSettingsModel.getWhatsapp_no());
        txt_phone.setText(appSettingsModel.getPhone_no());
        //on whatsapp number click
        txt_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.whatsapp.com/send?phone=" + "91" + appSettingsModel.getWhatsapp_no();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        //on phone number click
        txt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", appSettingsModel.getPhone_no(), null));
                startActivity(intent);
            }
        });

        LinearLayout lyt_whatsapp = findViewById(R.id.lyt_whatsapp);
        lyt_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs txt_whatsapp's listener, so the row and the number text open
                // the same link.
                txt_whatsapp.performClick();
            }
        });
    }

}
