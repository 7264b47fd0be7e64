/*
 * Shows the signed-in user's transactions between two chosen dates in a one-column list. Tapping
 * either date field opens a picker that writes a yyyy-MM-dd string into it. The search button
 * checks that both fields are filled, then fetches rows for the stored user id and that range. The
 * fetched rows are refilled in place into a single list shared with the adapter. On start both
 * fields are set to today and a search runs at once; the arrow icon goes back.
 */
package com.selrolio.onlinegame;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.TransactionAdapter;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.POJO.TransactionModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TransactionActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recycler;
    TransactionAdapter adapter;
    List<TransactionModel> list;
    String TAG = "TRANSACTIONS";
    SPref sPref;
    EditText et_end_date,et_start_date;
    Button btnSearch;
    ImageView ic_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        initElements();
        setOnClickListner();
        // Must be set before the startup search below, because getDataFromServer reads the user id
        // from it and initElements does not create it.
        sPref=new SPref(this);
        et_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(et_start_date);
            }
        });
        et_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate(et_end_date);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDate=et_start_date.getText().toString();
                String endDate=et_end_date.getText().toString();
                if(startDate.isEmpty()){
                    displayMsgPopup(TransactionActivity.this,"Please select start Date",0);
                    et_start_date.requestFocus();
                    return;
                }
                if(endDate.isEmpty()){
                    displayMsgPopup(TransactionActivity.this,"Please select end Date",0);
                    et_end_date.requestFocus();
                    return;
                }
                getDataFromServer(startDate,endDate);
            }
        });
        // Prefills both fields with today's date and clicks search in code, so the first load goes
        // through the same empty-field checks; this works only because the search listener is
        // registered above.
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String cdate = formatter.format(c.getTime());
            et_start_date.setText(cdate);
            et_end_date.setText(cdate);
            btnSearch.performClick();
        }catch (Exception e){

        }

    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void getDataFromServer(String startDate, String endDate) {
        Log.d(TAG, "getDataFromServer: init ");
        Retrofit retrofit= RetrofitClientInstance.getRetrofitInstance();
        NetworkInterface service=retrofit.create(NetworkInterface.class);
        // The dates go to the server as the yyyy-MM-dd strings taken from the fields, without
        // being parsed.
        Call<List<TransactionModel>> call=service.getMyTransactions(sPref.getUSER_ID(),startDate,endDate);
        call.enqueue(new Callback<List<TransactionModel>>() {
            @Override
            public void onResponse(Call<List<TransactionModel>> call, Response<List<TransactionModel>> response) {
                Log.d(TAG, "onResponse: "+response);
                if(response.isSuccessful() && response.body()!=null){
                    Log.d(TAG, "onResponse: Successful :: "+new Gson().toJson(response.body()));
                    // The list is cleared and refilled only when the response is successful with a
                    // body. Otherwise the rows from the previous search stay on screen.
                    list.clear();
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
                // This check also runs after an unsuccessful response. An error on a first search,
                // while the list is still empty, shows the no-transaction popup; a failed later
                // search with rows on screen shows no popup at all.
                if(list.size()==0){
                    displayMsgPopup(TransactionActivity.this,"No Transaction Found",0);
                }
            }

            @Override
            public void onFailure(Call<List<TransactionModel>> call, Throwable t) {
                // A network failure leaves the list unchanged and says so.
                Log.d(TAG, "onFailure: :: "+t.toString());
                displayMsgPopup(TransactionActivity.this,"Check your internet connection",0);
            }
        });
    }

    private void selectDate(EditText et) {
        Calendar now = Calendar.getInstance();
        // monthOfYear is zero-based like Calendar.MONTH, so it passes straight into set; the
        // current time of day is kept but the format drops it.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((dialog, year, monthOfYear, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            c.set(year, monthOfYear, dayOfMonth);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String cdate = formatter.format(c.getTime());
            et.setText(cdate);
        }, now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );

        // Today is the latest selectable day, so the picker cannot put a future date in either
        // field; it always opens on today, not on the field's current value.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    private void initElements() {
        recycler=findViewById(R.id.recycler);
        et_start_date=findViewById(R.id.et_start_date);
        et_end_date=findViewById(R.id.et_end_date);
        btnSearch=findViewById(R.id.btnSearch);
        // This list instance is handed to the adapter and later changed in place with clear and
        // addAll; assigning a new list would cut it off from what the recycler shows.
        list=new ArrayList<>();
        ic_arrow=findViewById(R.id.ic_arrow);
        adapter=new TransactionAdapter(this,list,this);
        recycler.setLayoutManager(new GridLayoutManager(this,1));
        recycler.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The arrow is the only view routed here, and no other id does anything.
            case R.id.ic_arrow:
                onBackPressed();
        }
    }
}
