/*
 * Game-type menu for one game. It reads the game's id, name and start and end times from the
 * launching intent, shows the cached wallet balance, and opens a betting screen for the tapped
 * card with those values forwarded as extras. The wallet is refreshed from the server on create
 * and on every resume through checkUserProfile. That method stores the new balance in SPref before
 * showing it, or sends the user to the login screen when the profile is rejected. Some cards open
 * only while isAllowedByTime holds, and the rest open at any time.
 */
package com.selrolio.onlinegame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.LoginData;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.games.DpMotorActivity;
import com.selrolio.onlinegame.games.FullSangamActivity;
import com.selrolio.onlinegame.games.HalfSangamActivity;
import com.selrolio.onlinegame.games.JodiFamilyActivity;
import com.selrolio.onlinegame.games.PannaFamily;
import com.selrolio.onlinegame.games.SPMotorActivity;
import com.selrolio.onlinegame.games.SpDpTpActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DashboardActivity extends BaseActivity implements View.OnClickListener {


    CardView cv_single_digits, cv_jodi_digits, cv_single_pana, cv_double_pana, cv_triple_pana, cv_full_sangam, cv_jodi_family, cv_panna_family,cv_half_sangam, cv_sp_motor, cv_dp_motor, cv_sp_dp_tp;
    /**
     * The intent this screen was started with, kept so onClick, openGamingActivity and
     * isAllowedByTime can read its extras after onCreate.
     */
    Intent launchIntent;
    /**
     * Game identifier from the "id" extra, forwarded unchanged to every game screen opened from
     * here.
     */
    String GAME_ID;
    ImageView ic_arrow;
    TextView tv_wallet, tv_game_name;
    /**
     * Supplies the user id for the profile request and holds the wallet amount shown in tv_wallet.
     */
    SPref sPref;
    String TAG = "DASHBOARD - GAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // initElements must run first because it assigns sPref and the views that
        // setOnClickListner and checkUserProfile dereference.
        initElements();
        setOnClickListner();
        // onResume calls this again, so the first showing of the screen sends two profile
        // requests.
        checkUserProfile();
    }

    /**
     * Requests the user's profile asynchronously; on Android, Retrofit delivers the callback on
     * the main thread, so the views can be updated directly inside it.
     */
    private void checkUserProfile() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<LoginData> call = service.fetch_user_profile(sPref.getUSER_ID());
        call.enqueue(new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                // Non-2xx responses and network failures leave the cached balance and the screen
                // as they are.
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        // Only status "1" keeps the user on this screen; the balance is saved
                        // first so tv_wallet and any later SPref read show the same amount.
                        if (response.body().getStatus().equalsIgnoreCase("1")) {
                            sPref.insetWalletAmount(response.body().getWallet_balance());
                            tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
                        } else {
                            // Finishing before starting login removes the dashboard from the back
                            // stack, so pressing back on the login screen does not return here.
                            finish();
                            startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                        }

                    } else {
                        // A successful response with an empty body is handled the same way as a
                        // rejected profile.
                        finish();
                        startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {

            }
        });
    }

    /**
     * All thirteen views share this activity as listener, and onClick tells them apart by view id.
     */
    private void setOnClickListner() {
        cv_single_digits.setOnClickListener(this);
        cv_jodi_digits.setOnClickListener(this);
        cv_single_pana.setOnClickListener(this);
        cv_double_pana.setOnClickListener(this);
        cv_triple_pana.setOnClickListener(this);
        ic_arrow.setOnClickListener(this);
        cv_full_sangam.setOnClickListener(this);
        cv_jodi_family.setOnClickListener(this);
        cv_panna_family.setOnClickListener(this);
        cv_half_sangam.setOnClickListener(this);
        cv_sp_motor.setOnClickListener(this);
        cv_dp_motor.setOnClickListener(this);
        cv_sp_dp_tp.setOnClickListener(this);
    }

    private void initElements() {
        launchIntent = getIntent();
        GAME_ID = launchIntent.getStringExtra("id");
        sPref = new SPref(this);
        tv_wallet = findViewById(R.id.tv_wallet);
        // Shows the last stored balance at once, before the network refresh started in onCreate
        // completes.
        tv_wallet.setText("₹" + sPref.getWALLET_AMOUNT());
        cv_single_digits = findViewById(R.id.cv_single_digits);
        cv_jodi_digits = findViewById(R.id.cv_jodi_digits);
        cv_single_pana = findViewById(R.id.cv_single_pana);
        cv_double_pana = findViewById(R.id.cv_double_pana);
        cv_triple_pana = findViewById(R.id.cv_triple_pana);
        cv_full_sangam = findViewById(R.id.cv_full_sangam);
        cv_jodi_family = findViewById(R.id.cv_jodi_family);
        cv_panna_family = findViewById(R.id.cv_panna_family);
        cv_half_sangam = findViewById(R.id.cv_half_sangam);
        cv_sp_motor = findViewById(R.id.cv_sp_motor);
        cv_dp_motor = findViewById(R.id.cv_dp_motor);
        cv_sp_dp_tp = findViewById(R.id.cv_sp_dp_tp);
        ic_arrow = findViewById(R.id.ic_arrow);
        tv_game_name = findViewById(R.id.tv_game_name);
        // The title comes from the same "name" extra that is later forwarded to each game screen.
        tv_game_name.setText(launchIntent.getStringExtra("name"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every game screen receives the same four extras: "id", "open_time" and "close_time"
        // (copied from this screen's "start_time" and "end_time") and "name".
        switch (v.getId()) {
            case R.id.cv_single_digits:
                // Built inline with the same extras that openGamingActivity adds.
                intent = new Intent(DashboardActivity.this, SingleDigitsActivity.class);
                intent.putExtra("id", GAME_ID);
                intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
                intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
                intent.putExtra("name", launchIntent.getStringExtra("name"));
                startActivity(intent);
                break;
            case R.id.cv_half_sangam:
                // Half sangam, jodi digits, full sangam and jodi family are gated by
                // isAllowedByTime. Single digits, single/double/triple pana, panna family and the
                // SP motor, DP motor and SP DP TP screens always open.
                if(isAllowedByTime()) {
                    openGamingActivity(HalfSangamActivity.class);
                }else{
                    // Outside the allowed time, the user stays on the dashboard and a dialog
                    // reports that the game is over.
                    displayMsgPopup(this, "Game is Over", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.cv_jodi_digits:
                // The intent is built before the time check but is started only when the check
                // passes.
                intent = new Intent(DashboardActivity.this, JodiDigitsActivity.class);
                intent.putExtra("id", GAME_ID);
                intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
                intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
                intent.putExtra("name", launchIntent.getStringExtra("name"));
                if(isAllowedByTime()) {
                 startActivity(intent);
                }else{
                    displayMsgPopup(this, "Game is Over", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.cv_single_pana:
                intent = new Intent(DashboardActivity.this, SinglePanaActivity.class);
                intent.putExtra("id", GAME_ID);
                intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
                intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
                intent.putExtra("name", launchIntent.getStringExtra("name"));
                startActivity(intent);
                break;

            case R.id.cv_double_pana:
                intent = new Intent(DashboardActivity.this, DoublePanaActivity.class);
                intent.putExtra("id", GAME_ID);
                intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
                intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
                intent.putExtra("name", launchIntent.getStringExtra("name"));
                startActivity(intent);
                break;

            case R.id.cv_triple_pana:
                intent = new Intent(DashboardActivity.this, TriplePanaActivity.class);
                intent.putExtra("id", GAME_ID);
                intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
                intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
                intent.putExtra("name", launchIntent.getStringExtra("name"));
                startActivity(intent);
                break;

            case R.id.ic_arrow:
                // The back arrow leaves the dashboard the same way the system back button does.
                onBackPressed();
                break;

            case R.id.cv_full_sangam:
                if(isAllowedByTime()) {
                    openGamingActivity(FullSangamActivity.class);
                }else{
                    displayMsgPopup(this, "Game is Over", Toast.LENGTH_SHORT);
                }
               break;
            case R.id.cv_panna_family:
                openGamingActivity(PannaFamily.class);
                break;
            case R.id.cv_sp_motor:
                openGamingActivity(SPMotorActivity.class);
                break;
            case R.id.cv_dp_motor:
                openGamingActivity(DpMotorActivity.class);
                break;
            case R.id.cv_sp_dp_tp:
                openGamingActivity(SpDpTpActivity.class);
                break;
            case R.id.cv_jodi_family:
                if(isAllowedByTime()) {
                    openGamingActivity(JodiFamilyActivity.class);
                }else{
                    displayMsgPopup(this, "Game is Over", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Starts the given screen with the game's extras; note the renaming, where "start_time" is
     * sent as "open_time" and "end_time" as "close_time".
     */
    private void openGamingActivity(Class activity) {
        Intent intent = new Intent(DashboardActivity.this, activity);
        intent.putExtra("id", GAME_ID);
        intent.putExtra("open_time", launchIntent.getStringExtra("start_time"));
        intent.putExtra("close_time", launchIntent.getStringExtra("end_time"));
        intent.putExtra("name", launchIntent.getStringExtra("name"));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here shows any balance change made while another screen was in front, and
        // also re-checks the profile each time the screen returns.
        checkUserProfile();
    }


    // True only while the current time of day is before the game's start time.
    private boolean isAllowedByTime() {
        // Expected in "HH:mm" form; a missing value or text that parse cannot read throws, and the
        // catch below then returns false, which blocks the gated cards.
        String TIME = launchIntent.getStringExtra("start_time");
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        // Formatting and then parsing the current time drops the date, so both values fall on the
        // same day and compare by time of day only.
        String CURRENT_TIME = dateFormat.format(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date CURR = sdf.parse(CURRENT_TIME);
            Date GAME = sdf.parse(TIME);
           // For example, at 14:05 with start_time "15:00", compareTo gives -1 and true is
           // returned; from 15:00 onward it gives 0 or 1 and false is returned.
           return  CURR.compareTo(GAME) == -1;
        } catch (Exception e) {
            return false;
        }
    }
}
