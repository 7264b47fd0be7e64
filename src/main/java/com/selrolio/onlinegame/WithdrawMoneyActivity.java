/*
 * Collects a bank name, branch name and amount, and sends a withdrawal request only after checks
 * pass in this order: bank name, branch name, amount present, current time inside the allowed
 * window, and amount of at least 1000. On a successful response the server's message is shown.
 * When the response status is true, the wallet amount stored in SPref is lowered by the amount
 * sent and all three fields are cleared. A failed check either marks the field as required or
 * shows a dialog.
 */
package com.selrolio.onlinegame;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.GeneralStatus;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WithdrawMoneyActivity extends BaseActivity {

    EditText et_bank_name, et_branch_name, amount_et;
    SPref sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);
        sPref = new SPref(this);
        amount_et = findViewById(R.id.amount_et);
        et_bank_name = findViewById(R.id.et_bank_name);
        et_branch_name = findViewById(R.id.et_branch_name);

    }

    /**
     * Only the exact empty string counts as empty, so text made of spaces passes as filled.
     */
    public boolean isStringEmpty(String txt) {
        return txt.isEmpty();
    }

    /**
     * Overloads the inherited getString(int) resource lookup with an EditText parameter. This
     * version returns the field's current text.
     */
    public String getString(EditText txt) {
        return txt.getText().toString();
    }

    /**
     * The checks are nested, so the first one that fails is the only error shown for that tap,
     * starting with the bank name.
     */
    public void withdrawMoney(View view) {
        if (!isStringEmpty(getString(et_bank_name))) {
            if (!isStringEmpty(getString(et_branch_name))) {
                if (!getString(amount_et).equalsIgnoreCase("")) {
                    if (isAllowedByTime()) {
                        if (isAllowedByAmount(amount_et)) {
                            // The Retrofit service is created again on each request from the
                            // shared instance returned by RetrofitClientInstance.
                            Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
                            NetworkInterface service = retrofit.create(NetworkInterface.class);
                            // The amount is captured as a final value so the callback subtracts
                            // exactly what was sent, even if the field changes before the reply
                            // arrives.
                            final String amount = amount_et.getText().toString();
                            // Sends the user id stored in SPref, the amount, the bank name and the
                            // branch name, in that order.
                            Call<GeneralStatus> call = service.withdrawMoney(sPref.getUSER_ID(), amount,
                                    getString(et_bank_name), getString(et_branch_name));
                            // enqueue runs the request in the background. On Android, Retrofit
                            // delivers these callbacks on the main thread, so the dialogs and
                            // field updates inside them can touch the views directly.
                            call.enqueue(new Callback<GeneralStatus>() {
                                @Override
                                public void onResponse(Call<GeneralStatus> call, Response<GeneralStatus> response) {
                                    if (response.isSuccessful()) {
                                        Log.d("Withdraw Activity", "onResponse: " + new Gson().toJson(response.body()));
                                        // The server message is shown whether the status is true
                                        // or false. Only a true status changes the stored wallet
                                        // and clears the fields.
                                        displayMsgPopup(WithdrawMoneyActivity.this, response.body().getMessage(), 0);
                                        if (response.body().getStatus()) {
                                            // The stored wallet is reduced by the amount sent,
                                            // e.g. stored "2500" minus sent "1000" is saved as
                                            // "1500".
                                            sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - Integer.parseInt(amount)));
                                            amount_et.setText("");
                                            et_bank_name.setText("");
                                            et_branch_name.setText("");
                                        }

                                    } else {
                                        try {
                                            // A non-2xx response shows the raw text of the error
                                            // body. Failing to read that body only prints the
                                            // stack trace.
                                            displayMsgPopup(WithdrawMoneyActivity.this, response.errorBody().string(), 0);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<GeneralStatus> call, Throwable t) {
                                    // A network or conversion failure reaches this point. It
                                    // builds and shows a retry dialog, then also passes the same
                                    // text to displayMsgPopup.
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(WithdrawMoneyActivity.this);
                                    alertDialog.setTitle("Withdraw Money");
                                    alertDialog.setMessage("Please Try Again");
                                    alertDialog.setCancelable(true);
                                    alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                    displayMsgPopup(WithdrawMoneyActivity.this, "Please Try Again", 0);
                                }
                            });
                        } else {
                            // Reached when the amount is below 1000 or is not a whole number
                            // within int range.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                            alertDialog.setTitle("Withdraw Money");
                            alertDialog.setMessage("Minimum Wallet balance must be 1000");
                            alertDialog.setCancelable(true);
                            alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            displayMsgPopup(this, "Minimum Wallet balance must be 1000", 0);
                        }
                    } else {
                        // Reached when the current time falls outside the accepted window.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("Withdraw Money");
                        alertDialog.setMessage("Please Check at Withdraw Time");
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                        displayMsgPopup(this, "Please Check at Withdraw Time", 0);
                    }

                } else {
                    // The amount was empty, so an error is set on that field and nothing is sent.
                    amount_et.setError("Required");
                }

            } else {
                et_branch_name.setError("Required");
            }
        } else {
            et_bank_name.setError("Required");
        }
    }

    /**
     * The amount is compared as an integer, so "1000" passes and "999" does not, nor does an
     * amount that is not a whole number within int range.
     */
    private boolean isAllowedByAmount(EditText amount_et) {
        try {
            return Integer.parseInt(getString(amount_et)) >= 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Formats the current time as "HH:mm" and parses it back, so the comparison uses only hour and
     * minute on the same base day. 06:00 and 11:00 are refused, while 06:01 and 10:59 pass.
     */
    private boolean isAllowedByTime() {

        // Parsing with "HH:mm" accepts the single-digit hour in "6:00", so it becomes 06:00.
        final String FirstHalfStart = "6:00";
        final String FirstHalfEnd = "11:00";
        final String SecondHalfStart = "18:00";
        final String SecondHalfEnd = "23:00";

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);

            Date fhStart = sdf.parse(FirstHalfStart);
            Date fhEnd = sdf.parse(FirstHalfEnd);
            Date shStart = sdf.parse(SecondHalfStart);
            Date shEnd = sdf.parse(SecondHalfEnd);

            // Only the first window (strictly between 6:00 and 11:00) is accepted
            if (CURR.compareTo(fhStart) == 1 && CURR.compareTo(fhEnd)==-1) {
                return true;
            }
            else {
                return false;
            }
        } catch (Exception e) {
            // Any parse failure refuses the withdrawal.
            return false;
        }
    }
}
