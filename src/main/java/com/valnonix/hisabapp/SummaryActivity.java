/*
 * Shows the grand total of all records and a list of per-year totals, both read from DBHelper,
 * under a banner ad. The year rows live in summaryList, which is handed to YearSummaryAdapter and
 * filled once by prepareYearWiseData at the end of onCreate. Tapping a row opens MonthWiseSummary
 * for that year, and the action-bar up arrow closes the screen.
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

import androidx.appcompat.app.ActionBar;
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

public class SummaryActivity extends SuperMainClass implements View.OnClickListener{

    EditText txtExpAmt,txtExpDetail;
    Button btnAddExp;
    DBHelper mydb ;
    ExpenditureAdapter adapter;
    ListView lstHisabEnt;
    TextView txtgranttotal;
    ProgressBar progressBar ;
    ProgressDialog dialogProg;
    JSONArray jsonArrayHisabData = null;
    SharedPreferences pref;
    String loggedinuser="0";
    private AdView mAdView;
    private int progressStatus = 0;
    private RecyclerView recyclerViewYearWise;
    private YearSummaryAdapter mAdapter;
    /**
     * Backs the year list; a tap looks its row up here by adapter position, so it must keep the
     * order the adapter shows.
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
        txtgranttotal= findViewById(R.id.txtgranttotal);


        AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);




        ActionBar ab = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme must give this screen an
        // action bar.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // Set once in onCreate; onResume does not refresh this figure.
        txtgranttotal.setText("Grand Total Rs."+mydb.getSum());

        /** Now YearSummary Operations starts */
        recyclerViewYearWise= findViewById(R.id.lstYears);
         // Built before the data load so the later notifyDataSetChanged has an adapter to notify.
         mAdapter = new YearSummaryAdapter(summaryList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewYearWise.setLayoutManager(mLayoutManager);
        recyclerViewYearWise.setItemAnimator(new DefaultItemAnimator());
        recyclerViewYearWise.setAdapter(mAdapter);
        recyclerViewYearWise.addOnItemTouchListener(new RecyclerTouchListener(
                getApplicationContext(), recyclerViewYearWise, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // position comes from the touch listener and indexes summaryList directly.
                YearSummaryObject item=summaryList.get(position);

                Toast.makeText(getApplicationContext(), item.getYear() + " is selected!", Toast.LENGTH_SHORT).show();
                Intent i=new Intent(SummaryActivity.this,MonthWiseSummary.class);
                // Passes the tapped row's year under the key "Year".
                i.putExtra("Year",item.getYear());
                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

      prepareYearWiseData();


        }

    private void prepareYearWiseData() {
        // Appends rather than replaces, so a second call would duplicate rows; onCreate calls it
        // once per activity instance.
        List<YearSummaryObject> arraylistYears = mydb.getYearWiseSum();


        // A null result leaves the list empty, and the screen then shows no year rows.
        if (arraylistYears != null) summaryList.addAll(arraylistYears);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // For the up arrow, finish closes this screen, and the item is still passed on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onResume(){

        super.onResume();



    }


    @Override
    public void onClick(View v) {

    }
}
