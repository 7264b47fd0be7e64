/*
 * Lets the player queue bets on a panna's family for the open or close session and submit them in
 * one bulk request. initElements wires the views and shows each session's radio button only while
 * the current time is before that session's time, checking open by default. makeAdapter then
 * gathers every single, double and triple panna for digits 0 to 9 into number_list, which feeds
 * both the suggestions and the allowed-number check. The add button first reads the chosen session
 * into MODE, then checks filled fields, the time for that session, at least 10 points, membership
 * in number_list, and wallet cover. It then appends one PlayGameRequest per family member, with a
 * type looked up per member. Submission works on a snapshot of list; only a confirmed success
 * removes those rows and lowers the stored wallet by the snapshot total.
 */
package com.selrolio.onlinegame.games;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.selrolio.onlinegame.data.PannaFamilies;
import com.selrolio.onlinegame.data.Pannas;
import com.selrolio.onlinegame.data.PannasModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PannaFamily extends BaseActivity {

    Button btn_add;
    AutoCompleteTextView et_single_pana;
    Button btn_submit_to_server;
    EditText et_points;
    /**
     * Session choice: open means MODE "1", anything else means "2".
     */
    RadioButton radio_open, radio_close;
    RecyclerView recyclerView;
    ImageView ic_arrow;
    /**
     * All accepted pannas, filled by makeAdapter and used by isNumberAllowed.
     */
    List<String> number_list;
    List<PlayGameRequest> list;
    /**
     * MODE is set by getMode at the start of each add and is null before the first one.
     */
    String GAME_ID, MODE;
    AddNumberAdapter adapter;
    Intent intent;
    /**
     * Array form of number_list for the suggestion adapter.
     */
    String[] arr;
    TextView tv_wallet;
    SPref sPref;
    PannaFamilies pannaFamilies;
    StringUtils stringUtils;

    String TYPE = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panna_family);
        // initElements runs before makeAdapter, which replaces the empty number_list it created
        // with the full set.
        initElements();

        makeAdapter();

        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        et_single_pana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Three characters complete a panna, so focus moves to points.
                if (charSequence.length() == 3) {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * For each key "0" to "9", the single, then double, then triple pannas from Pannas are
     * appended in that order. The same list gives the suggestions and the set isNumberAllowed
     * accepts.
     */
    private void makeAdapter() {
        number_list = new ArrayList<>();
        HashMap<String, PannasModel> hashMap = new Pannas().getPannas();
        for (int j = 0; j < 10; j++) {
            number_list.addAll(hashMap.get(String.valueOf(j)).getSinglePanna());
            number_list.addAll(hashMap.get(String.valueOf(j)).getDoublePanna());
            number_list.addAll(hashMap.get(String.valueOf(j)).getTriplePanna());
        }

        arr = new String[number_list.size()];
        for (int i = 0; i < number_list.size(); i++) {
            arr[i] = number_list.get(i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PannaFamily.this, android.R.layout.select_dialog_item, arr);
        // Suggestions start after the first character typed.
        et_single_pana.setThreshold(1);
        et_single_pana.setAdapter(adapter);
    }

    private void initElements() {
        // Placeholder only; makeAdapter assigns a new list after this method returns.
        number_list = new ArrayList<>();
        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        pannaFamilies = new PannaFamilies();
        stringUtils = new StringUtils();
        intent = getIntent();
        GAME_ID = intent.getStringExtra("id");
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
        ic_arrow = findViewById(R.id.ic_arrow);
        et_single_pana = findViewById(R.id.et_single_pana);
        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close = findViewById(R.id.radio_close);
        btn_submit_to_server = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(PannaFamily.this, list, PannaFamily.this);
        recyclerView.setLayoutManager(new GridLayoutManager(PannaFamily.this, 1));
        recyclerView.setAdapter(adapter);
        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        // Visibility is decided once, when the screen opens, while each add rechecks the time.
        // Open is checked only when visible. If open time has passed but close has not, neither
        // button is checked and getMode falls to "2". If both have passed, both are hidden and
        // every add ends in "Time is Over".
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


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must come first because isAllowedByTime() reads MODE to pick the open or close
                // time.
                getMode();
                if (isAllowedByET(stringUtils.getString(et_single_pana), stringUtils.getString(et_points))) {

                    if (isAllowedByTime()) {


                        if (allowedByMinPoints()) {

                            // Rejects any entry that is not exactly one of the strings in
                            // number_list.
                            if (isNumberAllowed(stringUtils.getString(et_single_pana))) {


                                List<String> tempList = pannaFamilies.getFamilyList(stringUtils.getString(et_single_pana));
                                // Parsed only after allowedByMinPoints has already parsed this
                                // field successfully.
                                int points = Integer.parseInt(stringUtils.getString(et_points));
                                if (isMoneyAvailable(String.valueOf(tempList.size() * points))) {
                                    for (String s : tempList) {
                                        // MODE and points are shared by all members, but each
                                        // member's type comes from pannaFamilies.getPannaType.
                                        String type = pannaFamilies.getPannaType(s);
                                        list.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, s, MODE, type, stringUtils.getString(et_points)));
                                    }
                                } else {
                                    displayMsgPopup(PannaFamily.this, "Insufficient Credit", 0);
                                }
                            } else {
                                displayMsgPopup(PannaFamily.this, "Number is not allowed", 0);
                            }
                        } else {
                            displayMsgPopup(PannaFamily.this, "Minimum point required 10", 0);
                        }
                    } else {
                        displayMsgPopup(PannaFamily.this, "Time is Over", 0);
                    }
                }
                // Runs on every path, so inputs clear and the list and label refresh even after a
                // rejection.
                et_single_pana.setText("");
                et_points.setText("");
                et_single_pana.requestFocus();
                adapter.notifyDataSetChanged();
                makeBehaveSubmitButtonAccordingly();
            }
        });
        btn_submit_to_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size() > 0) {
                    sendDataToServer();
                } else {
                    displayMsgPopup(PannaFamily.this, "Please add some values!", 0);
                }
            }
        });
    }

    /**
     * Runs only after isAllowedByET has rejected empty points. Points that are not a whole number
     * fail.
     */
    private boolean allowedByMinPoints() {
        try {
            int points = Integer.parseInt(et_points.getText().toString());
            // "10" passes and "9" fails.
            return points >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Gives "2" whenever open is not checked, which includes the case where radio_open is hidden.
     */
    private void getMode() {
        if (radio_open.isChecked()) {
            MODE = "1";
        } else {
            MODE = "2";
        }
    }

    /**
     * Compares the new stake plus the queued amount to the stored wallet. Example: 3 members at 20
     * points pass "60"; with 30 queued, 90 is allowed against a wallet of 100.
     */
    private boolean isMoneyAvailable(String money) {
        double tempMoney;
        double userMoney;
        try {
            tempMoney = Double.parseDouble(money) + adapter.getTotal();
            userMoney = Double.parseDouble(sPref.getWALLET_AMOUNT());
        } catch (Exception e) {
            // The same message appears if the wallet value itself cannot be parsed.
            displayMsgPopup(PannaFamily.this, "Please Enter Points", 0);
            return false;
        }

        return tempMoney <= userMoney;
    }

    /**
     * Requires getMode to have run, since MODE is read outside the try block.
     */
    private boolean isAllowedByTime() {
        String TIME;
        if (MODE.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Both times are reduced to "HH:mm", so only the time of day counts. 14:30 against a close
        // time of 15:00 gives -1 and true; 15:00 gives 0 and false. An unparsable time gives
        // false.
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            int value = CURR.compareTo(GAME);
            return value == -1;
        } catch (Exception e) {
            return false;
        }
    }

    // Mode "1" checks against the open time, any other mode against the close time
    private boolean isAllowedByTime(String mode) {
        // Used when the screen opens to decide which radio buttons to show.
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
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            int value = CURR.compareTo(GAME);
            return value == -1;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isNumberAllowed(String s) {

        // An exact String.equals match through List.contains.
        if (number_list.contains(s)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The panna is checked before points, so a single popup names the first missing field.
     */
    private boolean isAllowedByET(String panna, String points) {
        if (panna.isEmpty() || panna.equalsIgnoreCase("")) {
            displayMsgPopup(PannaFamily.this, "Enter Value Digit", 0);
            return false;
        } else if (points.isEmpty() || points.equalsIgnoreCase("")) {
            displayMsgPopup(PannaFamily.this, "Enter Points", 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends a snapshot of list in one bulkInsert call and handles the reply asynchronously.
     */
    private void sendDataToServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface nwi = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // Fixed at send time so the deduction equals what was actually sent.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = nwi.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                // The rows sent leave the queue and the wallet is reduced only on success with
                // status true. Any other outcome keeps list for another submit, with a popup.
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == true) {

                        displayMsgPopup(PannaFamily.this, "Record is Noted", 0);

                        // The wallet is reduced locally by the total sent rather than read back
                        // from the server.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_single_pana.setText("");
                        // Removes only the rows in the snapshot, then refreshes the adapter and
                        // the submit label.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                        makeBehaveSubmitButtonAccordingly();

                    } else {
                        displayMsgPopup(PannaFamily.this, "Record is not Noted", 0);
                    }
                } else {
                    displayMsgPopup(PannaFamily.this, "Contact ADministrator", 0);

                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // A failed call leaves list and the wallet unchanged, so the same rows can be
                // submitted again.
                displayMsgPopup(PannaFamily.this, "Check your internet connection", 0);
            }
        });
    }


    /**
     * Button text follows the adapter total, e.g. "Submit (₹60)", and is refreshed after each add
     * and successful submit.
     */
    public void makeBehaveSubmitButtonAccordingly() {
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }


}
