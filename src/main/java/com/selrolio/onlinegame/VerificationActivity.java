/*
 * Checks a one-time password for a mobile number. onCreate inflates the layout, and initElements
 * binds the views and reads the extra before the click listener is set, so a click always finds
 * them. A click with an OTP typed runs connectToNetwork, which sends the number and the OTP. When
 * the reply's status is true, it stores the returned user id, contact, wallet balance and the
 * logged-in flag in SPref, then opens MainDashboardActivity in its own place.
 */
package com.selrolio.onlinegame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.LoginData;
import com.selrolio.onlinegame.Networking.POJO.VerifyOTPModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Takes the OTP sent for the "mobile" extra that LoginActivity passes on, and logs the user in
 * when the server accepts it.
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    Button btn_verify;
    EditText et_otp;
    StringUtils stringUtils;
    SPref sPref;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        initElements();
        setOnClickListner();
    }

    private void setOnClickListner() {
        btn_verify.setOnClickListener(this);
    }

    private void initElements() {
        btn_verify=findViewById(R.id.btn_verify);
        et_otp=findViewById(R.id.et_otp);
        stringUtils=new StringUtils();
        sPref = new SPref(this);
        // This is null when the activity starts without the extra; it is read once here and sent
        // with every verify attempt.
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                // An empty OTP field never reaches the network; it only gets a popup.
                if(!stringUtils.getString(et_otp).equalsIgnoreCase(""))
                    connectToNetwork();
                else
                    displayMsgPopup(this, "Please Enter OTP",0);
                break;
        }
    }

    private void connectToNetwork() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        final NetworkInterface service = retrofit.create(NetworkInterface.class);
        // LoginActivity hands on only the mobile number, so it fills the user_id slot.
        Call<VerifyOTPModel> call = service.verify_otp(mobile, stringUtils.getString(et_otp));
        call.enqueue(new Callback<VerifyOTPModel>() {
            @Override
            public void onResponse(Call<VerifyOTPModel> call, Response<VerifyOTPModel> response) {
                // A non-2xx reply counts as unsuccessful and shows "Please Enter again"; a 2xx
                // reply with status false means the server refused the OTP.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        LoginData loginData = response.body().getData();
                        sPref.insertUserId(loginData.getUser_id());
                        sPref.insertContactNumber(loginData.getUser_contact());
                        sPref.insetWalletAmount(loginData.getWallet_balance());
                        // These four SPref writes make up the logged-in state that AppTest.loginAs
                        // reproduces.
                        sPref.makeUserLogin();
                        finish();
                        startActivity(new Intent(VerificationActivity.this, MainDashboardActivity.class));
                    } else {
                        displayMsgPopup(VerificationActivity.this, "Wrong OTP",0);
                    }
                } else {
                    displayMsgPopup(VerificationActivity.this, "Please Enter again",0);
                }
            }

            @Override
            public void onFailure(Call<VerifyOTPModel> call, Throwable t) {
                // Retrofit reaches this for transport or conversion errors, not for HTTP error
                // codes; the throwable's text is shown after "F :: ".
                displayMsgPopup(VerificationActivity.this, "F :: " + t.toString(),0);
            }
        });
    }
}
