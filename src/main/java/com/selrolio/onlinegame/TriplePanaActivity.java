/*
 * Lets the user queue entries for one game and submit the whole queue at once. Each entry is a
 * three-digit number from a fixed set of ten, a points amount and an open or close mode. The game
 * id, name and open and close times come from the launching intent. The times decide once, at
 * start, which mode buttons show, and again on every add whether the chosen mode is still before
 * its time. An entry that passes a chain of checks joins the list shared with the adapter;
 * PlayGame posts that list in one call and, on a true status, deducts the sent total from the
 * stored wallet.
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

public class TriplePanaActivity extends BaseActivity{
    String GAME_ID;
    AutoCompleteTextView  et_triple_pana;
    Button submitButton,btn_add;
    EditText et_points;
    RadioButton radio_open,radio_close;
    AddNumberAdapter adapter;
    List<PlayGameRequest> list;
    List<String> number_list;
    String[] arr;
    Intent intent;
    /**
     * TYPE is the same for every row built here; MODE is reassigned from the radio buttons by
     * getMode at the start of each add.
     */
    String TYPE="5",MODE;
    RecyclerView recyclerView;
    SPref sPref;
    StringUtils stringUtils;
    ImageView ic_arrow;
    TextView tv_wallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triple_pana);
        initElements();
        generateList();
        makeAdapter();
        et_triple_pana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once three characters are typed, focus moves to the points field so the next
                // value can be entered without tapping.
                if(s.length()==3){
                    et_points.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void generateList() {
        // Ten numbers, each a single digit repeated three times; this list feeds the suggestions
        // and is the only set isNumberAllowed accepts, so typed text must match one of them
        // exactly.
        number_list=new ArrayList<>();
        number_list.add("777");
        number_list.add("444");
        number_list.add("111");
        number_list.add("888");
        number_list.add("555");
        number_list.add("222");
        number_list.add("999");
        number_list.add("333");
        number_list.add("000");
        number_list.add("666");
    }

    private void makeAdapter() {
        // Copied into an array for ArrayAdapter, so the suggestions keep this list's order.
        arr=new String[number_list.size()];
        for (int i=0;i<number_list.size();i++){
            arr[i]=number_list.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, arr);
        et_triple_pana.setThreshold(1);//will start working from first character
        et_triple_pana.setAdapter(adapter);
    }

    private void initElements() {
        sPref=new SPref(this);
        stringUtils=new StringUtils();
        btn_add=findViewById(R.id.btn_add);
        ic_arrow=findViewById(R.id.ic_arrow);
        ic_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_triple_pana=findViewById(R.id.et_triple_pana);
        et_points=findViewById(R.id.et_points);
        radio_open=findViewById(R.id.radio_open);
        radio_close=findViewById(R.id.radio_close);
        intent=getIntent();
        GAME_ID=intent.getStringExtra("id");
        tv_wallet=findViewById(R.id.tv_wallet);
        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
        submitButton=findViewById(R.id.btn_submit);
        recyclerView=findViewById(R.id.recycler_played);
        list=new ArrayList<>();
        adapter=new AddNumberAdapter(this,list,this);
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.setAdapter(adapter);
        TextView tv_gameName=findViewById(R.id.tv_game_name);
        tv_gameName.setText(intent.getStringExtra("name"));
        // Visibility is fixed here from the current time and is not rechecked while the screen
        // stays open. getMode looks only at radio_open's checked state, not at its visibility.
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
                // MODE must be refreshed first because isAllowedByTime() reads it. The checks stop
                // at the first failure, in this order: empty fields, time, wallet, minimum 10
                // points, allowed number. For example, points "abc" reach isMoneyAvailable and
                // show "Please Enter Points" there, before the minimum check is reached.
                getMode();
                if(isAllowedByET(stringUtils.getString(et_triple_pana), stringUtils.getString(et_points))){
                    if(isAllowedByTime()){
                        if(isMoneyAvailable()){
                            if(allowedByMinPoints()) {
                                if (isNumberAllowed(stringUtils.getString(et_triple_pana))) {
                                    // A row is added only after every check passes; the fields are
                                    // then cleared and focus returns to the number for the next
                                    // entry.
                                    list.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, stringUtils.getString(et_triple_pana), MODE, TYPE, stringUtils.getString(et_points)));
                                    et_points.setText("");
                                    et_triple_pana.setText("");
                                    et_triple_pana.requestFocus();
                                } else {
                                    displayMsgPopup(TriplePanaActivity.this, "Number Not Allowed", 0);
                                }
                            }else{
                                displayMsgPopup(TriplePanaActivity.this, "Minimum Points Required 10", 0);
                            }
                        }else{
                            displayMsgPopup(TriplePanaActivity.this,"InSufficient Cash",0);
                        }
                    }else{
                        displayMsgPopup(TriplePanaActivity.this,"Time is Over",0);
                    }

                }
                // Runs on every path, including failed checks, so the recycler is redrawn whether
                // or not a row was added.
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Requires at least 10 points per entry, matching the popup text. This check runs after
     * isMoneyAvailable has already parsed the same field as a number; a number that is not whole
     * fails here.
     */
    private boolean allowedByMinPoints(){
        try {
            if(Integer.parseInt(et_points.getText().toString())>=10) {
                return true;
            }else
            {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }


    private boolean isNumberAllowed(String number){
        // Exact, case-sensitive match against number_list: "777" passes, while "123" or "77" fail.
        if(number_list.contains(number)){
            return true;
        }else
        {
            return false;
        }
    }
    private boolean isMoneyAvailable(){
        double required;
        double wallet;
        try {
            // The required cash is the new points plus the adapter's getTotal value for rows
            // already queued. For example, points 250 with getTotal 300 and a wallet of "500" give
            // 550, which is over 500, so the add is refused. If either the points or the stored
            // wallet fails to parse, the points popup is shown.
            required = Double.parseDouble(stringUtils.getString(et_points)) + adapter.getTotal();
            wallet = Double.parseDouble(sPref.getWALLET_AMOUNT());
        }catch (Exception e){
            displayMsgPopup(this,"Please Enter Points",0);
            return false;
        }
        if(required<=wallet){
            return true;
        }
        return false;
    }
    private boolean isAllowedByTime(){
        String time = "";
        // Relies on getMode having set MODE first; any value other than "1" uses close_time.
        if(MODE.equalsIgnoreCase("1")) {
            time = intent.getStringExtra("open_time");
        }else {
            time=intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        // The current time is formatted to HH:mm and parsed back so both sides share the same base
        // date and carry no seconds, which makes the comparison a pure time-of-day check.
        String currentTime = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date current;
        int comparison ;
        try {
            current = sdf.parse(currentTime);
            Date game = sdf.parse(time);
            // A missing intent extra, or a string not in HH:mm form, makes parse throw; the
            // exception is caught and the time counts as not allowed.
            comparison= current.compareTo(game);
        } catch (Exception e) {
            return false;
        }
        // Only a strictly earlier time passes: with open_time "14:30", 14:29 is allowed but 14:30
        // or later is not.
        if(comparison==-1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The same check as above, but with the mode passed in, so initElements can use it before any
     * MODE has been set.
     */
    private boolean isAllowedByTime(String mode){
        String time = "";
        if(mode.equalsIgnoreCase("1")) {
            time = intent.getStringExtra("open_time");
        }else {
            time=intent.getStringExtra("close_time");
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String currentTime = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date current;
        int comparison ;
        try {
            current = sdf.parse(currentTime);
            Date game = sdf.parse(time);
            comparison= current.compareTo(game);
        } catch (Exception e) {
            return false;
        }
        if(comparison==-1){
            return true;
        }

        return false;
    }

    private void getMode(){
        // Any state other than the open button being checked, including neither button checked,
        // maps to close mode "2".
        if(radio_open.isChecked()) {
            MODE = "1";
        }else{
            MODE="2";
        }
    }

    private boolean isAllowedByET(String value,String points){
        // The number is checked before the points, so only one message shows even when both fields
        // are empty.
        if(value.isEmpty() || value.equalsIgnoreCase("")){
            displayMsgPopup(this,"Enter Value Digit",0);
            return false;
        }else if(points.isEmpty() || points.equalsIgnoreCase("") ){
            displayMsgPopup(this,"Enter Points",0);
            return false;
        }
        return true;
    }

    public void PlayGame(View view) {
        Retrofit retrofit= RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service=retrofit.create(NetworkInterface.class);
        // The rows as sent: rows added while the request is on its way stay queued and unpaid.
        final List<PlayGameRequest> sent = new ArrayList<>(list);
        // The total is read once before the call, so the amount deducted on success matches the
        // rows sent and not rows queued while the request is on its way.
        final int total = adapter.getTotal();
        // All queued rows go in a single request, and the server's status decides whether any
        // local state changes.
        Call<PlayGameModel> call=service.bulkInsert(sent);
        call.enqueue(new Callback<PlayGameModel>() {
            @Override
            public void onResponse(Call<PlayGameModel> call, Response<PlayGameModel> response) {
                if(response.isSuccessful()){
                    // On a true status, the total sent is subtracted locally from the stored
                    // wallet; for example, "500" minus 120 becomes "380". The rows sent then
                    // leave the queue. On a false status or a failed call, the queue is kept and
                    // a message is shown.
                    if(response.body().getStatus()){
                        displayMsgPopup(TriplePanaActivity.this,"Record is Noted",0);
                        // The stored wallet is reduced here on the device, and the label is then
                        // read back from storage.
                        sPref.insetWalletAmount( String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT())-total));
                        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
                        et_points.setText("");
                        et_triple_pana.setText("");
                        list.removeAll(sent);
                        adapter.notifyDataSetChanged();
                    }else{
                        displayMsgPopup(TriplePanaActivity.this,"Record is not Noted",0);
                    }
                }else{
                    displayMsgPopup(TriplePanaActivity.this,"Contact ADministrator",0);
                }
            }

            @Override
            public void onFailure(Call<PlayGameModel> call, Throwable t) {
                displayMsgPopup(TriplePanaActivity.this,"Check your internet connection",0);
            }
        });

    }
}
