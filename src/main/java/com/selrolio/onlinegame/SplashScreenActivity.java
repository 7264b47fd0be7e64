/*
 * Startup screen that asks for notification permission on Android 13 and above, then sends the
 * installed version code to the settings endpoint. Any successful reply is stored as JSON in
 * SPref. Its status then picks the next screen: the dashboard or login, based on the stored login
 * flag, or the forced-update screen when the status is false. An error reply or a failed call only
 * shows a popup, and the splash stays open.
 */
package com.selrolio.onlinegame;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.AppSettingsModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashScreenActivity extends BaseActivity {

    SPref sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        // With no braces, the if covers only the permission request; the lines after it always
        // run.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            //requesting notification permission here
            requestNotificationPermission();

        sPref = new SPref(this);

        //calling checking version
        checkAppVersion();
    }

    private void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // It is asked only when not yet granted, and 101 is the request code; startup goes on
            // without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    private void checkAppVersion() {
        try {
            String APPVERSION;
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);

            // The version code is sent to the server as a decimal string.
            APPVERSION = String.valueOf(pInfo.versionCode);
            Log.d("VERSION", "onCreate: "+APPVERSION);

            final Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
            NetworkInterface networkInterface = retrofit.create(NetworkInterface.class);
            Call<AppSettingsModel> call = networkInterface.checkSettings(APPVERSION);
            call.enqueue(new Callback<AppSettingsModel>() {
                @Override
                public void onResponse(Call<AppSettingsModel> call, Response<AppSettingsModel> response) {
                    Log.d("SPLASH", "onResponse: "+new Gson().toJson(response.body()));
                    if (response.isSuccessful()){
                        //saving the app settings
                        sPref.insertAppSettings(new Gson().toJson(response.body()));
                        if(response.body().getStatus()){
                            // Finishing first takes the splash off the back stack, so going back
                            // from the dashboard or login does not return here. The forced-update
                            // branch does not finish, so the splash stays beneath that screen.
                            finish();
                            if (sPref.isLogin()){
                                startActivity(new Intent(SplashScreenActivity.this, MainDashboardActivity.class));
                            }else{
                                startActivity(new Intent(SplashScreenActivity.this,LoginActivity.class));
                            }
                        }else{
                            startActivity(new Intent(SplashScreenActivity.this,ForceUpdateActivity.class));
                        }
                    }else{
                        displayMsgPopup(SplashScreenActivity.this,"Contact Admin",0);
                    }
                }

                @Override
                public void onFailure(Call<AppSettingsModel> call, Throwable t) {
                   Log.e("CHECK_VERSION", "onFailure: "+t.toString());
                    t.printStackTrace();
                   displayMsgPopup(SplashScreenActivity.this,"Check your internet connection",0);
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            // If the package info is not found, no request is sent and the screen stays as it is.
            e.printStackTrace();
        }
    }
}
