/*
 * Builds a screen where the user types a set of digits and a point stake, expands the digits into
 * 3-character combinations, and queues one bet row per combination before sending the whole queue
 * to the server in one call. The queue `list` is handed to AddNumberAdapter by reference, so
 * additions and removals show after notifyDataSetChanged, and the adapter's total is treated as
 * the amount already queued. The add button runs a chain of checks, and each failure shows a
 * popup. Submission sends a snapshot of the queue; on a positive status the stored wallet is
 * reduced locally and only the snapshot rows are dropped.
 */
package com.selrolio.onlinegame.games;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.AddNumberAdapter;
import com.selrolio.onlinegame.BaseActivity;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.PlayGameModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.POJO.PlayGameRequest;
import com.selrolio.onlinegame.R;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;
import com.selrolio.onlinegame.data.DPMotorDataHandler;
import com.selrolio.onlinegame.data.SPMotorDataHandler;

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

public class SPMotorActivity extends BaseActivity {

    Button btn_add, btn_submit_to_server;
    SPref sPref;
    TextView tv_wallet;
    EditText et_points;
    ImageView ic_arrow;
    RadioButton radio_open, radio_close;
    AutoCompleteTextView et_sp_motor;
    Intent intent;
    DPMotorDataHandler dpMotorDataHandler;
    StringUtils stringUtils;
    /**
     * MODE is "1" for the open session and "2" for close and is written by getMode on each add;
     * GAME_ID comes from the launching intent's "id" extra and goes into every row.
     */
    String MODE, GAME_ID;
    /**
     * Rows waiting to be submitted; the same list object is given to the adapter, so it has to be
     * changed in place rather than replaced for the view to follow it.
     */
    List<PlayGameRequest> list;
    RecyclerView recyclerView;
    AddNumberAdapter adapter;
    String[] arr;
    List<String> number_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_p_motor);

        // ic_arrow is looked up inside initElements, so the back-arrow listener can only be
        // attached after it returns.
        initElements();
        ic_arrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

    }

    private void initElements() {

        number_list = new ArrayList<>();
        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);

        dpMotorDataHandler = new DPMotorDataHandler();
        stringUtils = new StringUtils();
        intent = getIntent();
        GAME_ID = intent.getStringExtra("id");

        tv_wallet = findViewById(R.id.tv_wallet);
        tv_wallet.setText("\u20B9" + sPref.getWALLET_AMOUNT());

        ic_arrow = findViewById(R.id.ic_arrow);
        et_sp_motor = findViewById(R.id.et_sp_motor);
        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close =findViewById(R.id.radio_close);
        btn_submit_to_server = findViewById(R.id.btn_submit);

        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(this, list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        /*************SET MODE Here***********************************/
        if(isAllowedByTime("1"))
        {
            // The open radio is shown and preselected only while the current time is before
            // open_time; otherwise it is hidden and getMode falls back to close.
            radio_open.setVisibility(View.VISIBLE);
            radio_open.setChecked(true);
        }
        else
            radio_open.setVisibility(View.GONE);

        // Close is shown while the current time is before close_time but is never preselected; if
        // open is hidden and close is left unchecked, getMode still yields "2".
        if(isAllowedByTime("2"))
            radio_close.setVisibility(View.VISIBLE);
        else
            radio_close.setVisibility(View.GONE);
        /********************************************************************/

        et_sp_motor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the changed range, so pasted text is cleaned
                // in one pass.
                String v = et_sp_motor.getText().toString();

                String value = removeDuplicates(v);

                // Only set the text if it's not the same,
                // otherwise we would get an infinite loop
                if(!value.equals(v)) {

                    // setText fires this watcher again, but that second pass finds no duplicates
                    // and stops.
                    et_sp_motor.setText(value);
                    // keep the cursor at the end of the text
                    et_sp_motor.setSelection(et_sp_motor.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_submit_to_server.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // An empty queue is refused locally with no network call.
                if(list.size() > 0) {
                    sendDataToServer();
                } else {
                    displayMsgPopup(SPMotorActivity.this, "Please add some values!", 0);
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // getMode has to run first because isAllowedByTime() reads MODE, which is null
                // before the first add.
                getMode();
                // Checks run in this order and stop at the first failure: digits and points
                // filled, session still open, at least 10 points, at least 4 digits, then enough
                // wallet balance for every generated row.
                if(isAllowedByET(stringUtils.getString(et_sp_motor), stringUtils.getString(et_points)))
                {
                    if (isAllowedByTime()) {

                        if(allowedByMinPoints()) {

                            if (isNumberAllowed(stringUtils.getString(et_sp_motor))) {//>= 4 || other number

                                DPMotorDataHandler dh = new DPMotorDataHandler();
                                dh.printDPMotor(3, stringUtils.getString(et_sp_motor).toCharArray(), new char[3]);

                                SPMotorDataHandler permutator = new SPMotorDataHandler();
                                // Splits the typed digits into single-character strings that the
                                // combination generator takes as its pool.
                                String arr[] = stringUtils.getString(et_sp_motor).split("");
                                int length = arr.length;
                                // Each string returned becomes one bet row with the same stake.
                                List<String> list_s = permutator.printCombination(arr, length, 3);

                                // This parse succeeds because allowedByMinPoints has already
                                // parsed the same text to a value of at least 10.
                                int points = Integer.parseInt(stringUtils.getString(et_points));
                                // The whole batch has to fit: for example 4 combinations at 10
                                // points ask for 40 on top of the queued total.
                                if (isMoneyAvailable(list_s.size() * points)) {
                                    for (String k :
                                            list_s) {
                                        // Game type "3" is written into each row alongside the
                                        // session mode and the stake text.
                                        PlayGameRequest request = new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, k, MODE, "3", stringUtils.getString(et_points));
                                        list.add(request);
                                    }
                                } else {
                                    displayMsgPopup(SPMotorActivity.this, "Insufficient Balance", 0);
                                }
                            } else {
                                displayMsgPopup(SPMotorActivity.this, "Number is not allowed", 0);
                            }
                        } else {
                            displayMsgPopup(SPMotorActivity.this, "Minimum point required 10", 0);
                        }
                    } else {
                        displayMsgPopup(SPMotorActivity.this, "Time is Over", 0);
                    }
                }

                // Runs after every add attempt, passed or failed, so the list and button total
                // refresh and both inputs are cleared either way.
                adapter.notifyDataSetChanged();
                btn_submit_to_server.setText("Submit (\u20B9" + adapter.getTotal() + ")");

                et_points.setText("");
                et_sp_motor.setText("");
                et_sp_motor.requestFocus();

            }
        });
        // Sets the initial label from the adapter's total for the still-empty queue.
        btn_submit_to_server.setText("Submit (\u20B9" + adapter.getTotal() + ")");
    }

    private void sendDataToServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface networkInterface = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // The total is fixed at send time so the wallet deduction matches the rows actually sent,
        // not the queue at reply time.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = networkInterface.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP reply can still be rejected through the body's status
                    // flag, which leaves the queue and wallet untouched.
                    if (response.body().getStatus()) {
                        displayMsgPopup(SPMotorActivity.this, "Record is Noted", 0);
                        // The wallet is reduced locally by the total sent, and only the rows sent
                        // leave the queue.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("\u20B9" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_sp_motor.setText("");
                        // Removes only the snapshot rows, so rows added while waiting stay queued,
                        // and the button label is recomputed afterwards.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                        makeBehaveSubmitButtonAccordingly();
                    } else {
                        displayMsgPopup(SPMotorActivity.this, "Record is not Noted", 0);
                    }
                } else {
                    displayMsgPopup(SPMotorActivity.this, "Contact ADministrator", 0);
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // A transport failure leaves the queue intact, so submit can be pressed again.
                displayMsgPopup(SPMotorActivity.this, "Check your internet connection", 0);
            }
        });
    }

    public void makeBehaveSubmitButtonAccordingly() {
        // Rebuilds the label from the adapter total after the queue changes.
        btn_submit_to_server.setText("Submit ("+"\u20B9" + adapter.getTotal() + ")");
    }

    private boolean allowedByMinPoints() {

        try {
            // Blank or non-numeric text throws NumberFormatException and counts as below the
            // minimum; "9" fails, "10" passes.
            if(Integer.parseInt(et_points.getText().toString()) >= 10) {
                return true;
            }
        } catch (NumberFormatException ignore) {
        }
        return false;
    }

    private void getMode() {
        // Any state without open checked, including neither radio checked, becomes close mode "2".
        if(radio_open.isChecked()) {
            MODE = "1";
        } else {
            MODE = "2";
        }
    }

    private boolean isMoneyAvailable(int points) {
        double amount = -1;
        double wallet = -1;
        try {
            // Adds the new batch to the rows already queued and compares with the stored wallet;
            // e.g. 40 new plus 50 queued is 90, allowed with a wallet of 100, refused with 80.
            amount = Double.parseDouble(String.valueOf(points)) + adapter.getTotal();
            wallet = Double.parseDouble(sPref.getWALLET_AMOUNT());
        } catch(Exception e) {
            displayMsgPopup(this, "Please Enter Points", 0);
            return false;
        }

        if(amount <= wallet)
            return true;
        return false;
    }

    /**
     * Same check as the overload below, but driven by MODE, so getMode has to have set it.
     */
    private boolean isAllowedByTime() {
        String TIME = "";
        if (MODE.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        // Formatting and then reparsing with HH:mm drops the date, so both times are compared on
        // the same base day.
        String CURRENT_TIME = dateFormat.format(cal.getTime());


        // check if current < gameTime
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            // Date.compareTo returns -1 only when strictly earlier: at 14:59 against 15:00 play is
            // allowed, at 15:00 it is not.
            if(CURR.compareTo(GAME) == -1){
                return true;
            }
            else {
                return false;
            }

        } catch (Exception e) {
            // A time extra that is missing or not in HH:mm form makes the session count as closed.
            return false;
        }
    }

    /**
     * Used at startup to decide radio visibility; mode "1" checks open_time and anything else
     * checks close_time.
     */
    private boolean isAllowedByTime(String mode)
    {
        String TIME = "";
        if (mode.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());


        // check if current < gameTime
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            if(CURR.compareTo(GAME) == -1){
                return true;
            }
            else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    private boolean isNumberAllowed(String number) {
        // Counts characters after the watcher has removed duplicates, so "1123" is already "123"
        // and is refused.
        if(number.length() >= 4) {
            return true;
        }
        return false;
    }

    private boolean isAllowedByET(String number, String point) {
        // Digits are checked before points, so with both empty only the digit prompt shows.
        if(number.isEmpty() || number.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Value Digit", 0);
            return false;
        }
        if(point.isEmpty() || point.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Points", 0);
            return false;
        }
        return true;
    }

    /**
     * Keeps the first occurrence of each character in order: "1213" builds "1", then "12", skips
     * the second "1", then ends as "123".
     */
    public String removeDuplicates(String text) {
        String tempString = "";
        for (int i = 0; i < text.length(); i++)
            if (!tempString.contains(String.valueOf(text.charAt(i))))
                tempString = tempString + String.valueOf(text.charAt(i)); //avoid adding duplicates
        return tempString;
    }
}
