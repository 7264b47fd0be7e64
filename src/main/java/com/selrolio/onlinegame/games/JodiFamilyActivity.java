/*
 * Lets the player queue bets on the family of a two-digit jodi and submit them all in one bulk
 * request. onCreate builds the views through initElements and fills the 00 to 99 suggestion list.
 * It also moves focus to the points box once two digits are typed. The add button runs a chain of
 * checks: both fields filled, before open time, at least 10 points, two characters, and enough
 * wallet for the queued total plus this family. When all pass, it appends one PlayGameRequest per
 * entry of jodiFamilies.getFamilyList to list. The submit button posts a snapshot of list; only a
 * confirmed success removes the sent rows and lowers the wallet kept in SPref by the snapshot
 * total.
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
import com.selrolio.onlinegame.data.JodiFamilies;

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

public class JodiFamilyActivity extends BaseActivity {
    /**
     * Copy of arrayList as an array for the ArrayAdapter; rebuilt on each makeAdapter call.
     */
    String[] arr;
    /**
     * Holds the 100 strings "00" to "99" once addDoubleDigits has run.
     */
    List<String> arrayList;
    Button btn_add;
    AutoCompleteTextView et_jodi_digits;
    EditText et_points;
    ImageView ic_arrow;
    RecyclerView recyclerView;
    AddNumberAdapter adapter;
    /**
     * Bets added but not yet confirmed by the server; the submit button refuses to send while it
     * is empty.
     */
    List<PlayGameRequest> list;
    Button btn_submit_to_server;
    /**
     * Taken from the launching intent's "id" extra and written into every queued row.
     */
    String GAME_ID;
    Intent intent;


    JodiFamilies jodiFamilies;
    StringUtils stringUtils;
    TextView tv_wallet;
    SPref sPref;

    /**
     * TYPE and MODE are fixed here, so every row from this screen carries "2" for both.
     */
    String TYPE = "2";
    String MODE = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jodi_family);
        initElements();

        addDoubleDigits();

        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        et_jodi_digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two characters make a full jodi, so focus jumps to points; a third character
                // does not trigger it again.
                if (charSequence.length() == 2) {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Clears first so a second call does not duplicate entries. 0 to 9 are written out because
     * String.valueOf(i) would give "0" to "9" without the leading zero. The loop adds 10 to 99,
     * giving 100 entries before makeAdapter runs.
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
        for (int i = 10; i < 100; i++) {
            arrayList.add(String.valueOf(i));
        }

        makeAdapter();
    }

    private void makeAdapter() {
        arr = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            arr[i] = arrayList.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, arr);
        // With threshold 1, suggestions appear after the first character, so typing "4" offers
        // "40" to "49".
        et_jodi_digits.setThreshold(1);
        et_jodi_digits.setAdapter(adapter);
    }

    /**
     * Must run before addDoubleDigits, which needs arrayList to exist; the wallet text shown here
     * is the value stored at launch.
     */
    private void initElements() {
        jodiFamilies = new JodiFamilies();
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
        btn_submit_to_server = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(this, list, this);
        // A span count of 1 lays the queued bets out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAllowedByET shows its own popup on failure; each later check shows one popup
                // in its else branch, so a rejected add gives exactly one message.
                if (isAllowedByET(stringUtils.getString(et_jodi_digits), stringUtils.getString(et_points))) {

                    if (isAllowedByTime()) {

                        if (allowedByMinPoints()) {


                            // The suggestion list is not enforced here; any two characters pass,
                            // while "7" is rejected with "Number Not Allowed".
                            if (stringUtils.getString(et_jodi_digits).length() == 2) {
                                List<String> tempList = jodiFamilies.getFamilyList(stringUtils.getString(et_jodi_digits));
                                // This parse runs only after allowedByMinPoints has parsed the
                                // points field successfully.
                                int points = Integer.parseInt(stringUtils.getString(et_points));
                                // The new stake is family size times points; a family of 4 at 10
                                // points passes "40".
                                if (isMoneyAvailable(String.valueOf(tempList.size() * points))) {


                                    for (String s : tempList) {
                                        // Every family member gets the same points, mode and type.
                                        list.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, s, MODE, TYPE, stringUtils.getString(et_points)));
                                    }
                                } else {
                                    displayMsgPopup(JodiFamilyActivity.this, "Insufficient Credit", 0);
                                }
                            } else {
                                displayMsgPopup(JodiFamilyActivity.this, "Number Not Allowed", 0);
                            }
                        } else {
                            displayMsgPopup(JodiFamilyActivity.this, "Minimum Points Required 10", 0);
                        }
                    } else {
                        displayMsgPopup(JodiFamilyActivity.this, "Time is Over", 0);
                    }
                }
                // Runs whether or not rows were added: the inputs clear, focus returns to the jodi
                // box, and the list and total label refresh.
                et_points.setText("");
                et_jodi_digits.setText("");
                et_jodi_digits.requestFocus();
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
                    displayMsgPopup(JodiFamilyActivity.this, "Please add some values!", 0);
                }
            }
        });
    }

    /**
     * Runs only after isAllowedByET has rejected empty points. Points that are not a whole number
     * fail.
     */
    private boolean allowedByMinPoints() {
        // "10" passes and "9" fails.
        try {
            int points = Integer.parseInt(et_points.getText().toString());
            return points >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Checks the new stake plus the amount already queued (adapter.getTotal) against the stored
     * wallet. Example: 40 new + 50 queued = 90 against a wallet of 100 gives true; against 80 it
     * gives false.
     */
    private boolean isMoneyAvailable(String money) {
        double tempMoney;
        double userMoney;
        try {
            tempMoney = Double.parseDouble(money) + adapter.getTotal();
            userMoney = Double.parseDouble(sPref.getWALLET_AMOUNT());
        } catch (Exception e) {
            // The same popup appears whichever of the two parses failed, including an unreadable
            // wallet value.
            displayMsgPopup(JodiFamilyActivity.this, "Please Enter Points", 0);
            return false;
        }

        return tempMoney <= userMoney;
    }

    // Bets are accepted only before the game's open time
    private boolean isAllowedByTime() {
        String TIME = intent.getStringExtra("open_time");
        // Both times go through "HH:mm", so only the time of day is compared. At 09:15 against an
        // open time of 10:00, compareTo gives -1 and the add is allowed. At exactly 10:00 it gives
        // 0 and is refused. An unparsable open time also refuses.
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

    /**
     * The jodi is checked before points, so only the first missing field is reported.
     */
    private boolean isAllowedByET(String jodi, String points) {
        if (jodi.isEmpty() || jodi.equalsIgnoreCase("")) {
            displayMsgPopup(JodiFamilyActivity.this, "Enter Value Digit", 0);
            return false;
        } else if (points.isEmpty() || points.equalsIgnoreCase("")) {
            displayMsgPopup(JodiFamilyActivity.this, "Enter Points", 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the queued rows in one bulkInsert call and handles the reply asynchronously.
     */
    private void sendDataToServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface nwi = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // Captured at send time so the deduction matches what was sent, even if more bets are
        // added before the reply.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = nwi.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {

                // The rows sent leave the queue and the wallet is reduced only when the call
                // succeeds with status true. Any other outcome leaves list as it is so it can be
                // submitted again, with a popup.
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == true) {

                        displayMsgPopup(JodiFamilyActivity.this, "Record is Noted", 0);

                        // The wallet is reduced locally by the total sent rather than read back
                        // from the server.
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());

                        et_points.setText("");
                        et_jodi_digits.setText("");
                        // Only the snapshot's rows are removed, then the adapter and label
                        // refresh.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                        makeBehaveSubmitButtonAccordingly();

                    } else {
                        displayMsgPopup(JodiFamilyActivity.this, "Record is not Noted", 0);
                    }
                } else {
                    displayMsgPopup(JodiFamilyActivity.this, "Contact ADministrator", 0);
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // Network or conversion failures keep list untouched for another submit.
                displayMsgPopup(JodiFamilyActivity.this, "Check your internet connection", 0);
            }
        });
    }


    /**
     * Shows the adapter total on the button, e.g. "Submit (₹40)", and is refreshed after every add
     * and successful submit.
     */
    public void makeBehaveSubmitButtonAccordingly() {
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
    }


}
