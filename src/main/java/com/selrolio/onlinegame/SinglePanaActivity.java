/*
 * Lets the player queue three-digit pana bets with a point stake for one game and send them in one
 * request. Typed digits are checked against the fixed list built in generateList, which also feeds
 * the autocomplete suggestions. The add button runs its checks in order and appends a
 * PlayGameRequest to list, which AddNumberAdapter displays. PlayGame posts a snapshot of list in
 * one bulk call and, on success, subtracts the queued total from the stored wallet and drops the
 * sent rows. Open and close modes are allowed only before the open_time and close_time intent
 * extras.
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

public class SinglePanaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the type of every row this screen adds; it never changes here.
     */
    String TYPE = "3";
    String[] arr;
    EditText et_points;
    RadioButton radio_open, radio_close;
    /**
     * MODE is "1" for open and "2" for close, set by getMode on each add; GAME_ID comes from the
     * launching intent's "id" extra.
     */
    String MODE,GAME_ID;
    Button submitButton;
    Intent intent;
    /**
     * Accepted panas, filled once by generateList and read by both isNumberAllowed and
     * makeAdapter, so generateList must run before makeAdapter.
     */
    List<String> number_list;
    ImageView ic_arrow;
    AddNumberAdapter adapter;
    /**
     * Queued rows not yet sent; it is shared with the recycler adapter, so changes only show after
     * notifyDataSetChanged.
     */
    List<PlayGameRequest> list;
    RecyclerView recyclerView;
    TextView tv_wallet;
    Button btn_add;
    SPref sPref;
    StringUtils stringUtils;
    AutoCompleteTextView et_single_pana;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pana);
        // initElements must come first, because it creates number_list and finds the views that
        // the later calls use.
        initElements();
        setOnClickListner();
        generateList();
        makeAdapter();

        et_single_pana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once exactly three characters are typed, e.g. "137", the cursor jumps to the
                // points field.
                if(s.length() == 3){
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    /**
     * isNumberAllowed accepts exactly these strings, so a pana missing here is rejected at add
     * time even if typed correctly.
     */
    private void generateList() {
        number_list.add("137");
        number_list.add("128");
        number_list.add("146");
        number_list.add("236");
        number_list.add("245");
        number_list.add("290");
        number_list.add("380");
        number_list.add("470");
        number_list.add("489");
        number_list.add("560");
        number_list.add("678");
        number_list.add("579");
        number_list.add("129");
        number_list.add("579");
        number_list.add("138");
        number_list.add("147");
        number_list.add("156");
        number_list.add("237");
        number_list.add("246");
        number_list.add("345");
        number_list.add("390");
        number_list.add("480");
        number_list.add("570");
        number_list.add("580");
        number_list.add("589");
        number_list.add("679");
        number_list.add("120");
        number_list.add("139");
        number_list.add("148");
        number_list.add("157");
        number_list.add("238");
        number_list.add("247");
        number_list.add("256");
        number_list.add("346");
        number_list.add("490");
        number_list.add("670");
        number_list.add("689");
        number_list.add("130");
        number_list.add("149");
        number_list.add("158");
        number_list.add("167");
        number_list.add("239");
        number_list.add("248");
        number_list.add("257");
        number_list.add("347");
        number_list.add("356");
        number_list.add("590");
        number_list.add("680");
        number_list.add("789");
        number_list.add("140");
        number_list.add("159");
        number_list.add("168");
        number_list.add("230");
        number_list.add("249");
        number_list.add("258");
        number_list.add("267");
        number_list.add("348");
        number_list.add("357");
        number_list.add("456");
        number_list.add("690");
        number_list.add("780");
        number_list.add("123");
        number_list.add("150");
        number_list.add("169");
        number_list.add("178");
        number_list.add("240");
        number_list.add("259");
        number_list.add("268");
        number_list.add("349");
        number_list.add("358");
        number_list.add("367");
        number_list.add("457");
        number_list.add("790");
        number_list.add("124");
        number_list.add("160");
        number_list.add("179");
        number_list.add("250");
        number_list.add("269");
        number_list.add("278");
        number_list.add("340");
        number_list.add("359");
        number_list.add("368");
        number_list.add("458");
        number_list.add("467");
        number_list.add("890");
        number_list.add("126");
        number_list.add("135");
        number_list.add("180");
        number_list.add("234");
        number_list.add("270");
        number_list.add("289");
        number_list.add("360");
        number_list.add("379");
        number_list.add("450");
        number_list.add("469");
        number_list.add("478");
        number_list.add("568");
        number_list.add("127");
        number_list.add("136");
        number_list.add("145");
        number_list.add("190");
        number_list.add("235");
        number_list.add("280");
        number_list.add("370");
        number_list.add("389");
        number_list.add("460");
        number_list.add("479");
        number_list.add("569");
        number_list.add("578");
        number_list.add("125");
        number_list.add("134");
        number_list.add("170");
        number_list.add("189");
        number_list.add("260");
        number_list.add("279");
        number_list.add("350");
        number_list.add("369");
        number_list.add("378");
        number_list.add("459");
        number_list.add("468");
        number_list.add("567");
    }
    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void makeAdapter() {
        // Copies the list into an array for ArrayAdapter; its filter matches typed prefixes, so
        // typing "1" offers every entry starting with 1.
        arr = new String[number_list.size()];
        for (int i = 0; i < number_list.size(); i++){
            arr[i] = number_list.get(i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,arr);
        et_single_pana.setThreshold(1); //will start working from first character
        et_single_pana.setAdapter(adapter);
    }

    private void initElements() {
        number_list = new ArrayList<>();
        sPref = new SPref(this);
        btn_add = findViewById(R.id.btn_add);
        stringUtils = new StringUtils();
        intent = getIntent();

        //initializing my game id
        GAME_ID = intent.getStringExtra("id");

        tv_wallet = findViewById(R.id.tv_wallet);
        // The wallet is shown from the stored amount at startup and refreshed only after a
        // successful PlayGame.
        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());

        ic_arrow = findViewById(R.id.ic_arrow);
        et_single_pana = findViewById(R.id.et_single_pana);

        et_points = findViewById(R.id.et_points);
        radio_open = findViewById(R.id.radio_open);
        radio_close = findViewById(R.id.radio_close);
        submitButton = findViewById(R.id.btn_submit);
        recyclerView = findViewById(R.id.recycler_played);
        list = new ArrayList<>();
        adapter = new AddNumberAdapter(this, list,this);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.setAdapter(adapter);

        //setting the game name
        TextView tv_gameName = findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));

        // The open radio is shown, and checked, only while the current time is before open_time;
        // the close radio is shown while before close_time but is never checked here.
        if(isAllowedByTime("1")){
            radio_open.setVisibility(View.VISIBLE);
            radio_open.setChecked(true);
        }else{
            radio_open.setVisibility(View.GONE);
        }
        if(isAllowedByTime("2")){
            radio_close.setVisibility(View.VISIBLE);
        }else{
            radio_close.setVisibility(View.GONE);
        }


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //first we will get mode from the radio...
                getMode();

                //condition to check if its number is correct and payment is correct
                if(isAllowedByET(stringUtils.getString(et_single_pana),stringUtils.getString(et_points))){
                    //check if the selected mode is still open by time
                    if (isAllowedByTime()){
                        // The checks run in order: fields filled, mode still open, enough money,
                        // minimum points, pana in the list. The first failure shows one popup and
                        // stops.
                        if (isMoneyAvailable()){
                            if(allowedByMinPoints()){
                                //checking if number is allowed or not
                                if (isNumberAllowed(stringUtils.getString(et_single_pana))){

                                    // Each row holds the user id from prefs, the game id, pana,
                                    // mode, type and points, all as strings.
                                    list.add(new PlayGameRequest(sPref.getUSER_ID(),
                                            GAME_ID,
                                            stringUtils.getString(
                                                    et_single_pana),MODE,
                                            TYPE,
                                            stringUtils.getString(et_points)));

                                    // Clearing both fields and refocusing the pana field lets the
                                    // next bet be typed straight away.
                                    et_points.setText("");
                                    et_single_pana.setText("");

                                    //setting cursor to pana
                                    et_single_pana.requestFocus();
                                }else{
                                    displayMsgPopup(SinglePanaActivity.this,"Number is not allowed",0);
                                }

                            }else {
                                displayMsgPopup(SinglePanaActivity.this,"Minimum point required 10",0);
                            }


                        }else{
                            displayMsgPopup(SinglePanaActivity.this,"InSufficient Cash",0);
                        }

                    }else {
                        displayMsgPopup(SinglePanaActivity.this,"Time is Over",0);
                    }

                }


                // Runs on every tap, including rejected ones, so the grid always matches list.
                adapter.notifyDataSetChanged();

            }
        });
    }

    private boolean allowedByMinPoints() {
        // 10 is the minimum stake; exactly 10 passes. Points that are not a whole number fail.
        try {
            return Integer.parseInt(et_points.getText().toString()) >= 10;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is registered to this listener, and it acts like the back button.
        switch (view.getId()){
            case R.id.ic_arrow : onBackPressed();
            break;
            default:break;
        }
    }

    /**
     * Sends every currently queued row in one bulkInsert call.
     */
    public void PlayGame(View view) {
        final Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface networkInterface = retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // The total is captured together with the snapshot, so the deduction matches the rows sent
        // and not the rows present when the reply arrives.
        final int total = adapter.getTotal();
        Call<PlayGameModel> call = networkInterface.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if (response.isSuccessful()){
                    // A successful HTTP response with status false changes nothing.
                    if(response.body().getStatus()){
                        // The wallet is then parsed as an integer and reduced by the captured
                        // total, e.g. a stored "500" with a total of 120 becomes "380".
                        displayMsgPopup(SinglePanaActivity.this,"Record is Noted",0);
                        //changing the wallet amount
                        sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
                        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_single_pana.setText("");
                        // Only the sent rows are removed, so bets queued while the call was in
                        // flight stay for the next submit.
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                    }else{
                        displayMsgPopup(SinglePanaActivity.this,"Record is not Noted",0);
                    }
                }else{
                    // On a non-2xx reply nothing is cleared or deducted, and the queue is kept.
                    displayMsgPopup(SinglePanaActivity.this,"Contact ADministrator",0);

                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                // A network failure also leaves the queue and wallet as they were, so a later
                // submit sends the same rows again.
                displayMsgPopup(SinglePanaActivity.this,"Check your internet connection",0);
            }
        });
    }


    /**
     * A checked open radio gives "1"; anything else, whether close or neither is checked, gives
     * "2".
     */
    private void getMode(){
        if(radio_open.isChecked()){
            MODE = "1";
        }else {
            MODE = "2";
        }

    }

    private boolean isMoneyAvailable(){
        try {
            // Example: with a wallet of 100 and a queued total of 60, points 40 give 100 and pass,
            // while 41 give 101 and fail. Non-numeric points or wallet land in the catch, which
            // shows a popup and rejects.
            double addingCurrentProductWithTotalAmount = Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal();
            double walletAmount = Double.parseDouble(sPref.getWALLET_AMOUNT());
            return addingCurrentProductWithTotalAmount <= walletAmount;
        }catch (Exception e){
            displayMsgPopup(SinglePanaActivity.this,"Please Enter Points",0);
            return false;
        }
    }



    /**
     * Same test as the overload below, but for the mode last set by getMode, so MODE must be set
     * before this is called.
     */
    private boolean isAllowedByTime(){
        String TIME;
        if (MODE.equalsIgnoreCase("1")){
            TIME = intent.getStringExtra("open_time");
        }else{
            TIME = intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        // Now is formatted and reparsed as HH:mm, so both dates fall on the same base day and only
        // the hour and minute are compared.
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            int comparison = CURR.compareTo(GAME);
            // True only when now is strictly earlier. With open_time "15:00", 14:59 passes and
            // 15:00 fails because compareTo gives 0. An unparsable time lands in the catch and
            // counts as closed.
            return comparison == -1;
        }catch (Exception exception){
            return false;
        }
    }

    /**
     * Used at startup to pick which radios to show; mode "1" reads open_time and any other value
     * reads close_time.
     */
    private boolean isAllowedByTime(String mode){
        String TIME;
        if (mode.equalsIgnoreCase("1")){
            TIME = intent.getStringExtra("open_time");
        }else{
            TIME = intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
            int comparison = CURR.compareTo(GAME);
            return comparison == -1;
        }catch (Exception exception){
            return false;
        }
    }


    /**
     * This is an exact, case-sensitive string match, so "0137" or " 137" fail.
     */
    private boolean isNumberAllowed(String number){
        if(number_list.contains(number)){
            return true;
        }
      return false;
    }

    /**
     * Only checks that both fields are non-empty; format and range are left to the later checks.
     * The pana is checked first, so with both fields empty only its popup appears.
     */
    private boolean isAllowedByET(String number,String points){
        if(number.isEmpty() || number.equalsIgnoreCase("")){
            displayMsgPopup(SinglePanaActivity.this,"Enter Value Digit",0);
            return false;
        }
        else if (points.isEmpty() || points.equalsIgnoreCase("")){
            displayMsgPopup(SinglePanaActivity.this,"Enter Points",0);
            return false;
        }
        else{
            return true;
        }
    }

}
