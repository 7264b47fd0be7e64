/*
 * Downloads the app package from the server's base URL and offers it for install. A button handler
 * starts an AsyncTask that streams the file into the app's external files directory while a
 * progress dialog shows. It then compares the file's signatures with the installed app's and
 * deletes the file if they differ. If they match it launches the system installer. The task
 * returns null on success or an error text, and onPostExecute turns that into a popup.
 */
package com.selrolio.onlinegame;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.selrolio.onlinegame.Networking.RetrofitClientInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        // Asks for storage permissions with request code 100; the download does not wait for or
        // check the answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    public void exceuteDownloadApk(View view) {

        //0 is Usual Toast
        //1 is ErrorToast
        UpdateApp updateApp = new UpdateApp();
        // setContext must come before execute: it sets mContext, which doInBackground and
        // installApk use, and it creates the dialog.
        updateApp.setContext(ForceUpdateActivity.this);
        updateApp.execute(RetrofitClientInstance.BASE_URL + "app.apk");

    }

    public class UpdateApp extends AsyncTask<String, Integer, String> {
        public Context mContext;
        public ProgressDialog mPDialog;

        public UpdateApp() {
        }

        /**
         * runOnUiThread runs the block at once when called on the UI thread, so the dialog is
         * usually already showing before onPreExecute.
         */
        public void setContext(Activity context) {
            mContext = context;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPDialog = new ProgressDialog(mContext);
                    mPDialog.setMessage("Please wait...");
                    mPDialog.setIndeterminate(true);
                    mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPDialog.setCancelable(false);
                    mPDialog.show();
                }
            });

        }

        @Override
        public String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoInput(true);
                c.connect();

                // Returns -1 when the server sends no length, which is why progress is published
                // only for a positive length.
                int lenghtOfFile = c.getContentLength();


                // If getExternalFilesDir returns null this throws, and the catch turns it into an
                // error result.
                File dir = new File(mContext.getExternalFilesDir(null).getAbsolutePath());

                dir.mkdirs();

                File outputFile = new File(dir, "my_apk.apk");
                // A file left by an earlier download is removed first, so the stream writes into
                // an empty file.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                while ((len1 = is.read(buffer)) != -1) {
                    // total is a long so that total * 100 cannot overflow for large files.
                    // Example: 512000 of 1024000 bytes gives 50. With no length given the
                    // dialog stays indeterminate.
                    total += len1;
                    fos.write(buffer, 0, len1);
                    if (lenghtOfFile > 0)
                        publishProgress((int) (total * 100 / lenghtOfFile));

                }
                fos.close();
                is.close();

                // Runs after both streams are closed so the package manager reads the complete
                // file; a file that fails is deleted and never offered for install.
                if (!isSignedLikeThisApp(outputFile)) {
                    outputFile.delete();
                    return "Downloaded file is not signed like the installed app";
                }

                if (mPDialog != null)
                    mPDialog.dismiss();

                // installApk catches its own errors, so a failed launch still ends with a null
                // result and the "File Downloaded" popup.
                installApk();

            } catch (Exception e) {
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
                return e.toString();
            }
            // Null is the success signal that onPostExecute checks.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (mPDialog != null)
                mPDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mPDialog != null) {
                mPDialog.setIndeterminate(false);
                mPDialog.setMax(100);
                mPDialog.setProgress(values[0]);
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (mPDialog != null)
                mPDialog.dismiss();
            if (result != null) {
                displayMsgPopup(mContext, "Download error: " + result, 1);
            } else {
                displayMsgPopup(mContext, "File Downloaded", 0);
            }

        }

        private boolean isSignedLikeThisApp(File file) {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An unreadable archive or one with no signatures is treated as a mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
                // Arrays.equals compares the two signature arrays element by element, so the same
                // signatures in the same order are required.
                return Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private void installApk() {
            try {

                String filePath = mContext.getExternalFilesDir(null).getAbsolutePath();
                File file = new File(filePath + "/my_apk.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app.
                    Uri apkURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName()+".provider", file);
                    intent.setDataAndType(apkURI, "application/vnd.android.package-archive");

                    List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        mContext.grantUriPermission(mContext.getApplicationContext().getPackageName()+".provider", apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // setFlags replaces the flags set earlier, so the read and write grants are
                    // included here together with NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } else {
                    // Before Android N the file is passed directly as a file URI instead of
                    // through FileProvider.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Calls the enclosing activity's startActivity, since the task is an inner class
                // of it.
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
