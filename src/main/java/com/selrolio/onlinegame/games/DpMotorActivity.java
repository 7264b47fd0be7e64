/*
 * Collects number entries: the user types digits, a point value and an open or close session, and
 * each Add press validates these and expands the digits through DPMotorDataHandler into several
 * numbers, each queued as one PlayGameRequest row that the adapter lists. Checks run in a fixed
 * order: both fields filled, session time not yet reached, at least 10 points, at least four
 * distinct digits, then enough wallet balance for every new row plus those already queued. Submit
 * sends a copy of the queued rows in one bulk call. On a true status the stored wallet is reduced
 * by the sent total and those rows leave the list.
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

public class DpMotorActivity extends BaseActivity {

    ImageView ic_arrow;
    AutoCompleteTextView et_sp_motor;
    EditText et_points;
    Button btn_add;
    RadioButton radio_open, radio_close;
    Button btn_submit_to_server;
    RecyclerView recyclerView;
    AddNumberAdapter adapter;
    /**
     * Queued rows. The adapter holds this same list, so rows added or removed here show after
     * notifyDataSetChanged, and its getTotal labels the Submit button and feeds the wallet check.
     */
    List<PlayGameRequest> list;

    SPref sPref;
    TextView tv_wallet;
    Intent intent;
    /**
     * Set by getMode: "1" when the open radio is checked, otherwise "2". isAllowedByTime() and
     * each new row read it.
     */
    String MODE;
    StringUtils stringUtils;
    String GAME_ID;
    String[] arr;
    List<String> number_list;


    DPMotorDataHandler dpMotorDataHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_motor);
        initElements();

        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The launching intent supplies id, name, open_time and close_time.
        GAME_ID = intent.getStringExtra("id");

        tv_wallet = findViewById(R.id.tv_wallet);
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());

        ic_arrow = findViewById(R.id.ic_arrow);
        et_sp_motor = findViewById(R.id.et_sp_motor);

        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close = findViewById(R.id.radio_close);
        btn_submit_to_server = findViewById(R.id.btn_submit);

        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(this, list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        final TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        // Open is shown and preselected only before the open time. Once hidden it stays unchecked,
        // so getMode falls back to "2" and Add checks the close time instead.
        if (isAllowedByTime("1")) {
            radio_open.setVisibility(View.VISIBLE);
            radio_open.setChecked(true);
        } else {
            radio_open.setVisibility(View.GONE);
        }

        if (isAllowedByTime("2")) {
            radio_close.setVisibility(View.VISIBLE);
        } else {
            radio_close.setVisibility(View.GONE);
        }

        // Keeps each digit only once in the entered number
        et_sp_motor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field, not charSequence. The setText below fires this watcher again,
                // but that pass finds nothing to remove, so it stops there. Example: typing 1231
                // leaves 123 with the cursor at the end.
                String s = et_sp_motor.getText().toString();
                String str = removeDuplicates(s);
                if (!str.equals(s)) {
                    et_sp_motor.setText(str);
                    et_sp_motor.setSelection(et_sp_motor.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_submit_to_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty queue is never sent; a popup asks for values instead.
                if (list.size() > 0) {
                    sendDataToServer();
                } else {
                    displayMsgPopup(DpMotorActivity.this, "Please add some values!", 0);
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MODE must be refreshed first, since the time check and the new rows both read
                // it.
                getMode();

                // Each failed check shows its own popup. isAllowedByET shows its popups itself, so
                // its failure has no else branch here.
                if (isAllowedByET(stringUtils.getString(et_sp_motor), stringUtils.getString(et_points))) {
                    if (isAllowedByTime()) {
                        if (allowedByMinPoints()) {
                            if (isNumberAllowed(stringUtils.getString(et_sp_motor))) {


                                DPMotorDataHandler dataHandler = new DPMotorDataHandler();


                                // Passes 3, the typed digits and a fresh three-char buffer; every
                                // string returned becomes one row.
                                List<String> retrivedList = dataHandler.printDPMotor(3, stringUtils.getString(et_sp_motor).toCharArray(), new char[3]);


                                // allowedByMinPoints has already parsed this field as a whole
                                // number of at least 10.
                                final int points = Integer.parseInt(stringUtils.getString(et_points));

                                // One stake per generated number: 6 numbers at 10 points cost 60,
                                // which is added to the queued total before comparing with the
                                // wallet.
                                if (isMoneyAvailable(retrivedList.size() * points)) {
                                    for (String number : retrivedList){
                                        // Every row shares the same user, game, MODE, the constant
                                        // "4" and the points as text.
                                        list.add(new PlayGameRequest(
                                                sPref.getUSER_ID(),
                                                GAME_ID,
                                                number,
                                                MODE,
                                                "4",
                                                stringUtils.getString(et_points))
                                        );
                                    }
                                } else {
                                    displayMsgPopup(DpMotorActivity.this, "Insufficient Balance", 0);
                                }

                            } else {
                                displayMsgPopup(DpMotorActivity.this, "Number is not allowed", 0);
                            }
                        } else {
                            displayMsgPopup(DpMotorActivity.this, "Minimum point required 10", 0);
                        }
                    } else {
                        displayMsgPopup(DpMotorActivity.this, "Time is Over", 0);
                    }
                }

                // Runs after every click, failed ones included, so both inputs are cleared and the
                // label is refreshed either way.
                adapter.notifyDataSetChanged();
                btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
                et_points.setText("");
                et_sp_motor.setText("");
                et_sp_motor.requestFocus();
            }
        });
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }

    private boolean allowedByMinPoints() {
        // The threshold of 10 matches the "Minimum point required 10" message shown on failure.
        // Points that are not a whole number fail too.
        try {
            // Example: "9" fails, "10" passes, "abc" throws and falls through to false.
            if ((Integer.parseInt(et_points.getText().toString()) >= 10)) {
                return true;
            }
        } catch (NumberFormatException ignore) {
        }
        return false;
    }


    private void getMode() {
        if (radio_open.isChecked()) {
            MODE = "1";
        } else {
            MODE = "2";
        }
    }

    private boolean isMoneyAvailable(int points) {

        try {
            // Example: new cost 60 plus queued total 40 is 100, allowed while the wallet holds at
            // least 100.
            double sumMoney = Double.parseDouble(String.valueOf(points)) + adapter.getTotal();

            double availableMoney = Double.parseDouble(sPref.getWALLET_AMOUNT());

            if (sumMoney <= availableMoney) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any parse failure, including a wallet value that is not a number, ends here with
            // this popup and false.
            displayMsgPopup(DpMotorActivity.this, "Please Enter Points", 0);
            return false;
        }
    }

    /**
     * Same comparison as isAllowedByTime(String), using MODE, so getMode must run first or MODE is
     * null.
     */
    private boolean isAllowedByTime() {
        String TIME;
        if (MODE.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }
        // Both values are parsed with HH:mm alone, so only hour and minute are compared and the
        // day is ignored.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date CURR = null;
        Date GAME = null;
        try {
            CURR = sdf.parse(CURRENT_TIME);
            GAME = sdf.parse(TIME);
        } catch (Exception e) {
            return false;
        }

        int result = CURR.compareTo(GAME); //if curr time greater than game time then compareTo returns 1 otherwise -1

        // Example: current 14:30 against 15:00 gives -1 and is allowed. Exactly 15:00 gives 0 and
        // is refused.
        if (result == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the session explicitly so initElements can test both sessions before any radio is
     * chosen.
     */
    private boolean isAllowedByTime(String mode) {
        String TIME;
        if (mode.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date CURR = null;
        Date GAME = null;
        try

        {
            CURR = sdf.parse(CURRENT_TIME);
            GAME = sdf.parse(TIME);

        } catch (

                Exception e)

        {
            return false;

        }

        int result = CURR.compareTo(GAME); //if curr time greater than game time then compareTo returns 1 otherwise -1



        if (result == -1)

        {
            return true;
        } else

        {
            return false;
        }
    }

    private boolean isNumberAllowed(String number) {
        // The watcher has already removed repeated digits, so this means at least four different
        // characters: 1234 passes, 1123 becomes 123 and fails.
        if (number.length() >= 4) {
            return true;
        }
        return false;

    }


    private boolean isAllowedByET(String value, String points) {

        // Popups go in this order, so an empty value hides an empty-points warning.
        if (value.isEmpty() || value.equalsIgnoreCase("")) {
            displayMsgPopup(DpMotorActivity.this, "Enter Value Digit", 0);
            return false;
        }
        if (points.isEmpty() || points.equalsIgnoreCase("")) {
            displayMsgPopup(DpMotorActivity.this, "Enter Points", 0);
            return false;
        }


        return true;
    }

    /**
     * Keeps the first occurrence of each character in order: 12213 gives 123. An empty string
     * gives an empty string.
     */
    public String removeDuplicates(String s) {
        String res = "";
        for (int i = 0; i < s.length(); i++) {
            if (!res.contains(String.valueOf(s.charAt(i)))) {
                res += String.valueOf(s.charAt(i));
            }
        }
        return res;
    }

    private void sendDataToServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface networkInterface = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // Captured with the copy so the wallet is reduced by exactly what was sent, even if rows
        // are added before the reply.
        final int total = adapter.getTotal();
        Call<PlayGameModel> playGameRequestCall = networkInterface.bulkInsert(sent);
        playGameRequestCall.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if (response.isSuccessful()) {
                    // When the status is false, nothing is cleared, so the entries stay listed and
                    // can be submitted again; a popup says so.
                    if (response.body().getStatus()) {
                        displayMsgPopup(DpMotorActivity.this, "Record is Noted", 0);
                        // The wallet is reduced locally by the total sent, and only the entries
                        // sent leave the list.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        // The label is reread from SPref so it shows the value just stored.
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_sp_motor.setText("");

                        // The copy holds the same row objects, so only those rows are removed and
                        // rows added later stay queued.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();

                        makeBehaveSubmitButtonAccordingly();
                    } else {
                        displayMsgPopup(DpMotorActivity.this, "Record is not Noted", 0);
                    }
                } else {
                    // Non-success HTTP replies leave the list and wallet unchanged.
                    displayMsgPopup(DpMotorActivity.this, "Contact ADministrator", 0);
                }

            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                displayMsgPopup(DpMotorActivity.this, "Check your internet connection", 0);
            }
        });
    }

    /**
     * Called after rows leave the list so the button shows the remaining queued total.
     */
    public void makeBehaveSubmitButtonAccordingly() {
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }

}
