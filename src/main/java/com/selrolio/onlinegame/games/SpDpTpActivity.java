/*
 * Lets the player queue bets on a single digit and send them to the server in one batch. The add
 * button reads the open or close choice into MODE and checks, in order, the input fields, the
 * session time from the launching intent, the 10-point minimum and the wallet. It then expands the
 * digit through SpDpTpHandler into one PlayGameRequest per returned number for each ticked box,
 * and appends them to the list shared with AddNumberAdapter. The submit button posts a copy of
 * that list with bulkInsert; on a positive status it lowers the stored wallet and drops the sent
 * rows.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.selrolio.onlinegame.data.SpDpTpHandler;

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

public class SpDpTpActivity extends BaseActivity {

  Intent intent;
  EditText et_points;
  AutoCompleteTextView et_single_digits;
  RadioGroup radio_group;
  RadioButton radio_open, radio_close;
  CheckBox cbSp, cbDp, cbTp;
  Button btn_add, btn_submit_to_server;
  RecyclerView recyclerView;
  /**
   * Queued bet rows. The same instance is handed to AddNumberAdapter in initElements, so every add
   * or removal must be followed by notifyDataSetChanged and a refresh of the submit label.
   */
  List<PlayGameRequest> list;
  AddNumberAdapter adapter;
  SPref sPref;
  ImageView ic_arrow;
  List<String> arrayList;
  StringUtils stringUtils;
  TextView tv_wallet;
  /**
   * Game id taken from the intent extra "id" and copied into every queued row.
   */
  String GAME_ID;
  String TYPE = "1";
  int selectedId;
  /**
   * Session of the next add: "1" for open, "2" for close. It stays null until getMode runs on an
   * add click, and isAllowedByTime() dereferences it, so getMode has to come first.
   */
  String MODE;
  String TAG = "SINGLE DIGIT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sp_dp_tp);

    // initElements must run first because it creates arrayList and finds every view that the calls
    // and listeners below use.
    initElements();
    setOnClickListner();
    addSingleDigits();
    // makeAdapter reads arrayList, so addSingleDigits must already have filled it.
    makeAdapter();

    ic_arrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    // move focus to the points field once a digit is entered
    et_single_digits.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a one-character entry moves focus. Longer text keeps focus in the digit field, and
        // the add button later rejects it.
        if (s.length() == 1) {
          et_points.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Fills the suggestion source with the ten digits 0 to 9; clearing first stops a repeated call
   * from duplicating them.
   */
  public void addSingleDigits() {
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

  String[] arr;

  /**
   * Copies arrayList into arr and backs the digit field's suggestions with it; a threshold of 1
   * opens the drop-down after one typed character.
   */
  private void makeAdapter() {
    arr = new String[arrayList.size()];
    for (int i = 0; i < arrayList.size(); i++) {
      arr[i] = arrayList.get(i);
    }

    ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
        android.R.layout.select_dialog_item, arr);
    et_single_digits.setThreshold(1);
    et_single_digits.setAdapter(adapter);
  }

  private void setOnClickListner() {
    ic_arrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    btn_submit_to_server.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An empty queue is never sent; the user gets a prompt instead.
        if (list.size() > 0) {
          sendDataToServer();
        } else {
          displayMsgPopup(SpDpTpActivity.this, "Please add some values!", 0);
        }
      }
    });
  }

  /**
   * Results arrive on the enqueue callback, and only a successful response with a true status
   * changes the wallet or the queue.
   */
  private void sendDataToServer() {
    Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
    NetworkInterface networkInterface = retrofit.create(NetworkInterface.class);
    // The rows as sent: rows added while the request is on its way stay queued and unpaid.
    final List<PlayGameRequest> sent = new ArrayList<>(list);
    // The charge is fixed here: if 30 is queued when sending and 20 more is added during the
    // request, the reply still deducts 30.
    final int total = adapter.getTotal();
    Call<PlayGameModel> call = networkInterface.bulkInsert(sent);
    call.enqueue(new Callback<PlayGameModel>() {
      @Override
      public void onResponse(Call<PlayGameModel> call,
          Response<PlayGameModel> response) {
        if (response.isSuccessful()) {
          if (response.body().getStatus()) {
            displayMsgPopup(SpDpTpActivity.this, "Record is Noted", 0);
            // The wallet is kept as a string in SPref, parsed as an int, reduced by the sent total
            // and written back; for example, "500" minus 30 stores "470".
            sPref.insetWalletAmount(String.valueOf(Integer.parseInt(sPref.getWALLET_AMOUNT()) - total));
            tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
            et_points.setText("");
            et_single_digits.setText("");
            // Only the sent rows are removed, then the adapter and submit label are refreshed from
            // whatever is left.
            list.removeAll(sent);
            adapter.notifyDataSetChanged();
            makeBehaveSubmitButtonAccordingly();
          } else {
            // The server answered but declined, so the queue and wallet stay as they were and the
            // same rows can be resubmitted.
            displayMsgPopup(SpDpTpActivity.this, "Record is not Noted", 0);
          }
        } else {
          displayMsgPopup(SpDpTpActivity.this, "Contact ADministrator", 0);
        }
      }

      @Override
      public void onFailure(Call<PlayGameModel> call, Throwable t) {
        // A network failure also leaves the queue and wallet untouched.
        displayMsgPopup(SpDpTpActivity.this, "Check your internet connection", 0);
      }
    });
  }

  public void makeBehaveSubmitButtonAccordingly() {
    // Rebuilds the label from the adapter total, for example "Submit (₹30)".
    btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
  }

  private void initElements() {
    arrayList = new ArrayList<>();
    sPref = new SPref(this);
    btn_add = findViewById(R.id.btn_add);
    stringUtils = new StringUtils();
    intent = getIntent();
    GAME_ID = intent.getStringExtra("id");
    btn_submit_to_server = findViewById(R.id.btn_submit);
    cbSp = findViewById(R.id.cb_sp);
    cbDp = findViewById(R.id.cb_dp);
    cbTp = findViewById(R.id.cb_tp);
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

    // Open is shown and preselected only while the current time is before open_time. When it is
    // hidden it stays unchecked, so getMode falls back to close.
    if (isAllowedByTime("1")) {
      radio_open.setVisibility(View.VISIBLE);
      radio_open.setChecked(true);
    } else {
      radio_open.setVisibility(View.GONE);
    }

    // Close is shown but never preselected. If both buttons are hidden, MODE becomes "2" and every
    // add ends in "Time is Over".
    if (isAllowedByTime("2")) {
      radio_close.setVisibility(View.VISIBLE);
    } else {
      radio_close.setVisibility(View.GONE);
    }

    btn_add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // mode = 1 for open
        // mode = 2 for close
        getMode();
        // The first failing check shows its message and stops; whatever the outcome, the fields
        // are cleared and the label refreshed below.
        if (isAllowedByET(stringUtils.getString(et_single_digits), stringUtils.getString(et_points))) {

          if (isAllowedByTime()) {
            if (allowedByMinPoints()) {
              // Rows are built only for a one-character digit; the character itself is not checked
              // here.
              if (stringUtils.getString(et_single_digits).length() == 1) {
                // Rows are collected separately so the wallet check covers the whole batch and
                // nothing is queued if it fails.
                List<PlayGameRequest> tempList = new ArrayList<>();
                SpDpTpHandler spDpTpHandler = new SpDpTpHandler();
                if (cbSp.isChecked()) {
                  for (String s : spDpTpHandler.getSpForDigit(stringUtils.getString(et_single_digits))) {
                    // Each ticked box adds rows with its own type code: "3" for SP, "4" for DP and
                    // "5" for TP.
                    tempList.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, s, MODE, "3", stringUtils.getString(et_points)));
                  }
                }
                if (cbDp.isChecked()) {
                  for (String s : spDpTpHandler.getDpForDigit(stringUtils.getString(et_single_digits))) {
                    tempList.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, s, MODE, "4", stringUtils.getString(et_points)));
                  }
                }

                if (cbTp.isChecked()) {
                  for (String s : spDpTpHandler.getTpForDigit(stringUtils.getString(et_single_digits))) {
                    tempList.add(new PlayGameRequest(sPref.getUSER_ID(), GAME_ID, s, MODE, "5", stringUtils.getString(et_points)));
                  }
                }
                // allowedByMinPoints has already parsed this text, so here it holds a number of at
                // least 10.
                int points = Integer.parseInt(stringUtils.getString(et_points));
                //CHECK MONEY
                if (isMoneyAvailable(String.valueOf(tempList.size() * points))) {
                  list.addAll(tempList);
                } else {
                  displayMsgPopup(SpDpTpActivity.this, "Insufficient Credit", 0);
                }

              } else {
                displayMsgPopup(SpDpTpActivity.this, "Number Not Allowed", 0);
              }
            } else {
              displayMsgPopup(SpDpTpActivity.this, "Minimum Points Required 10", 0);
            }
          } else {
            displayMsgPopup(SpDpTpActivity.this, "Time is Over", 0);
          }
        }
        // These lines run after every click, accepted or not.
        et_single_digits.setText("");
        et_points.setText("");
        et_single_digits.requestFocus();
        adapter.notifyDataSetChanged();
        btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
      }
    });

    btn_submit_to_server.setText("Submit (₹" + adapter.getTotal() + ")");
  }

  /**
   * Points must parse as an int of at least 10. A value of 9 or non-numeric text returns false,
   * which the caller reports as the minimum.
   */
  private boolean allowedByMinPoints() {
    try {
      if (Integer.parseInt(et_points.getText().toString()) >= 10) {
        return true;
      } else {
        return false;
      }
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /**
   * Shows its own message and returns false for an empty digit or points field; the caller adds no
   * further message.
   */
  private boolean isAllowedByET(String digit, String points) {

    if (digit.isEmpty() || digit.equalsIgnoreCase("")) {
      displayMsgPopup(this, "Enter Value Digit", 0);
      return false;
    } else if (points.isEmpty() || points.equalsIgnoreCase("")) {
      displayMsgPopup(this, "Enter Points", 0);
      return false;
    } else {
      return true;
    }
  }

  //check before adding to cart
  private boolean isMoneyAvailable(String inputMoney) {
    double inputedMoney = 0;
    double totalMoneyRequired = 0;
    double walletMoney = 0;
    try {
      inputedMoney = Double.parseDouble(inputMoney);
      totalMoneyRequired = inputedMoney + adapter.getTotal();
      walletMoney = Double.parseDouble(sPref.getWALLET_AMOUNT());
    }catch (Exception e){
      displayMsgPopup(this, "Please Enter Points", 0);
      return false;
    }
    if (totalMoneyRequired <= walletMoney) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Chooses open_time or close_time from the intent by MODE and returns true only when the current
   * minute is strictly earlier. With a limit of "15:30", 15:29 gives -1 and passes, while 15:30
   * gives 0 and fails. A missing or unparsable limit ends in the catch and returns false.
   */
  private boolean isAllowedByTime() {
    String TIME = "", CURRENT_TIME = "";
    Log.d(TAG, "isAllowedByTime: TIME : " + TIME);
    Log.d(TAG, "isAllowedByTime: CURRENT_TIME : " + CURRENT_TIME);
    if (MODE.equalsIgnoreCase("1")) {
      TIME = intent.getStringExtra("open_time");
    } else {
      TIME = intent.getStringExtra("close_time");
    }
    Log.d(TAG, "isAllowedByTime: TIME : " + TIME);
    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
    Calendar cal = Calendar.getInstance();
    CURRENT_TIME = dateFormat.format(cal.getTime());
    // parse both times with the same pattern so only hours and minutes are compared
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    try {
      Date CURR = sdf.parse(CURRENT_TIME);
      Date GAME = sdf.parse(TIME);
      Log.d(TAG, "isAllowedByTime: CURR : " + CURR);
      Log.d(TAG, "isAllowedByTime: GAME : " + GAME);
      Log.d(TAG, "isAllowedByTime: COMPARISION :: " + CURR.compareTo(GAME));
      if (CURR.compareTo(GAME) == -1) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      Log.d(TAG, "isAllowedByTime: EXCEPTION DATE " + e.toString());
      return false;
    }
  }

  /**
   * The same check with the mode passed in, so initElements can decide which session buttons to
   * show before MODE is ever set.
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
    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
    Calendar cal = Calendar.getInstance();
    CURRENT_TIME = dateFormat.format(cal.getTime());
    // parse both times with the same pattern so only hours and minutes are compared
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    try {
      Date CURR = sdf.parse(CURRENT_TIME);
      Date GAME = sdf.parse(TIME);
      Log.d(TAG, "isAllowedByTime: CURR : " + CURR);
      Log.d(TAG, "isAllowedByTime: GAME : " + GAME);
      Log.d(TAG, "isAllowedByTime: COMPARISION :: " + CURR.compareTo(GAME));
      if (CURR.compareTo(GAME) == -1) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      Log.d(TAG, "isAllowedByTime: EXCEPTION DATE " + e.toString());
      return false;
    }
  }

  /**
   * Picks open when its button is checked and close otherwise, including when open is hidden and
   * unchecked.
   */
  private void getMode() {
    if (radio_open.isChecked()) {
      MODE = "1";
    } else {
      MODE = "2";
    }
  }
}
