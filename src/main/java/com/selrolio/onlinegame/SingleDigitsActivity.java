/*
 * Lets the user build a list of single-digit bets for one game and send them to the server in a
 * single request. Each bet has a digit, a points amount, and an open or close mode. The game id,
 * name and open and close times come from the launching intent. Each added row passes checks on
 * empty fields, the deadline for the chosen mode, wallet balance, a 10-point minimum and length,
 * then joins the list shown by AddNumberAdapter. PlayGame posts the queued rows and, on a true
 * status, deducts their total from the stored wallet and clears them.
 */
package com.selrolio.onlinegame;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.AddNumberAdapter;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.PlayGameModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.POJO.PlayGameRequest;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;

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

public class SingleDigitsActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Queued bets; the same list object is handed to AddNumberAdapter, so adding or removing here
     * followed by notifyDataSetChanged updates the grid.
     */
    List<PlayGameRequest> list;
    Intent intent;
    SPref sPref;
    TextView tv_wallet;
    StringUtils stringUtils;
    AutoCompleteTextView et_single_digits;
    EditText et_points;
    Button submitButton, btn_add;
    ImageView ic_arrow;
    AddNumberAdapter adapter;
    String GAME_ID;
    RadioGroup radio_group;
    RadioButton radio_open, radio_close;
    int selectedId;
    /**
     * MODE is "1" for open and "2" for close and is set by getMode on each add; TYPE stays "1" for
     * every row created here.
     */
    String MODE, TYPE = "1";
    List<String> arrayList;
    String[] arr;
    String TAG = "SINGLE DIGIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_digits);
        // initElements must run first: it creates arrayList and looks up the views that the next
        // two calls and the text watcher use.
        initElements();
        setOnClickListner();
        // The suggestions list has to be filled before makeAdapter copies it into arr.
        addSingleDigits();
        makeAdapter();

        et_single_digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A one-character entry completes the digit, so focus moves straight to the points
                // field.
                if (s.length() == 1) {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void addSingleDigits() {
        // Clearing first keeps repeated calls from duplicating entries, leaving exactly the ten
        // strings "0" to "9".
        arrayList.clear();
        arrayList.add("0");
        arrayList.add("1");
        arrayList.add("2");
        arrayList.add("3");
        arrayList.add("4");
        arrayList.add("5");
        arrayList.add("6");
        arrayList.add("7");
        arrayList.add("8");
        arrayList.add("9");
    }

    private void makeAdapter() {
        // The digits are copied into a plain array, which is what this ArrayAdapter constructor
        // takes.
        arr = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            arr[i] = arrayList.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, arr);
        et_single_digits.setThreshold(1);//will start working from first character
        et_single_digits.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void initElements() {
        arrayList = new ArrayList<>();
        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        intent = getIntent();
        // GAME_ID is read once here and copied into every row added later.
        GAME_ID = intent.getStringExtra("id");
        submitButton = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(this, list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        et_single_digits = findViewById(R.id.et_single_digits);
        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close = findViewById(R.id.radio_close);
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
        ic_arrow = findViewById(R.id.ic_arrow);
        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));
        // The open option is shown and preselected only while the open time is still ahead. If it
        // is hidden, nothing is checked by default and getMode falls back to close.
        if (isAllowedByTime("1")) {
            radio_open.setVisibility(View.VISIBLE);
            radio_open.setChecked(true);
        } else {
            radio_open.setVisibility(View.GONE);
        }
        // The close option is shown only while the close time is still ahead, but it is never
        // preselected.
        if (isAllowedByTime("2")) {
            radio_close.setVisibility(View.VISIBLE);
        } else {
            radio_close.setVisibility(View.GONE);
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // MODE must be refreshed before isAllowedByTime() runs, because that method picks
                // open_time or close_time from it.
                getMode();
                // Checks run in a fixed order and the first failure ends the add with its popup.
                // isAllowedByET shows its own message, so it has no else branch here.
                if (isAllowedByET(stringUtils.getString(et_single_digits), stringUtils.getString(et_points))) {
                    if (isAllowedByTime()) {
                        if (isMoneyAvailable()) {
                            if (allowedByMinPoints()) {
                                // Only the length of the digit text is checked. A value such as
                                // "12" passes every earlier check but is rejected at this point.
                                if (stringUtils.getString(et_single_digits).length() == 1) {
                                    list.add(new PlayGameRequest(sPref.getUSER_ID(),
                                            GAME_ID,
                                            stringUtils.getString(et_single_digits),
                                            MODE, TYPE,
                                            stringUtils.getString(et_points)));
                                    et_points.setText("");
                                    et_single_digits.setText("");
                                    et_single_digits.requestFocus();
                                } else {
                                    displayMsgPopup(SingleDigitsActivity.this, "Number Not Allowed", 0);
                                }
                            } else {
                                displayMsgPopup(SingleDigitsActivity.this, "Minimum Points Required 10", 0);
                            }
                        } else {
                            displayMsgPopup(SingleDigitsActivity.this, "InSufficient Cash", 0);
                        }
                    } else {
                        displayMsgPopup(SingleDigitsActivity.this, "Time is Over", 0);
                    }
                }
                // This runs on every click, including rejected ones, so it refreshes the grid even
                // when nothing was added.
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * A points value that is not a whole number fails the minimum too.
     */
    private boolean allowedByMinPoints() {
        try {
            // For example, "10" passes and "9" fails; an empty field or "12.5" throws and is
            // treated as a failure.
            return Integer.parseInt(et_points.getText().toString()) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.ic_arrow:
                onBackPressed();
                break;
        }
    }

    public void PlayGame(View view) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // The total is read before the request goes out, so later additions do not change the
        // amount deducted when the reply arrives.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = service.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if (response.isSuccessful()) {
                    // If the status is false, the list and wallet are left as they are.
                    if (response.body().getStatus()) {
                        displayMsgPopup(SingleDigitsActivity.this, "Record is Noted", 0);
                        // The total of the rows sent is deducted. For example, a wallet of 500
                        // with rows totalling 120 becomes 380. Here the wallet string is parsed
                        // as an integer, while isMoneyAvailable parses it as a double.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_single_digits.setText("");
                        // Only the rows in the snapshot are removed, so any row added while the
                        // request was pending stays in the grid.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                    } else {
                        displayMsgPopup(SingleDigitsActivity.this, "Record is not Noted", 0);
                    }
                } else {
                    // On a non-success HTTP code or a network failure, the list and the wallet are
                    // left unchanged.
                    displayMsgPopup(SingleDigitsActivity.this, "Contact ADministrator", 0);
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                displayMsgPopup(SingleDigitsActivity.this, "Check your internet connection", 0);
            }
        });

    }

    private boolean isAllowedByET(String digit, String points) {
        // The digit is checked before the points, so when both are empty only "Enter Value Digit"
        // is shown.
        if (digit.isEmpty() || digit.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Value Digit", 0);
            return false;
        } else if (points.isEmpty() || points.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Points", 0);
            return false;
        } else
            return true;
    }

    private boolean isMoneyAvailable() {
        try {
            // The new points plus the total already queued must not exceed the wallet. For
            // example, with a wallet of 500 and 450 queued, adding 60 gives 510 and is refused.
            // Adding 50 gives exactly 500 and is allowed. An unparsable points or wallet string
            // shows the popup and returns false.
            return (Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal()) <= Double.parseDouble(sPref.getWALLET_AMOUNT());
        } catch (Exception e) {
            displayMsgPopup(this, "Please Enter Points", 0);
        }
        return false;
    }

    private boolean isAllowedByTime() {
        String TIME = "", CURRENT_TIME = "";

        Log.d(TAG, "isAllowedByTime: TIME : " + TIME);
        Log.d(TAG, "isAllowedByTime: CURRENT_TIME : " + CURRENT_TIME);
        // Any MODE other than "1" uses the close time. MODE has to be set first, or the
        // equalsIgnoreCase call fails on null.
        if (MODE.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }
        Log.d(TAG, "isAllowedByTime: TIME : " + TIME);

        DateFormat df = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        CURRENT_TIME = df.format(cal.getTime());

        // Both times are parsed with the same "HH:mm" pattern, so they fall on the same day and
        // only the hour and minute are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            Log.d(TAG, "isAllowedByTime: CURR : " + CURR);
            Log.d(TAG, "isAllowedByTime: GAME : " + GAME);
            Log.d(TAG, "isAllowedByTime: COMPARISION :: " + CURR.compareTo(GAME));
            // True only while the current minute is strictly before the game time. With an open
            // time of 14:30, a current time of 14:29 gives true and 14:30 gives false.
            return CURR.compareTo(GAME) == -1;
        } catch (Exception e) {
            Log.d(TAG, "isAllowedByTime: EXCEPTION DATE " + e.toString());
            // A missing time extra or an unparsable time string lands here and blocks the action.
            return false;
        }

    }

    /**
     * This works the same as the method above, but takes the mode as a parameter. The screen setup
     * uses it before any MODE has been chosen.
     */
    private boolean isAllowedByTime(String mode) {
        String TIME = "", CURRENT_TIME = "";

        Log.d(TAG, "isAllowedByTime: TIME : " + TIME);
        Log.d(TAG, "isAllowedByTime: CURRENT_TIME : " + CURRENT_TIME);
        if (mode.equalsIgnoreCase("1")) {
            TIME = intent.getStringExtra("open_time");
        } else {
            TIME = intent.getStringExtra("close_time");
        }
        Log.d(TAG, "isAllowedByTime: TIME : " + TIME);

        DateFormat df = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        CURRENT_TIME = df.format(cal.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            Log.d(TAG, "isAllowedByTime: CURR : " + CURR);
            Log.d(TAG, "isAllowedByTime: GAME : " + GAME);
            Log.d(TAG, "isAllowedByTime: COMPARISION :: " + CURR.compareTo(GAME));
            return CURR.compareTo(GAME) == -1;
        } catch (Exception e) {
            Log.d(TAG, "isAllowedByTime: EXCEPTION DATE " + e.toString());
            return false;
        }

    }

    private void getMode() {
        // Any state other than open checked counts as close, including when both options are
        // hidden and neither is checked.
        if (radio_open.isChecked()) {
            MODE = "1";
        } else
            MODE = "2";
    }
}
