/*
 * Lets the user queue half-sangam entries, each pairing a digit with a panna, and sends the queue
 * to the server in one bulk call. Two radio options choose which pair of fields is shown: open
 * digit with close panna, or close digit with open panna. The add button runs four checks in order
 * (valid entry, time, wallet, minimum points) before it appends a PlayHalfSangamModel to the list
 * the recycler adapter shows. Submit posts a snapshot of that list and, on a true status, deducts
 * the snapshot's total from the stored wallet. initElements must run before makeDataAdaptersReady,
 * because the second fills the lists and fields the first creates.
 */
package com.selrolio.onlinegame.games;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.HalfSangamGamingAdapter;
import com.selrolio.onlinegame.BaseActivity;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.PlayGameModel;
import com.selrolio.onlinegame.Networking.POJO.PlayHalfSangamModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.R;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.Utils.StringUtils;
import com.selrolio.onlinegame.data.Digit;
import com.selrolio.onlinegame.data.Pannas;
import com.selrolio.onlinegame.data.PannasModel;
import com.google.gson.Gson;

import java.io.IOException;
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

public class HalfSangamActivity extends BaseActivity
{

    RecyclerView recyclerView;
    HalfSangamGamingAdapter adapter;
    /**
     * Queued entries, shared with the recycler adapter. Add appends to it, submit sends a copy of
     * it, and a successful submit removes the copied rows.
     */
    List<PlayHalfSangamModel> list;

    /**
     * Every panna from all ten groups, filled by makeDataAdaptersReady. isAllowedByEt accepts only
     * a panna found here, so the autocomplete suggestions and the validation come from the same
     * data.
     */
    List<String> panna_number_list;
    List<String> digit_number_list;
    SPref sPref;
    Button btn_add, btn_submitToServer;
    StringUtils stringUtils;
    /**
     * Read from the "id" extra and copied into every entry built on add.
     */
    String GAME_ID;
    /**
     * Kept so that isAllowedByTime can read the game time extras each time an entry is added.
     */
    Intent intent;
    TextView tv_wallet;
    ImageView ic_arrow;

