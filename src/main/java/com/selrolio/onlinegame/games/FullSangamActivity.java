/*
 * Collects full sangam entries, each an open panna, a close panna and a point amount, into a local
 * queue and sends that queue to the server in one bulk request. Each add passes a chain of checks:
 * all three fields filled, current time before the open time, enough wallet balance for the queue
 * plus the new points, at least 10 points, and both pannas found in the list from
 * FullSangamDataHandler. The queue list backs the RecyclerView adapter, whose total feeds the
 * submit label, the balance check and the wallet debit. The balance is kept in SPref and lowered
 * after the server reports success.
 */
package com.selrolio.onlinegame.games;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.FullSangamGamingAdapter;
import com.selrolio.onlinegame.BaseActivity;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.PlayFullSangamModel;
import com.selrolio.onlinegame.Networking.POJO.PlayGameModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.R;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;
import com.selrolio.onlinegame.data.FullSangamDataHandler;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FullSangamActivity extends BaseActivity {
    Button btn_add;
    /**
     * Mode selector for the time check; isAllowedByTime resets it to "1" on every call, so the
     * open time is the one compared.
     */
    String MODE = "1";
    Button btn_submit_to_server;
    /**
     * Game id taken from the launching intent's "id" extra and copied into every queued entry.
     */
    String GAME_ID;
    FullSangamGamingAdapter adapter;
    TextView tv_wallet;
    ImageView ic_arrow;
    SPref sPref;
    /**
     * Entries not yet accepted by the server; the same list object is handed to the adapter, so
     * changes here show after notifyDataSetChanged.
     */
    List<PlayFullSangamModel> list;
    EditText et_points;
    Intent intent;
    RecyclerView recyclerView;
    StringUtils stringUtils;
    AutoCompleteTextView et_open_panna, et_close_panna;

    /**
     * Valid panna strings, used both as autocomplete suggestions and as the whitelist in
     * isNumberAllowed.
     */
    List<String> number_list;

    String[] arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_sangam);

        // Order matters: initElements creates number_list, generateNumberList fills it, and
        // makeAdapter reads it; running them in another order would hit a null list or build empty
        // suggestions.
        initElements();
        generateNumberList();
        makeAdapter();

        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void generateNumberList() {
        FullSangamDataHandler dataHandler = new FullSangamDataHandler();
        // Appends rather than replaces, so number_list has to start empty, as initElements leaves
        // it.
        number_list.addAll(dataHandler.getAllPannas());
    }

    private void makeAdapter() {
        // The ArrayAdapter is built from an array here, so the list is copied element by element
        // in the same order.
        arr = new String[number_list.size()];
        for (int i = 0; i < number_list.size(); i++) {
            arr[i] = number_list.get(i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.select_dialog_item, arr);
        // A threshold of 1 shows suggestions after the first typed character; both fields share
        // one adapter since they draw from the same panna set.
        et_open_panna.setThreshold(1);
        et_open_panna.setAdapter(adapter);

        et_close_panna.setThreshold(1);
        et_close_panna.setAdapter(adapter);
    }

    private void initElements() {

        number_list = new ArrayList<>();

        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        intent = getIntent();
        // The screen depends on these extras: "id" here, "name" below for the title, and
        // "open_time" in isAllowedByTime.
        GAME_ID = intent.getStringExtra("id");
        tv_wallet = findViewById(R.id.tv_wallet);
        // The balance is shown from SPref once here and refreshed only after a successful submit.
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
        ic_arrow = findViewById(R.id.ic_arrow);
        et_open_panna = findViewById(R.id.et_open_panna);
        et_close_panna = findViewById(R.id.et_close_panna);
        et_points = findViewById(R.id.et_points);
        btn_submit_to_server = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        // The adapter wraps this same list instance, and its getTotal is what the rest of the
        // class reads as the sum of queued points.
        adapter = new FullSangamGamingAdapter(this, list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        et_open_panna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on as soon as exactly three characters are present, so typing "123"
                // jumps to the close panna.
                if (s.length() == 3) {
                    et_close_panna.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_close_panna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same three-character rule, moving from the close panna to the points field.
                if (s.length() == 3) {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit_to_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty queue never reaches the network; the user is asked to add entries
                // first.
                if (list.size() > 0) {
                    sendDataToServer();
                } else {
                    displayMsgPopup(FullSangamActivity.this, "Please add some values!", 0);
                }
            }
        });


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first one that fails; isAllowedByET
                // shows its own messages, which is why its branch has no else here.
                if (isAllowedByET(stringUtils.getString(et_open_panna), stringUtils.getString(et_close_panna), stringUtils.getString(et_points))) {
                    if (isAllowedByTime()) {
                        if (isMoneyAvailable()) {
                            if (allowedByMinPoints()) {

                                if (isNumberAllowed(stringUtils.getString(et_open_panna))) {
                                    if (isNumberAllowed(stringUtils.getString(et_close_panna))) {
                                        // Values are read again from the fields at this point, so
                                        // the queued entry holds exactly what was just validated.
                                        list.add(new PlayFullSangamModel(
                                                GAME_ID,
                                                sPref.getUSER_ID(),
                                                stringUtils.getString(et_open_panna),
                                                stringUtils.getString(et_close_panna),
                                                stringUtils.getString(et_points)
                                        ));
                                        et_close_panna.setText("");
                                        et_open_panna.setText("");
                                        et_points.setText("");
                                        // Focus returns to the open panna ready for the next
                                        // entry.
                                        et_open_panna.requestFocus();
                                    } else {
                                        displayMsgPopup(FullSangamActivity.this, "Number is not allowed", 0);
                                    }

                                } else {
                                    displayMsgPopup(FullSangamActivity.this, "Number is not allowed", 0);
                                }
                            } else {
                                displayMsgPopup(FullSangamActivity.this, "Minimum point required 10", 0);

                            }
                        } else {
                            displayMsgPopup(FullSangamActivity.this, "InSufficient Cash", 0);

                        }
                    } else {
                        displayMsgPopup(FullSangamActivity.this, "Time is Over", 0);
                    }

                }

                // This tail runs whether or not the entry was accepted: the label is recomputed
                // from the adapter total and all three inputs are cleared either way.
                adapter.notifyDataSetChanged();
                btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
                et_points.setText("");
                et_open_panna.setText("");
                et_close_panna.setText("");
            }
        });
        // Initial label, showing the adapter's total for the still-empty list.
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }

    private void sendDataToServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);

        Log.e("TAG", "sendDataToServer: " + new Gson().toJson(list));

        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayFullSangamModel> sent = new ArrayList<>(list);
        // The total is captured together with the snapshot so the debit matches exactly the rows
        // sent, e.g. queued entries of 50 and 70 give 120 even if another row is added before the
        // reply.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = service.bulkInsertFullSangam(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                Log.e("TAG", "onResponse: " + new Gson().toJson(response.body()));
                if (response.isSuccessful()) {
                    // When the status is false, the queue is kept.
                    if (response.body().getStatus()) {

                        displayMsgPopup(FullSangamActivity.this, "Record is Noted", 0);
                        // The local wallet is debited by the total of the entries sent, and only
                        // those leave the queue.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        // With a stored balance of 500 and a sent total of 120, the value written
                        // above is 380, and the label now shows it.
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_close_panna.setText("");
                        et_open_panna.setText("");

                        // removeAll takes the snapshot's entries out of the live list, leaving any
                        // added during the request in place.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                        // Recomputes the submit label for the smaller queue.
                        makeBehaveSubmitButtonAccordingly();
                    } else {
                        displayMsgPopup(FullSangamActivity.this, "Record is not Noted", 0);
                    }
                } else {

                    // A non-2xx reply also keeps the queue; the error body is logged for
                    // diagnosis.
                    displayMsgPopup(FullSangamActivity.this, "Contact ADministrator", 0);
                    try {
                        Log.e("TAG", "onFailure: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // On a network failure the queue stays in place for another submit.
                Log.e("TAG", "onFailure: " + t.toString());
                displayMsgPopup(FullSangamActivity.this, "Check your internet connection", 0);
            }
        });


    }

    /**
     * Rewrites the submit label from the adapter's current total; call it after any change to the
     * queued list so the label stays in step.
     */
    public void makeBehaveSubmitButtonAccordingly() {
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }

    /**
     * Points must be at least 10. For example, 9 is rejected and 10 is accepted, and points that
     * are not a whole number are rejected.
     */
    private boolean allowedByMinPoints() {
        try {
            int points = Integer.parseInt(et_points.getText().toString());
            if (points >= 10) {
                return true;
            }
        } catch (NumberFormatException ignore) {
        }
        return false;
    }

    /**
     * Accepts when the new points plus the queued total fit within the stored balance, e.g. a
     * balance of 100 with 80 queued allows 20 points but rejects 21. A parse failure of either the
     * points or the balance shows "Please Enter Points" and rejects.
     */
    private boolean isMoneyAvailable() {
        double total, wallet_amt;
        try {
            total = Double.parseDouble(stringUtils.getString(et_points));
            total += adapter.getTotal();
            wallet_amt = Double.parseDouble(sPref.getWALLET_AMOUNT());
        } catch (Exception e) {
            displayMsgPopup(FullSangamActivity.this, "Please Enter Points", 0);
            return false;
        }
        if (total <= wallet_amt) {
            return true;
        }
        return false;
    }

    // Bets are accepted only while the current time is before the game's open time
    private boolean isAllowedByTime() {

        MODE = "1";
        String TIME;
        if (MODE.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }

        // Both times are parsed from HH:mm alone, so they share the same base date and compare
        // purely by time of day.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        final String CURRENT_TIME = dateFormat.format(cal.getTime());

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            int compareResult = CURR.compareTo(GAME);
            // Only a strictly earlier time passes: at 14:05 with an open time of 14:30 the bet is
            // allowed, while 14:30 itself or later is refused, and an open time that fails to
            // parse refuses as well.
            if (compareResult == -1) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    /**
     * Each of the three values must be non-empty; a missing panna shows "Enter Value Digit" and
     * missing points show "Enter Points".
     */
    private boolean isAllowedByET(String open_panna, String close_panna, String points) {
        if (!open_panna.isEmpty() && !open_panna.equalsIgnoreCase("")) {
            if (!close_panna.isEmpty() && !close_panna.equalsIgnoreCase("")) {
                if (!points.isEmpty() && !close_panna.equalsIgnoreCase("")) {
                    return true;
                } else {
                    displayMsgPopup(FullSangamActivity.this, "Enter Points", 0);
                }
            } else {
                displayMsgPopup(FullSangamActivity.this, "Enter Value Digit", 0);
            }
        } else {
            displayMsgPopup(FullSangamActivity.this, "Enter Value Digit", 0);
        }
        return false;
    }


    private boolean isNumberAllowed(String number) {
        // Exact string match against the data handler's pannas, so a value passes only if that
        // very string is in the list; no trimming or padding is applied here.
        if (number_list.contains(number)) {
            return true;
        }
        return false;
    }
}
