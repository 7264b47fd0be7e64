/*
 * Lets the user queue entries on a fixed set of three-character numbers and send them to the
 * server in one request. The user picks a number, with suggestions from a hard-coded list, enters
 * points and presses add. That row joins a list that a RecyclerView shows. Each add passes input,
 * time-window, wallet, minimum-points and number-list checks in turn, and stops at the first
 * failure with a popup. PlayGame sends the queued rows in one bulk call and, on a true status,
 * takes their total from the locally stored wallet and drops them from the queue. The open and
 * close radio buttons show only while the current time is before the game's open or close time
 * from the launch intent.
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
import android.widget.RadioButton;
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

/**
 * The activity listens for clicks only to handle the back arrow; the add button gets its own
 * listener in initElements.
 */
public class DoublePanaActivity extends BaseActivity implements  View.OnClickListener {


    RadioButton radio_open, radio_close;
    TextView tv_wallet;
    ImageView ic_arrow;
    Intent launchIntent;
    /**
     * Read from the launch intent's "id" extra and copied into every queued row; null if the extra
     * is absent.
     */
    String GAME_ID;
    RecyclerView recyclerView;
    /**
     * Rows added but not yet sent; the adapter holds this same list instance, so changes appear
     * after notifyDataSetChanged.
     */
    List<PlayGameRequest> list;
    SPref sPref;
    EditText et_points;
    AutoCompleteTextView et_double_pana;
    AddNumberAdapter adapter;
    /**
     * Set by getMode on each add: "1" when the open radio is checked, otherwise "2".
     * isAllowedByTime() reads it, so getMode must run first.
     */
    String MODE;
    Button submitButton, btn_add;
    /**
     * Constant type code sent with every row from this screen.
     */
    String TYPE = "4";
    String[] arr;
    StringUtils stringUtils;
    /**
     * Filled once by generateList; it is the only set isNumberAllowed accepts and the source of
     * the suggestions.
     */
    List<String> number_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_pana);
        // initElements must run before setOnClickListner, which uses ic_arrow, and generateList
        // before makeAdapter, which reads number_list.
        initElements();
        setOnClickListner();
        generateList();

        makeAdapter();

        et_double_pana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves to points only when the text is exactly three characters long; other
                // lengths leave focus where it is.
                if (s.length() == 3){
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void makeAdapter()
    {
        // ArrayAdapter is given a plain array copy of number_list, in the same order.
        arr = new String[number_list.size()];
        for (int i=0;i<number_list.size();i++)
        {
            arr[i] = number_list.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,arr);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        et_double_pana.setThreshold(1);
        et_double_pana.setAdapter(adapter);
    }

    /**
     * The order of adds here is the order of the suggestion list and of the array built in
     * makeAdapter.
     */
    private void generateList() {
        number_list = new ArrayList<>();
        number_list.add("119");
        number_list.add("144");
        number_list.add("155");
        number_list.add("227");
        number_list.add("335");
        number_list.add("344");
        number_list.add("399");
        number_list.add("588");
        number_list.add("669");
        number_list.add("100");
        number_list.add("110");
        number_list.add("228");
        number_list.add("255");
        number_list.add("336");
        number_list.add("499");
        number_list.add("660");
        number_list.add("688");
        number_list.add("778");
        number_list.add("200");
        number_list.add("166");
        number_list.add("229");
        number_list.add("337");
        number_list.add("355");
        number_list.add("445");
        number_list.add("599");
        number_list.add("779");
        number_list.add("788");
        number_list.add("300");
        number_list.add("112");
        number_list.add("220");
        number_list.add("266");
        number_list.add("338");
        number_list.add("446");
        number_list.add("455");
        number_list.add("699");
        number_list.add("770");
        number_list.add("400");
        number_list.add("113");
        number_list.add("122");
        number_list.add("177");
        number_list.add("339");
        number_list.add("366");
        number_list.add("447");
        number_list.add("799");
        number_list.add("889");
        number_list.add("500");
        number_list.add("114");
        number_list.add("277");
        number_list.add("330");
        number_list.add("448");
        number_list.add("466");
        number_list.add("556");
        number_list.add("880");
        number_list.add("899");
        number_list.add("600");
        number_list.add("115");
        number_list.add("133");
        number_list.add("188");
        number_list.add("223");
        number_list.add("377");
        number_list.add("449");
        number_list.add("557");
        number_list.add("566");
        number_list.add("700");
        number_list.add("117");
        number_list.add("114");
        number_list.add("199");
        number_list.add("225");
        number_list.add("388");
        number_list.add("559");
        number_list.add("577");
        number_list.add("667");
        number_list.add("900");
        number_list.add("118");
        number_list.add("226");
        number_list.add("244");
        number_list.add("299");
        number_list.add("334");
        number_list.add("488");
        number_list.add("668");
        number_list.add("677");
        number_list.add("550");
        number_list.add("116");
        number_list.add("224");
        number_list.add("233");
        number_list.add("288");
        number_list.add("440");
        number_list.add("477");
        number_list.add("558");
        number_list.add("990");
        number_list.add("800");

    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void initElements() {
        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        et_double_pana = findViewById(R.id.et_double_pana);
        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close = findViewById(R.id.radio_close);
        launchIntent = getIntent();
        GAME_ID = launchIntent.getStringExtra("id");
        tv_wallet = findViewById(R.id.tv_wallet);
        // Shows the stored wallet once at start; PlayGame refreshes it after a successful send.
        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
        ic_arrow = findViewById(R.id.ic_arrow);
        submitButton = findViewById(R.id.btn_submit);

        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        // The adapter receives the same list that the add button and PlayGame change.
        adapter = new AddNumberAdapter(this, list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(launchIntent.getStringExtra("name"));


        // Open is shown and pre-checked only while now is before open_time; when it is hidden
        // nothing is checked by default, and getMode then reports "2".
        if (isAllowedByTime("1"))
        {
            radio_open.setVisibility(View.VISIBLE);
            radio_open.setChecked(true);
        }else
        {
            radio_open.setVisibility(View.GONE);
        }

        if (isAllowedByTime("2"))
        {
            radio_close.setVisibility(View.VISIBLE);
        }else
        {
            radio_close.setVisibility(View.GONE);
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMode();
                // Checks run in this order and stop at the first that fails, each with its own
                // popup; only when all pass is a row added and both fields cleared. Example:
                // points "5" with enough cash fails at allowedByMinPoints and shows the
                // minimum-points message.
                if (isAllowedByET(stringUtils.getString(et_double_pana),stringUtils.getString(et_points))){
                    // The time is checked again here for the chosen mode, because the screen can
                    // stay open past the deadline it was opened with.
                    if (isAllowedByTime())
                    {
                        if (isMoneyAvailable())
                        {
                            if (allowedByMinPoints()){
                                if (isNumberAllowed(stringUtils.getString(et_double_pana))) {
                                    list.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, stringUtils.getString(et_double_pana), MODE, TYPE,stringUtils.getString(et_points)));
                                    et_points.setText("");
                                    et_double_pana.setText("");
                                    et_double_pana.requestFocus();
                                }else
                                {
                                    displayMsgPopup(DoublePanaActivity.this,"Number Not Allowed",0);
                                }
                            }else
                            {
                                displayMsgPopup(DoublePanaActivity.this,"Minimum Points Required 10",0);
                            }
                        }else
                        {
                            displayMsgPopup(DoublePanaActivity.this,"InSufficient Cash",0);
                        }
                    }else
                    {
                        displayMsgPopup(DoublePanaActivity.this,"Time is Over",0);
                    }
                }
                // Runs whatever the outcome, so the list is redrawn even when nothing was added.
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

    public void PlayGame(View view) {

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface apiService = retrofit.create(NetworkInterface.class);

        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = apiService.bulkInsert(sent);

        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if (response.isSuccessful()) {
                    // The wallet is stored as an integer string and reduced locally by the total
                    // of the rows sent. Example: wallet "500" and total 120 give "380". A false
                    // status changes nothing.
                    if (response.body().getStatus()) {
                        displayMsgPopup(DoublePanaActivity.this, "Record is Noted", 0);
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_double_pana.setText("");
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                    } else {
                        displayMsgPopup(DoublePanaActivity.this, "Record is not Noted", 0);
                    }
                } else {
                    // Non-success HTTP replies and network failures leave the wallet and the queue
                    // unchanged, so the same rows can be sent again.
                    displayMsgPopup(DoublePanaActivity.this, "Contact ADministrator",0);
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                displayMsgPopup(DoublePanaActivity.this, "Check your internet connection", 0);
            }
        });

    }

    private boolean isMoneyAvailable() {
        try {
            // Needed cash is the new points plus the adapter's total. Example: points 50, total
            // 100, wallet "120" gives 150 > 120, so false. Points that do not parse land in the
            // catch and show a popup.
            double required = Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal();
            double wallet = Double.parseDouble(sPref.getWALLET_AMOUNT());
            return required <= wallet;
        }catch (Exception e)
        {
            displayMsgPopup(this,"Please Enter Points",0);
            return false;
        }
    }

    private boolean isAllowedByTime() {
        String TIME;
        // Reads MODE, so getMode must have run on this add.
        if (MODE.equalsIgnoreCase("1"))
        {
            TIME = launchIntent.getStringExtra("open_time");
        }else
        {
            TIME = launchIntent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            // True only when the current minute is strictly before the game time; an equal time
            // counts as over. Example: close_time "15:00" gives true at 14:59 and false at 15:00.
            // A missing or unparsable time throws and gives false.
            return CURR.compareTo(GAME) == -1;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes the mode as an argument rather than reading MODE, so initElements can use it before
     * any radio is chosen.
     */
    private boolean isAllowedByTime(String mode) {
        String TIME;
        if (mode.equalsIgnoreCase("1"))
        {
            TIME = launchIntent.getStringExtra("open_time");
        }else
        {
            TIME = launchIntent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {

            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            return CURR.compareTo(GAME) == -1;

        } catch (Exception e) {
            return false;
        }
    }

    private void getMode() {
        if (radio_open.isChecked())
        {
            MODE = "1";
        }else
        {
            MODE = "2";
        }
    }

    private boolean isNumberAllowed(String number) {
        // An exact string match against number_list; any text not in the list, including a
        // valid-looking one, is refused.
        if (number_list.contains(number))
        {
            return true;
        }else {
            return false;
        }
    }

    private boolean isAllowedByET(String number, String points)
    {
        // The number is checked before the points, so with both empty only the number message
        // appears.
        if (number.isEmpty() || number.equalsIgnoreCase(""))
        {
            displayMsgPopup(this,"Enter Value Digit",0);
            return false;
        }else if (points.isEmpty() || points.equalsIgnoreCase(""))
        {
            displayMsgPopup(this,"Enter Points",0);
            return false;
        }else {
            return true;
        }
    }

    /**
     * Parses the points again as an int, so points that are not a whole number fail. The limit
     * here must match the "Minimum Points Required 10" message.
     */
    private boolean allowedByMinPoints(){
        try {
            // Example: "9" fails, "10" passes, and "10.5" fails here even though isMoneyAvailable
            // parses it as a double.
            return Integer.parseInt(et_points.getText().toString()) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
