/*
 * Shows the monthly expense sums of one year from the local database in a RecyclerView and opens
 * the entry list for a tapped row. The year arrives as the "Year" intent extra. onCreate checks
 * it, sets up the ad banner, back arrow and list, then fills summaryList through
 * prepareMonthWiseData. A tap passes the year and the row's value to ViewEntires as "Year" and
 * "Month".
 */
package com.valnonix.hisabapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MonthWiseSummary extends SuperMainClass implements View.OnClickListener {
    ListView lstHisabEnt;
    Button btnAddExp;
    ProgressDialog dialogProg;
    ProgressBar progressBar;
    TextView txtgranttotal;
    EditText txtExpAmt, txtExpDetail;

    //SQLite Helper class
    DBHelper mydb;
    //Preference
    SharedPreferences pref;

    JSONArray jsonArrayHisabData = null;
    String loggedinuser = "0";
    private AdView mAdView;
    /**
     * Year from the intent extra; it is shown as the header and passed on with each tap.
     */
    String Yeartoshow = "";
    ExpenditureAdapter adapter;
    private int progressStatus = 0;

    //Recycler view
    private YearSummaryAdapter mAdapter;
    private RecyclerView recyclerViewYearWise;
    /**
     * Backs mAdapter: prepareMonthWiseData adds to this list and then notifies the adapter that
     * was built on it.
     */
    private List<YearSummaryObject> summaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        mydb = new DBHelper(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewSummary);
        txtgranttotal = findViewById(R.id.txtgranttotal);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Add Back button on Title bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //end adding back button

         Yeartoshow = getIntent().getStringExtra("Year");
        // An empty year shows a toast and calls finish. finish only schedules the close, so the
        // rest of onCreate still runs with the empty year.
        if(Yeartoshow.isEmpty())
        {
            Toast.makeText(this, "Please select a year first", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        txtgranttotal.setText(Yeartoshow);
        recyclerViewYearWise = findViewById(R.id.lstYears);

        mAdapter = new YearSummaryAdapter(summaryList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewYearWise.setLayoutManager(mLayoutManager);
        recyclerViewYearWise.setItemAnimator(new DefaultItemAnimator());
        recyclerViewYearWise.setAdapter(mAdapter);
        //Touch listener
        recyclerViewYearWise.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerViewYearWise, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                YearSummaryObject summary = summaryList.get(position);
                Toast.makeText(getApplicationContext(), summary.getYear() + " is selected!"+Yeartoshow, Toast.LENGTH_SHORT).show();
                //Intent to get month Wise data
                Intent gotoMonthSummary = new Intent(MonthWiseSummary.this, ViewEntires.class);
                gotoMonthSummary.putExtra("Year", Yeartoshow);
                // getYear of the tapped row is sent as the Month extra, while the Year extra stays
                // the year being shown.
                gotoMonthSummary.putExtra("Month", summary.getYear());
                startActivity(gotoMonthSummary);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Called once from onCreate. Because addAll does not clear the list, a second call would
        // append the same months again.
        prepareMonthWiseData(Yeartoshow);
    }

    private void prepareMonthWiseData(String year) {
        //Load month-wise sums for the year from local database
        summaryList.addAll(mydb.getMonthWiseSum(year));
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the one below it.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }


}
