/*
 * Sends points from the logged-in account to another contact number. The button handler validates
 * both fields and requires the amount to parse as a positive int. transferMoney then sends the
 * sender's id and number from SPref, the receiver's number and the raw amount string through
 * Retrofit, and reports the server's message.
 */
package com.selrolio.onlinegame;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.MoneyTransferModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MoneyTransferActivity extends BaseActivity {
    EditText etContactNumber;
    EditText etAmount;
    RelativeLayout btnTransfer;
    SPref sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        initElements();
    }

    private void initElements() {
        etContactNumber = findViewById(R.id.number_et);
        etAmount = findViewById(R.id.amount_et);
        btnTransfer = findViewById(R.id.googlepaybtn);
        sPref = new SPref(this);
        // Checks run in order: an empty contact number marks that field; otherwise an empty amount
        // marks the amount field. Only after both pass is the amount parsed.
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contactNumber = etContactNumber.getText().toString();
                String amount = etAmount.getText().toString();
                if (!contactNumber.equalsIgnoreCase("")) {

                    if (!amount.equalsIgnoreCase("")) {
                        // Non-digit input or values beyond int range get the points prompt. Input
                        // such as "0" or "-5" only shows the popup. The original string is what
                        // gets sent.
                        try {
                            // For example, "25" parses to 25, which is greater than 0, so the
                            // transfer starts. " 25" with a leading space throws
                            // NumberFormatException and shows "Please Enter Points".
                            if(Integer.parseInt(amount)>0)
                                transferMoney(sPref.getUSER_ID(), sPref.getContactNumber(), contactNumber, amount);
                            else displayMsgPopup(MoneyTransferActivity.this, "Point must be greater than 0", 0);
                        } catch (NumberFormatException e) {
                            displayMsgPopup(MoneyTransferActivity.this, "Please Enter Points", 0);
                        }
                    } else {
                        etAmount.setError("Required");
                    }
                } else {
                    etContactNumber.setError("Required");
                }
            }
        });
    }

    /**
     * The sender's details come from SPref, not from the form, so only the receiver and the amount
     * are user input.
     */
    private void transferMoney(String user_id, String contactNumber, String receiverContact, String amount) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<MoneyTransferModel> call = service.transferMoneyWithinAccounts(user_id, contactNumber, receiverContact, amount);
        call.enqueue(new Callback<MoneyTransferModel>() {
            @Override
            public void onResponse(Call<MoneyTransferModel> call, Response<MoneyTransferModel> response) {
                if(response.isSuccessful()){
                    // The server message is shown for both outcomes. The screen closes only when
                    // status is true, otherwise it stays open for correction. HTTP errors show
                    // nothing.
                    displayMsgPopup(MoneyTransferActivity.this, response.body().getMessage(),0);
                    if(response.body().isStatus()){
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<MoneyTransferModel> call, Throwable t) {
                // A network-level failure keeps the screen open with the entered values, so the
                // user can retry.
                displayMsgPopup(MoneyTransferActivity.this, "Check your internet connection", 0);
            }
        });
    }
}
