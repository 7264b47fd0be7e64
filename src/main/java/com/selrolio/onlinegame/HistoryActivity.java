/*
 * Shows the signed-in user's played-game history between two dates in a single-column list.
 * onCreate builds the list, adapter and RecyclerView first. initElements then wires the date
 * fields and the search button, fills both dates with today's date and clicks search, so one
 * request goes out at start-up. The search button checks both dates and calls getDataFromServer,
 * whose callback replaces the shared list contents and refreshes the adapter. Tapping a date field
 * opens a picker that writes the chosen day back into that field.
 */
package com.selrolio.onlinegame;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Adapter.HistoryAdapter;
import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.POJO.HistoryModel;
import com.selrolio.onlinegame.Utils.SPref;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    ImageView ic_arrow;
    RecyclerView recyclerView;
    /**
     * Shared by the adapter and the network callback. The callback changes it in place and then
     * notifies the adapter, so it must stay the same list object.
     */
    List<HistoryModel> list;
    HistoryAdapter adapter;
    SPref sPref;
    EditText et_start_date, et_end_date;
    Button btnSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recyclerView = findViewById(R.id.rclv_view_game);
        list = new ArrayList<>();
        adapter = new HistoryAdapter(this, list, this);
        // A GridLayoutManager with a span count of 1 lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        // This must run after the adapter is set, because initElements ends with a search whose
        // callback fills list and notifies adapter.
        initElements();
        setOnClickListner();
    }


    private void getDataFromServer(String start_date, String end_date) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance();
        final NetworkInterface service = retrofit.create(NetworkInterface.class);

        // The dates reach the server as the "yyyy-MM-dd" text from the fields. The user id comes
        // from SPref, which initElements creates before its first search.
        Call<List<HistoryModel>> call = service.getMyPlayedGames(sPref.getUSER_ID(), start_date, end_date);
        call.enqueue(new Callback<List<HistoryModel>>() {
            @Override
            public void onResponse(Call<List<HistoryModel>> call, Response<List<HistoryModel>> response) {
                // The list is cleared before the success check, so an unsuccessful response or a
                // null body leaves it empty and also ends in the "No History Found" popup.
                list.clear();
                if (response.isSuccessful() && response.body() != null) {
                    list.addAll(response.body());
                }
                adapter.notifyDataSetChanged();
                if (list.size() == 0)
                    displayMsgPopup(HistoryActivity.this, "No History Found",0);
            }


            @Override
            public void onFailure(Call<List<HistoryModel>> call, Throwable t) {
                // On failure the list is left unchanged, so earlier results stay on screen.
                displayMsgPopup(HistoryActivity.this, "Check your internet connection",0);
            }
        });
    }

    private void setOnClickListner() {
        ic_arrow.setOnClickListener(this);
    }

    private void initElements() {
        ic_arrow = findViewById(R.id.ic_arrow);
        sPref = new SPref(this);
        et_start_date = findViewById(R.id.et_start_date);
        et_end_date = findViewById(R.id.et_end_date);
        btnSearch = findViewById(R.id.btnSearch);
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
                String start_date = et_start_date.getText().toString();
                String end_date = et_end_date.getText().toString();
                // The start date is checked before the end date, so with both empty only the
                // start-date message shows. The server call is made only when both fields have
                // text.
                if (start_date.isEmpty()){
                    displayMsgPopup(HistoryActivity.this, "Please select start Date", 0);
                    et_start_date.requestFocus();
                }
                else if (end_date.isEmpty()){
                    displayMsgPopup(HistoryActivity.this, "Please select end Date", 0);
                    et_end_date.requestFocus();
                }
                else
                    getDataFromServer(start_date, end_date);
            }
        });

        // Both fields get today's date, so a day in March formats as "yyyy-03-dd". performClick
        // then runs the search listener at once, so today's history loads with no input. Any
        // exception here is ignored.
        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = formatter.format(c.getTime());
            et_start_date.setText(formattedDate);
            et_end_date.setText(formattedDate);
            btnSearch.performClick();
        }
        catch (Exception ignore){}

    }

    private void selectDate(EditText et) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                (view, year, monthOfYear, dayOfMonth) -> {
                    Calendar c = Calendar.getInstance();
                    // monthOfYear is zero-based, as Calendar's month is, so it is passed straight
                    // to set. A value of 0 appears as "01" in the text.
                    c.set(year, monthOfYear, dayOfMonth);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = formatter.format(c.getTime());
                    et.setText(formattedDate);
                },
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );

        // Dates after the current day cannot be picked, and the picker opens on today.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getSupportFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onClick(View v) {
        // In this file only ic_arrow is registered with this listener. Any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.ic_arrow:
                onBackPressed();
                break;
        }
    }
}
