/*
 * Signs a user in by mobile number and offers ways to reach the administrator. initElements reads
 * the stored app settings JSON into appSettingsModel. Its phone and WhatsApp numbers fill two
 * labels and are later used by call_admin and whatsapp_admin. Pressing the next button with a
 * ten-character number sends a login request: a status of "1" opens VerificationActivity with the
 * returned contact, and any other status shows a blocked-account message. showRateCard opens the
 * rate chart screen.
 */
package com.selrolio.onlinegame;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.AppSettingsModel;
import com.selrolio.onlinegame.Networking.POJO.LoginData;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button btn_next;
    EditText et_mobile;
    StringUtils stringUtils;
    SPref sPref;
    /**
     * Set once in initElements from SPref's stored JSON. The admin call and message methods read
     * it, so they rely on initElements having run.
     */
    AppSettingsModel appSettingsModel;
    TextView tv_whatsapp_no, tv_mobile_number;
    private TextView tv_checkrates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initElements();
        setOnClickListner();
    }

    private void setOnClickListner() {
        btn_next.setOnClickListener(this);
        // The field is registered too, but onClick handles only btn_next, so taps on the field
        // take no action here.
        et_mobile.setOnClickListener(this);
    }

    private void initElements() {
        btn_next=findViewById(R.id.btn_next);
        et_mobile=findViewById(R.id.etmobileno);
        stringUtils=new StringUtils();
        sPref = new SPref(this);
        tv_checkrates = findViewById(R.id.tv_checkrates);
        // The shake animation from R.anim.shake is started on the rate-chart label when the screen
        // is built.
        Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        tv_checkrates.startAnimation(shake);

        appSettingsModel = new Gson().fromJson(sPref.getAPP_SETTINGS(), AppSettingsModel.class);
        tv_whatsapp_no = findViewById(R.id.tv_whatsapp_no);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_mobile_number.setText(appSettingsModel.getPhone_no());
        tv_whatsapp_no.setText(appSettingsModel.getWhatsapp_no());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Only exactly ten characters pass. Nine or eleven show the contact-number message
                // and send nothing.
                if(stringUtils.getString(et_mobile).length()==10 && !stringUtils.getString(et_mobile).equalsIgnoreCase(""))
                    connectToNetwork();
                else
                    displayMsgPopup(this, "Please Enter Contact number",0);
                break;
        }
    }

    private void connectToNetwork() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();

        final NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<LoginData> call = service.login(stringUtils.getString(et_mobile));
        call.enqueue(new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (response.isSuccessful()) {
                    LoginData loginModel = response.body();


                    // The status is compared as text, ignoring case, so only "1" continues. The
                    // mobile passed on is the one the server returns, not the field text.
                    if (loginModel.getStatus().equalsIgnoreCase("1")) {
                        Intent i=new Intent(LoginActivity.this,VerificationActivity.class);
                        i.putExtra("mobile",loginModel.getUser_contact());
                        startActivity(i);
                    }
                    else {
                        // For any other status, both the short popup and a dialog appear. The
                        // dialog is not cancelable, so it closes only through its Okay button.
                        displayMsgPopup(LoginActivity.this, "YOU ARE BLOCKED",0);

                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("Your Account is blocked. Please contact Admin");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Okay",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            dialog.dismiss();
                                        }catch (Exception ignore){}
                                    }
                                });

                        builder.show();
                    }
                } else {
                    // An unsuccessful HTTP response keeps the user on this screen with the entered
                    // number.
                    displayMsgPopup(LoginActivity.this, "Please Enter again",0);
                }
            }


            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                // The popup shows the throwable's string after the "F :: " prefix.
                displayMsgPopup(LoginActivity.this, "F :: " + t.toString(),0);
            }
        });
    }

    public void call_admin(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        intent.setData(Uri.parse("tel:" + appSettingsModel.getPhone_no()));
        startActivity(intent);
    }

    public void whatsapp_admin(View view) {
        String whatsappNumber = appSettingsModel.getWhatsapp_no();

        // The smsto URI addresses the stored WhatsApp number, and setPackage limits the intent to
        // that one app. The chooser is built with an empty title.
        Uri uri = Uri.parse("smsto:" + whatsappNumber);
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);
        i.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(i, ""));
    }

    public void showRateCard(View view) {
        startActivity(new Intent(this, RateChartActivity.class));
    }
}