    AutoCompleteTextView et_opendigit, et_closeDigit;
    AutoCompleteTextView et_closePanna,et_openPanna;
    EditText et_points;
    RadioButton rb_option1,rb_option2;
    RelativeLayout lyt_option1,lyt_option2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_half_sangam);

        // The order matters: makeDataAdaptersReady adds to panna_number_list and binds adapters to
        // the text fields, and both are created inside initElements.
        initElements();
        makeDataAdaptersReady();

        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        et_opendigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once one character is typed in the option 1 digit, focus moves to its paired
                // close panna. resetAllEts sets the text to length 0, so clearing the field
                // doesn't move focus.
                if(s.length()==1)
                {
                    et_closePanna.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_closePanna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three characters in the close panna move focus to the points field, which
                // completes the option 1 entry.
                if(s.length()==3)
                {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_closeDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Option 2 chain: one character in the close digit moves focus to the open panna.
                if(s.length()==1)
                {
                    et_openPanna.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_openPanna.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three characters in the open panna end the option 2 chain at the points field.
                if(s.length()==3)
                {
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void makeDataAdaptersReady()
    {
        // The map is read with the keys "0" to "9". For each key, its single, double and triple
        // pannas are appended in that order.
        HashMap<String, PannasModel> hashMap = new Pannas().getPannas();
        for (int i = 0; i < 10; i++)
        {
            panna_number_list.addAll(hashMap.get(String.valueOf(i)).getSinglePanna());
            panna_number_list.addAll(hashMap.get(String.valueOf(i)).getDoublePanna());
            panna_number_list.addAll(hashMap.get(String.valueOf(i)).getTriplePanna());
        }
        // Copies the list into an array for the ArrayAdapter constructor used below.
        String[] panna_array = new String[panna_number_list.size()];
        for (int i = 0; i < panna_number_list.size(); i++)
            panna_array[i] = panna_number_list.get(i);
        // This local adapter shadows the recycler adapter field. One suggestion adapter is shared
        // by both panna fields, and with threshold 1 the suggestions start after the first
        // character.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (HalfSangamActivity.this, android.R.layout.select_dialog_item, panna_array);
        et_closePanna.setThreshold(1); //start searching from 1st character
        et_closePanna.setAdapter(adapter); //set Adapter to EditText
        et_openPanna.setThreshold(1); //start searching from 1st character
        et_openPanna.setAdapter(adapter); //set Adapter to EditText

        //Digit Adapter
        digit_number_list = new Digit().getSingleDigits();
        // digit_number_list now points to the list from Digit, which replaces the empty list
        // initElements made; isAllowedByEt validates digits against it.
        String[] digit_array = new String[digit_number_list.size()];
        for (int i = 0; i < digit_number_list.size(); i++)
            digit_array[i] = digit_number_list.get(i);
        adapter = new ArrayAdapter<String>
                (HalfSangamActivity.this, android.R.layout.select_dialog_item, digit_array);
        et_closeDigit.setThreshold(1); //start searching from 1st character
        et_closeDigit.setAdapter(adapter); //set Adapter to EditText
        et_opendigit.setThreshold(1); //start searching from 1st character
        et_opendigit.setAdapter(adapter); //set Adapter to EditText
    }


    private void initElements()
    {
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new HalfSangamGamingAdapter(this, list, HalfSangamActivity.this);
        // A span count of 1 lays the queued entries out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);

        panna_number_list = new ArrayList<>();
        digit_number_list = new ArrayList<>();

        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        intent = getIntent();
        GAME_ID = intent.getStringExtra("id");

        tv_wallet = findViewById(R.id.tv_wallet);
        // Shows the stored wallet string as it is; sendDataToServer rewrites this label after each
        // deduction.
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());

        ic_arrow = findViewById(R.id.ic_arrow);
        et_opendigit = findViewById(R.id.et_open_digit);
        et_closePanna = findViewById(R.id.et_close_panna);
        et_closeDigit = findViewById(R.id.et_close_digit);
        et_openPanna = findViewById(R.id.et_open_panna);
        et_points = findViewById(R.id.et_points);
        btn_submitToServer = findViewById(R.id.btn_submit);

        //set game name
        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        //For Ui Interaction
        lyt_option1 = findViewById(R.id.lyt_view1);
        lyt_option2 = findViewById(R.id.lyt_view2);

        rb_option1 = findViewById(R.id.radio_op1);
        rb_option2 = findViewById(R.id.radio_op2);

        //Add Listener
        rb_option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This fires both when a button is checked and when it is unchecked. Each call
                // works only from the current checked state, so the repeated call gives the same
                // layout.
                behaveViewAccordingToOption();
            }
        });

        rb_option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                behaveViewAccordingToOption();
            }
        });

        //Trigger behave
        behaveViewAccordingToOption();



        btn_submitToServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // An empty queue never reaches the network, and the user is prompted to add
                // entries first.
                if (list.size() > 0)
                    sendDataToServer();
                else
                    displayMsgPopup(HalfSangamActivity.this, "Please add some values!", 0);
            }
        });

        btn_add.setOnClickListener
                (new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The checks run in this order: valid digit and panna, time, wallet,
                        // minimum points. Points of 5 with enough money therefore get "Minimum 10
                        // points!", while points of 5000 over a wallet of 500 get the cash message
                        // first.
                        if (isAllowedByEt())
                        {
                            if (isAllowedByTime())
                            {
                                if (isMoneyAvailable())
                                {
                                    if(allowedByMinPoints())
                                    {
                                        // All four text fields are stored whichever option is
                                        // active. The hidden option's fields go in as they stand,
                                        // which is empty right after a reset.
                                        list.add(
                                                new PlayHalfSangamModel
                                                        (
                                                                GAME_ID,
                                                                sPref.getUSER_ID(),
                                                                stringUtils.getString(et_openPanna),
                                                                stringUtils.getString(et_closePanna),
                                                                stringUtils.getString(et_opendigit),
                                                                stringUtils.getString(et_closeDigit),
                                                                stringUtils.getString(et_points))
                                        );
                                        resetAllEts();
                                    }
                                    else
                                        displayMsgPopup(HalfSangamActivity.this, "Minimum 10 points!", 0);
                                } else if (!stringUtils.getString(et_points).isEmpty())
                                    // isMoneyAvailable has already asked for empty points.
                                    displayMsgPopup(HalfSangamActivity.this, "Insufficient Cash Please Add Fund", 0);
                            } else
                                displayMsgPopup(HalfSangamActivity.this, "Time is Over", 0);
                        } else
                            displayMsgPopup(HalfSangamActivity.this, "Please enter proper number", 0);
                        // Runs after every click, rejected ones included, so the list view and the
                        // submit total always match the current queue.
                        adapter.notifyDataSetChanged();
                        makeBehaveSubmitButtonAccordingly();
                    }
                }
                );

    }


    private void sendDataToServer()
    {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();

        NetworkInterface apiService = retrofit.create(NetworkInterface.class);
        Log.e("TAG", "sendDataToServer: " + new Gson().toJson(list));
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayHalfSangamModel> sent = new ArrayList<>(list);
        // The total is read before the call. A later deduction then uses the amount sent, even if
        // more rows are queued while the request is pending.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = apiService.bulkInsertHalfSangam(sent);
        call.enqueue(new Callback<PlayGameModel>()
        {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response)
            {
                Log.e("TAG", "onResponse: " + new Gson().toJson(response.body()));
                if (response.isSuccessful())
                {
                    // The list and the wallet change only when the body's status is true. On a
                    // false status, a failed response or onFailure, the queued entries stay, so
                    // the user can submit them again, and a popup says so.
                    if (response.body().getStatus())
                    {
                        displayMsgPopup(HalfSangamActivity.this, "Record is Noted", 0);

                        // The wallet is stored as an integer string here, though isMoneyAvailable
                        // reads it as a double. The total of the entries sent is deducted. For
                        // example, a wallet of 500 and a total of 120 store "380".
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());

                        resetAllEts();
                        // Removes only the rows in the snapshot. The form is cleared as well, even
                        // if the user was typing while the request was pending.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                        makeBehaveSubmitButtonAccordingly();
                    }
                    else
                        displayMsgPopup(HalfSangamActivity.this, "Record is not Noted", 0);
                } else
                {
                    displayMsgPopup(HalfSangamActivity.this, "Contact ADministrator", 0);
                    try
                    {
                        Log.e("TAG", "onFailure: " + response.errorBody().string());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t)
            {
                Log.e("TAG", "onFailure: " + t.toString());
                displayMsgPopup(HalfSangamActivity.this, "Check your internet connection", 0);
            }
        });
    }

    public void makeBehaveSubmitButtonAccordingly()
    {
        // The label shows the adapter's total for the current queue. It is called after each add
        // and after each successful submit.
        btn_submitToServer.setText("Submit (₹" + adapter.getTotal() + ")");
    }


    private void resetAllEts()
    {
        et_opendigit.setText("");
        et_closeDigit.setText("");
        et_closePanna.setText("");
        et_openPanna.setText("");
        et_points.setText("");

        // Focus goes back to the first field of the active option, so the next entry starts where
        // the text watcher chain begins.
        if(rb_option1.isChecked())
            et_opendigit.requestFocus();
        else
            et_closeDigit.requestFocus();
    }


    private boolean allowedByMinPoints()
    {
        try
        {
            // Whole numbers only: "10" passes, "9" fails. "10.5" or an empty field throws and
            // returns false, even though isMoneyAvailable accepts decimals.
            if(Integer.parseInt(et_points.getText().toString())>=10)
                return true;
            else
                return false;
        } catch (NumberFormatException e)
        {
            return false;
        }
    }


    private boolean isAllowedByEt()
    {
        if(rb_option1.isChecked()) /** first option selected: open digit with close panna **/
        {
            // The empty-string checks come before contains. Only the pair for the checked option
            // is validated, for example option 1 with digit "5" and a panna present in
            // panna_number_list.
            if
            (
                !stringUtils.getString(et_opendigit).equalsIgnoreCase("") &&
                digit_number_list.contains(stringUtils.getString(et_opendigit)) &&
                !stringUtils.getString(et_closePanna).equalsIgnoreCase("") &&
                panna_number_list.contains(stringUtils.getString(et_closePanna))
            )
                return true;
            else
                return false;
        }
        else
        {
            if
            (
                !stringUtils.getString(et_closeDigit).equalsIgnoreCase("") &&
                digit_number_list.contains(stringUtils.getString(et_closeDigit)) &&
                !stringUtils.getString(et_openPanna).equalsIgnoreCase("") &&
                panna_number_list.contains(stringUtils.getString(et_openPanna))
            )
                return true;
            else
                return false;
        }


    }

    private boolean isMoneyAvailable()
    {
        try
        {
            // The new points plus the adapter total already queued must fit in the wallet. For
            // example, with 400 queued and a wallet of 500, entering 150 gives 550 and is refused,
            // while entering 100 gives exactly 500 and is allowed.
            double sum = Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal();
            double oldFund = Double.parseDouble(sPref.getWALLET_AMOUNT());
            if (sum <= oldFund)
                return true;
            else
                return false;
        } catch (Exception e)
        {
            // Empty or non-numeric points, or a wallet string that doesn't parse, end up here.
            // This popup is why the add handler shows no cash message for empty points.
            displayMsgPopup(HalfSangamActivity.this, "Please Enter Points", 0);
            return false;
        }
    }

    private boolean isAllowedByTime()
    {
        String TIME;
        String IS_OPEN = "1";
        if (IS_OPEN.equalsIgnoreCase("1"))
            TIME = intent.getStringExtra("open_time");
        else
            TIME = intent.getStringExtra("close_time");
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        try
        {
            // The current time and the game time are both parsed with the same HH:mm pattern, so
            // only hour and minute are compared.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            // Date.compareTo gives -1 only when the current time is strictly earlier. With a game
            // time of "15:00", 14:59 passes and 15:00 is refused. A time that fails to parse lands
            // in the catch and also refuses the entry.
            if (CURR.compareTo(GAME) == -1) // Current time is before the game time
                return true;
            else
                return false;
        } catch (Exception e)
        {
            return false;
        }
    }

    /*** These Below Code made for Ui Interactions**/

    private void behaveViewAccordingToOption()
    {
        // INVISIBLE keeps the hidden layout's space, so switching options doesn't shift the
        // screen. If neither button is checked, the visibility stays as it was.
        if(rb_option1.isChecked())
        {
            lyt_option1.setVisibility(View.VISIBLE);
            lyt_option2.setVisibility(View.INVISIBLE);
        }
        else if(rb_option2.isChecked())
        {
            lyt_option1.setVisibility(View.INVISIBLE);
            lyt_option2.setVisibility(View.VISIBLE);
        }
    }
}
