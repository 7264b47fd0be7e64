/*
 * Lets the user queue two-digit number bets with points for one game and submit the whole queue in
 * one request. initElements reads the game id, name and opening time from the launching intent and
 * shows the stored wallet amount. onCreate then fills arrayList with "00" to "99" and turns it
 * into suggestions for the digit field. The add button runs its checks in this order: empty input,
 * time, wallet balance, minimum points and digit length; only then does it add a PlayGameRequest
 * to list, which the adapter shows. PlayGame sends a snapshot of list with bulkInsert and, on a
 * positive status, deducts the snapshot's total from the stored wallet.
 */
package com.selrolio.onlinegame;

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

public class JodiDigitsActivity extends BaseActivity implements View.OnClickListener {
    Button btn_add;
    RecyclerView recyclerView;
    AutoCompleteTextView et_jodi_digits;
    EditText et_points;
    AddNumberAdapter adapter;
    List<PlayGameRequest> list;
    ImageView ic_arrow;
    Intent intent;
    TextView tv_wallet;
    SPref sPref;
    StringUtils stringUtils;
    Button submitButton;
    /**
     * Sent unchanged as the type and mode of every PlayGameRequest this screen builds.
     */
    String TYPE = "2";
    String MODE = "2";
    String GAME_ID;
    /**
     * Holds the hundred suggestion strings. initElements must create it before addDoubleDigits
     * runs, and makeAdapter copies it into arr.
     */
    List<String> arrayList;
    String[] arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_digits);
        initElements();
        setOnClickListner();
        addDoubleDigits();
        makeAdapter();
        et_jodi_digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once two characters are typed, focus jumps to the points field. This matches the
                // exact two-character length the add button requires.
                if (s.length() == 2)
                    et_points.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The single-digit entries get a leading zero so that every entry has two characters. The loop
     * then adds "10" through "99", giving 100 entries in order.
     */
    public void addDoubleDigits() {
        arrayList.clear();
        arrayList.add("00");
        arrayList.add("01");
        arrayList.add("02");
        arrayList.add("03");
        arrayList.add("04");
        arrayList.add("05");
        arrayList.add("06");
        arrayList.add("07");
        arrayList.add("08");
        arrayList.add("09");
        for (int i = 10; i < 100; i++)
            arrayList.add(String.valueOf(i));
    }

    private void makeAdapter() {
        arr = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            arr[i] = arrayList.get(i);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, arr);
        // A threshold of 1 shows matching suggestions after one typed character, so typing "4"
        // lists "40" to "49".
        et_jodi_digits.setThreshold(1);
        et_jodi_digits.setAdapter(arrayAdapter);
    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void initElements() {
        sPref = new SPref(this);
        arrayList = new ArrayList<>();
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        et_jodi_digits = findViewById(R.id.et_jodi_digits);
        et_points = findViewById(R.id.et_points);
        intent = getIntent();
        GAME_ID = intent.getStringExtra("id");
        tv_wallet = findViewById(R.id.tv_wallet);
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
        ic_arrow = findViewById(R.id.ic_arrow);
        submitButton = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(JodiDigitsActivity.this, list, JodiDigitsActivity.this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        final TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAllowedByET shows its own message, so this path returns with no further popup
                // and no adapter refresh.
                if (!isAllowedByET(stringUtils.getString(et_jodi_digits), stringUtils.getString(et_points)))
                    return;

                // The first failing check shows its message and nothing is added. The input stays
                // in the fields so it can be corrected. The last check rejects digits that are not
                // exactly two characters, such as "5".
                if (!isAllowedByTime())
                    displayMsgPopup(JodiDigitsActivity.this, "Time is Over",0);
                else if(!isMoneyAvailable())
                    displayMsgPopup(JodiDigitsActivity.this, "InSufficient Cash",0);
                else if (!allowedByMinPoints())
                    displayMsgPopup(JodiDigitsActivity.this, "Minimum Points Required 10",0);
                else if (stringUtils.getString(et_jodi_digits).length() != 2)
                    displayMsgPopup(JodiDigitsActivity.this, "Number Not Allowed",0);
                else {
                    // Each row carries the user id, game id, digits, MODE, TYPE and points as
                    // text. The fields are then cleared and focus returns to the digit field for
                    // the next entry.
                    list.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, stringUtils.getString(et_jodi_digits),MODE, TYPE, stringUtils.getString(et_points)));

                    et_points.setText("");
                    et_jodi_digits.setText("");
                    et_jodi_digits.requestFocus();
                }
                // This runs after either outcome, so the list is redrawn even when nothing was
                // added.
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_arrow:
                onBackPressed();
                break;
        }
    }

    /**
     * The limit is inclusive: 10 passes and 9 fails. Points that are not a whole number fail.
     */
    private boolean allowedByMinPoints() {
        try {
            return Integer.parseInt(et_points.getText().toString()) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void PlayGame(View view) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        final NetworkInterface service = retrofit.create(NetworkInterface.class);

        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // The total is taken now, together with the snapshot, so the later deduction uses
        // adapter.getTotal() as it was when the request left.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = service.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                // A non-success HTTP code shows the administrator message and leaves list and
                // wallet untouched.
                if (response.isSuccessful()) {
                    // A successful HTTP response can still carry a false status. That shows
                    // "Record is not Noted" and leaves list and wallet unchanged.
                    if (response.body().getStatus()) {
                        displayMsgPopup(JodiDigitsActivity.this, "Record is Noted",0);
                        // The total of the rows sent is deducted, and only those rows leave list.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        // The stored wallet text is parsed as a whole number. With "500" stored
                        // and a total of 120, the stored value becomes "380" and the label reads
                        // "₹380".
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_jodi_digits.setText("");
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                    } else
                        displayMsgPopup(JodiDigitsActivity.this, "Record is not Noted",0);
                } else
                    displayMsgPopup(JodiDigitsActivity.this, "Contact ADministrator",0);
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // On failure nothing is removed, so the same rows can be submitted again.
                displayMsgPopup(JodiDigitsActivity.this, "Check your internet connection",0);
            }
        });
    }

    private boolean isMoneyAvailable() {
        try {
            // The typed points plus adapter.getTotal() must not exceed the wallet. With 50 points,
            // a total of 100 and a wallet of 150, the sum equals the wallet and passes; with a
            // wallet of 149 it fails.
            double total = Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal();
            double available = Double.parseDouble(sPref.getWALLET_AMOUNT());
            if (total > available)
                return false;
            return true;
        } catch (Exception e) {
            // This is reached when the points text or the stored wallet text cannot be parsed as a
            // number, and the bet is then refused.
            displayMsgPopup(this, "Please Enter Points",0);
            return false;
        }
    }

    private boolean isAllowedByTime() {
        String TIME = intent.getStringExtra("open_time");
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        // The current time and open_time are both reduced to "HH:mm" and parsed with the same
        // pattern. Only the time of day is compared, because both land on the same day.
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            // Adding is allowed only strictly before the opening time. With open_time "14:30",
            // "14:29" passes and "14:30" fails. A missing or unparsable open_time throws and ends
            // in false.
            return CURR.compareTo(GAME) == -1;
        } catch (Exception ignore) {
        }
        return false;
    }

    private boolean isAllowedByET(String digit, String points) {
        // Empty digits are reported before empty points. Each failure shows its own message and
        // returns false.
        if (digit.isEmpty() || digit.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Value Digit",0);
            return false;
        }
        if (points.isEmpty() || points.equalsIgnoreCase("")) {
            displayMsgPopup(this, "Enter Points",0);
            return false;
        }
        return true;
    }

}
