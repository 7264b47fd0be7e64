/*
 * Main home screen: it shows the game list fetched from the server, the cached wallet balance, the
 * support contact numbers and an optional notice card, and it has a side drawer whose handlers
 * open other screens. onCreate wires views from SPref and builds the adapter over a shared list.
 * It then fires three independent Retrofit requests, whose callbacks update the list, the wallet
 * text and the notice card. The profile request also runs on every resume and from the refresh
 * icon. It sends the user to LoginActivity when the server does not confirm the profile.
 */
package com.selrolio.onlinegame;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrolio.onlinegame.Adapter.GamingAdapter;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.AppSettingsModel;
import com.selrolio.onlinegame.Networking.POJO.GameListModel;
import com.selrolio.onlinegame.Networking.POJO.LoginData;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainDashboardActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        initElements();
        // Must run after initElements, because refreshiv and draweropenicon are only assigned
        // there and would still be null.
        setOnClickListner();
        //set data into recyclerview
        recyclerView = findViewById(R.id.recyclerview);
        // The adapter keeps this same list instance; getDataFromServer mutates it in place and
        // notifies the adapter, so the field must never be reassigned to a new list.
        list=new ArrayList<>();
        // The third argument is this activity, which implements View.OnClickListener.
        adapter = new GamingAdapter(this, list, this);
        // A span count of 1 gives a single column, so the grid lays items out like a vertical
        // list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        //fetch game data from server
        getDataFromServer();
        //fetch user detail from server and update wallet
        checkUserProfile();
        //fetch notice from server
        checkForNotice();
    }

    /**
     * Replaces the list contents with the server's game list by clearing and then adding to the
     * shared list, so repeated calls never duplicate entries. A response that is not a success, or
     * that has a null body, shows a popup and keeps the old items. A network failure does nothing
     * and leaves the previous list on screen.
     */
    private void getDataFromServer() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<List<GameListModel>> call = service.getGameList();
        call.enqueue(new Callback<List<GameListModel>>() {
            @Override
            public void onResponse(Call<List<GameListModel>> call, Response<List<GameListModel>> response) {
                Log.d("MAIN DASHBOARD", "onResponse: " + new Gson().toJson(response.body()));
                if (response.isSuccessful() && response.body() != null) {
                    list.clear();
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    // Any non-2xx response or empty body shows this popup, server errors included.
                    displayMsgPopup(MainDashboardActivity.this, "There is no game list yet", 0);
                }
            }

            @Override
            public void onFailure(Call<List<GameListModel>> call, Throwable t) {

            }
        });
    }

    private void setOnClickListner() {
        refreshiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUserProfile();
            }
        });
        draweropenicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDrawer never reads its argument, so passing null is enough.
                showDrawer(null);
            }
        });
    }

    /**
     * These are assigned in initElements. appSettingsModel backs the contact click handlers,
     * share_on_whatsapp and openAddPaymentActivity.
     */
    RecyclerView recyclerView;
    TextView tv_ws_phn, tv_mobile_number;
    TextView tv_notice;
    ImageView draweropenicon;
    SPref sPref;
    TextView usersnametv;
    TextView tv_wallet;
    GamingAdapter adapter;
    ImageView refreshiv;
    SwipeRefreshLayout mSwipeRefreshLayout;
    List<GameListModel> list;
    DrawerLayout drawerLayout;
    TextView tv_logout;
    Switch switch_allow_notifications;
    AppSettingsModel appSettingsModel;

    private void initElements() {
        switch_allow_notifications=findViewById(R.id.switch_allow_notifications);

        tv_ws_phn = findViewById(R.id.tv_whatsapp_no);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_notice = findViewById(R.id.tv_notice);
        Linkify.addLinks(tv_notice, Linkify.WEB_URLS);
        // LinkMovementMethod makes the URL spans added by Linkify respond to taps.
        tv_notice.setMovementMethod(LinkMovementMethod.getInstance());
        sPref = new SPref(this);
        tv_wallet = findViewById(R.id.walletamttv);
        // Shows the cached balance at once; checkUserProfile overwrites this text after the server
        // answers with status "1".
        tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
        refreshiv = findViewById(R.id.refreshiv);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);

        drawerLayout = findViewById(R.id.drawer_layout);
        draweropenicon = findViewById(R.id.draweropenicon);
        usersnametv = findViewById(R.id.usersnametv);
        // The drawer's name label shows the stored contact number.
        usersnametv.setText(sPref.getContactNumber());


        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a subscribe or unsubscribe call.
        switch_allow_notifications.setChecked(sPref.isDisplayNotification());
        switch_allow_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // The preference is stored before, and independently of, the result of the
                    // topic request.
                    sPref.setIsDisplayNotification(true);
                    FirebaseMessaging.getInstance().subscribeToTopic("all-users")
                            .addOnCompleteListener(task -> {
                                if (!task.isSuccessful()) {
                                }
                            });
                }else{
                    sPref.setIsDisplayNotification(false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("all-users")
                            .addOnCompleteListener(task -> {
                                if (!task.isSuccessful()) {
                                }
                            });

                }
            }
        });

        // Parses the app settings JSON cached in SPref; the contact click handlers below read this
        // same object when tapped.
        appSettingsModel = new Gson().fromJson(sPref.getAPP_SETTINGS(), AppSettingsModel.class);
        tv_ws_phn.setText(appSettingsModel.getWhatsapp_no());
        tv_mobile_number.setText(appSettingsModel.getPhone_no());
        //on whatsapp number click
        tv_ws_phn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal "91" is joined directly in front of the stored WhatsApp number in
                // the phone parameter.
                String url = "https://api.whatsapp.com/send?phone=" + "91" + appSettingsModel.getWhatsapp_no();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        //on phone number click
        tv_mobile_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts builds a tel: URI, and ACTION_DIAL opens the dialer with the
                // number filled in without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", appSettingsModel.getPhone_no(), null));
                startActivity(intent);
            }
        });
        //on refresh swipelayout
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            getDataFromServer();
                            checkUserProfile();
                            checkForNotice();
                            // The three calls above only enqueue requests, so the spinner is
                            // cleared right away rather than after their responses arrive.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }catch (Exception e){}
                    }
                }
        );
    }

    /**
     * Every response first hides the notice card. The card reappears only for a successful
     * response with a non-null body, so an old notice does not stay visible after an error
     * response. Network failures only log and leave the card as it was.
     */
    private void checkForNotice() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<String> call = service.getNotice();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                findViewById(R.id.cdNotice).setVisibility(View.GONE);
                if(response.isSuccessful()){
                    Log.d("fetching Notice", "onResponse: "+response.body());
                    if(response.body()!=null){
                        tv_notice.setText(response.body());
                        findViewById(R.id.cdNotice).setVisibility(View.VISIBLE);
                        tv_notice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // addLinks re-scans the current text and returns true only if
                                    // it found at least one web URL. Only in that case is anything
                                    // opened: the first link found.
                                    if (Linkify.addLinks(tv_notice, Linkify.WEB_URLS)) {
                                        // getUrls returns the URL spans on the current text, and
                                        // index 0 is the first link Linkify found.
                                        Uri uri = Uri.parse(tv_notice.getUrls()[0].getURL());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }else{
                    findViewById(R.id.cdNotice).setVisibility(View.GONE);
                    try {
                        // errorBody().string() reads the error body for the log and can throw
                        // IOException, which is caught below.
                        Log.d("fetching Notice", "onResponse: "+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("fetching Notice", "onFailure: "+t.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This only satisfies View.OnClickListener; the id is read and discarded, so clicks routed
        // here have no effect.
        v.getId();
    }

    /**
     * The (View) parameter matches the signature android:onClick handlers need; its value is never
     * read.
     */
    public void showDrawer(View view) {
        drawerLayout.openDrawer(Gravity.LEFT);
    }
    /**
     * Requests the profile for the stored user id. Status "1", compared case-insensitively, saves
     * the new wallet balance in SPref and then displays it from SPref. Any other status, or a null
     * body, finishes this screen and opens LoginActivity. HTTP error responses and network
     * failures change nothing.
     */
    private void checkUserProfile() {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service = retrofit.create(NetworkInterface.class);
        Call<LoginData> call = service.fetch_user_profile(sPref.getUSER_ID());
        call.enqueue(new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (response.isSuccessful()) {
                    if(response.body()!=null){
                        if(response.body().getStatus().equalsIgnoreCase("1")){
                            sPref.insetWalletAmount(response.body().getWallet_balance());
                            tv_wallet.setText("₹"+sPref.getWALLET_AMOUNT());
                        }else{
                            finish();
                            startActivity(new Intent(MainDashboardActivity.this,LoginActivity.class));
                        }
                    }else{
                        finish();
                        startActivity(new Intent(MainDashboardActivity.this,LoginActivity.class));
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the balance is
        // refreshed whenever the user comes back from another screen.
        checkUserProfile();
    }
    /**
     * If the package com.whatsapp is not installed, this shows a popup and opens the store listing
     * through a market: URI. Otherwise it opens a whatsapp: send URI with empty text and the
     * "91"-prefixed number. The outer catch ends the method quietly if starting the store intent
     * throws.
     */
    public void share_on_whatsapp(View view) {
        try {
            if (!whatsappInstalledOrNot("com.whatsapp")) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=com.whatsapp"));
                displayMsgPopup(this, "WhatsApp not Installed", 1);
                startActivity(goToMarket);
            } else {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("whatsapp://send/?text=" + "" + "&phone="+"91" + appSettingsModel.getWhatsapp_no()));
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    displayMsgPopup(this, "Please install WhatsApp", 1);
                } catch (Exception e) {
                    displayMsgPopup(this, "Error while encoding your text message", 1);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * NameNotFoundException means the package is not installed, so the method returns false.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // Only whether this call throws matters; the returned package info is not used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    public void openAddPaymentActivity(View view) {
        // The message text is pre-encoded with %20 for spaces, and the user's stored contact
        // number is inserted into the middle of it.
        String url = "https://wa.me/" + "91" + appSettingsModel.getWhatsapp_no() + "?text=This%20is%20my%20id%20:%20"+ sPref.getContactNumber()+".%20I%20want%20to%20add%20points%20please%20share%20QR%20code";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    /**
     * Clears the stored login through SPref before leaving, then finishes this screen and opens
     * LoginActivity.
     */
    public void logoutUser(View view) {
        sPref.discardUserLogin();
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
    public void openGameChartActivity(View view) {
        startActivity(new Intent(this, RateChartActivity.class));
    }
    public void openHistoryActivity(View view) {
        startActivity(new Intent(this, HistoryActivity.class));
    }
    public void openTransactionActivity(View view) {
        startActivity(new Intent(this, TransactionActivity.class));
    }
    public void withdrawPayments(View view) {
        startActivity(new Intent(this, WithdrawMoneyActivity.class));
    }
    @Override
    public void onBackPressed() {
        // Back shows a confirmation dialog instead of leaving. Only "Yes" runs the default back
        // behaviour; "No", or a tap outside the dialog since it is cancelable, just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit App");
        builder.setMessage("Do you really want to exit?");
        builder.setCancelable(true);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The qualified super reaches BaseActivity's onBackPressed from inside the
                // anonymous listener; calling this class's own override would reopen the dialog.
                MainDashboardActivity.super.onBackPressed();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    public void openYoutubeVideo(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    public void openAllGamesActivity(View view) {
        // No new screen is opened: the game list is reloaded in place and the drawer closes.
        getDataFromServer();
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void openTransferMoneyActivity(View view) {
        startActivity(new Intent(this, MoneyTransferActivity.class));
    }

    public void openWithdrawMoneyActivity(View view) {
        startActivity(new Intent(this, WithdrawMoneyActivity.class));
    }

    public void shareThisApp(View view) {
        // ACTION_SEND with plain text goes through the system chooser, so the user picks the
        // receiving app.
        Intent intent=new Intent(Intent.ACTION_SEND);
        String shareBody = "Dear Friend,\n" +
                "Please use the below link to download Star Arcade App https://downloads.star-arcade.example/playStore/assets/star-arcade.apk\n" +
                "\n\n" +
                "प्रिय मित्र,\n" +
                "स्टार आर्केड ऐप डाउनलोड करने के लिए कृपया नीचे दिए गए लिंक का उपयोग करें https://downloads.star-arcade.example/playStore/assets/star-arcade.apk";
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download Star Arcade App");
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent,"Share Using"));
    }

    public void openShowWithdrawTimingActivity(View view) {
        startActivity(new Intent(this, ShowWithdrawTimingsActivity.class));
    }

    public void refreshScreen(View view) {
        try {
            // Runs refreshiv's listener, so this refreshes only the profile and wallet, not the
            // game list or the notice.
            refreshiv.performClick();
        }catch (Exception e){}
    }
}
