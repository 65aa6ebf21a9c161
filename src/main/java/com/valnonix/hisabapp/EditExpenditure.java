/*
 * Edits an existing expense on the server; nothing here writes to the local database. onCreate
 * fills the fields from the intent extras and loads the category spinner from DBHelper,
 * preselecting the entry's category. onClick validates the input, takes the user id from shared
 * preferences, opens a progress dialog and starts a worker thread. That thread builds form
 * parameters, calls the inherited server request and reports the result through toasts posted back
 * to the UI thread. The worker also closes the dialog when it finishes.
 */
package com.valnonix.hisabapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class EditExpenditure extends SuperMainClass
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Used only to read the categories for the spinner.
     */
    DBHelper mydb;
    Button btnModifyExp;
    EditText txtExpAmt;
    EditText txtExpDetail;

    Spinner spnCate;
    ArrayAdapter<Category> cateAdapter;

    ProgressDialog dialogProg;
    SharedPreferences pref;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Id of the entry being edited, taken from the expid extra and sent back with the changes.
     */
    String expid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editexp);

        mydb = new DBHelper(this);
        MobileAds.initialize(this, new
                OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


        btnModifyExp = findViewById(R.id.btnModifyExp);
        txtExpAmt = findViewById(R.id.txtExpAmt_edit);
        txtExpDetail = findViewById(R.id.txtExpDetail_edit);
        spnCate = findViewById(R.id.spnCategory_edit);
        btnModifyExp.setOnClickListener(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        // Get All Categories from sqlite
        List<Category> lstCats = mydb.getAllCategories();

        // Create adapter for spinner
        cateAdapter = new ArrayAdapter<Category>(
                this, android.R.layout.simple_spinner_item, lstCats);
        cateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCate.setAdapter(cateAdapter);
        spnCate.setOnItemSelectedListener(this);



        // Preselects the entry's category. When the extra is missing or the id is not in the
        // table, the spinner keeps its first item. getPosition searches the adapter's list with
        // equals, so a match depends on how Category compares instances.
        String curCatId = getIntent().getStringExtra("catid");
        if(curCatId!=null){
            Category curCategory = mydb.getCategoryObj(curCatId);
            if(curCategory!=null)
            {
                int spinnerPosition = cateAdapter.getPosition(curCategory);
                spnCate.setSelection(spinnerPosition);
            }
        }


        // The amount arrives as text in the extras and is shown unchanged.
        String expamt = getIntent().getStringExtra("expamount");
        String expdetail = getIntent().getStringExtra("expdetail");
        expid = getIntent().getStringExtra("expid");

        txtExpAmt.setText(expamt);
        txtExpDetail.setText(expdetail);


        mAdView = findViewById(R.id.adView_editexp);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh interstitial each time the screen comes back to the foreground.
        AdRequest ad2Request = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ad2Request);
    }


    @Override
    public void onClick(View v) {
        // Checks run in order: detail, then amount, then number format. The first failure shows a
        // toast and stops the update.
        if (v == btnModifyExp) {

            final String expamt = txtExpAmt.getText().toString();
            final String expdetail = txtExpDetail.getText().toString();
            // The selected Category's text and its CatId are read here, on the UI thread, before
            // the worker thread starts.
            final String _category = spnCate.getSelectedItem().toString();
            final String categoryid = ((Category) spnCate.getSelectedItem()).CatId;

            if (expdetail.isEmpty()) {

                Toast.makeText(
                        this, "Please fill Detail of Exp", Toast.LENGTH_SHORT)
                        .show();
            } else if (expamt.isEmpty()) {

                Toast.makeText(
                        this, "Please fill Amount", Toast.LENGTH_SHORT)
                        .show();
            } else {

                // A text that is no number, such as a lone decimal point, is refused here on the
                // UI thread; the amount is then sent as typed.
                try {
                    Float.valueOf(expamt);
                } catch (NumberFormatException e) {
                    Toast.makeText(
                            this, "Please fill valid Amount", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // A missing user id only shows a warning; the update still goes out with "0" as
                // requserid.
                pref = getSharedPreferences(
                        "HisabApp", MODE_PRIVATE);
                String userid = "0"; //default
                if (pref.contains("user_emp_id")) {
                    userid = pref.getString("user_emp_id", "0");
                } else {

                    Toast.makeText(this,
                            "Invalid Login Session, Please try relogin or contact administrator",
                            Toast.LENGTH_LONG).show();
                }

                // Shown before the thread starts; UpdateExpToServerandGetResp dismisses it when it
                // finishes.
                dialogProg = ProgressDialog.show(
                        EditExpenditure.this, "", "Updating Data to server......", true);
                // Copied into a final local so that the anonymous Runnable can capture it.
                final String userid2 = userid;
                // The server call runs on a separate thread so the UI thread stays free while it
                // waits.
                new Thread(new Runnable() {
                    public void run() {
                        UpdateExpToServerandGetResp(
                                expamt,
                                expdetail,
                                userid2,
                                categoryid,
                                _category,
                                expid
                        );
                    }

                }).start();

            }//else ends


        }

    }


    /**
     * Runs on the worker thread. Each value is URL-encoded with the inherited charset and joined
     * as key=value pairs separated by &; amount 12.5 with detail "tea and milk" gives
     * expamt=12.5&expdetail=tea+and+milk. The reply decides the toast: exactly "ERROR" is a
     * failure, null means no response, and any other text counts as success.
     */
    void UpdateExpToServerandGetResp(String expamount,
                                     String expdetail,
                                     String userid,
                                     String categoryid,
                                     String _category,
                                     String expid
    ) {
        try {


            StringBuilder sbParams = new StringBuilder();
            sbParams.append("expamt").append("=").
                    append(URLEncoder.encode(expamount, this.charset));
            sbParams.append("&").append("expdetail").append("=").
                    append(URLEncoder.encode(expdetail, this.charset));
            sbParams.append("&").append("categoryid").append("=").
                    append(URLEncoder.encode(categoryid, this.charset));

            sbParams.append("&").append("expid").append("=").
                    append(URLEncoder.encode(expid, this.charset));

            sbParams.append("&").append("requserid").append("=").
                    append(URLEncoder.encode(userid, this.charset));

            if (categoryid != null) {
                sbParams.append("&").append("categoryid").append("=").append
                        (URLEncoder.encode(categoryid, charset));
            }


            String result_str = RetriveDataFromServer_Common(
                    sbParams, "/appeditexpdatahisabapp.php"
            );

            if (result_str != null) {
                Log.e(
                        "Hisab App",
                        result_str
                );
                if (result_str.equals("ERROR")) {
                    updateUiFromOtherThread("ERROR. Please try again");
                } else {

                    //Receive success


                    updateUiFromOtherThread(getString(R.string.exp_edit_success));

                }
            }//if result server not null
            else {
                Log.e("Hisab App", "Result str is null ");

                updateUiFromOtherThread(
                        "Internet connection failed or server not responding");
            }

        } catch (UnsupportedEncodingException e) {
            Log.e("Hisab App",
                    "sbParams in thread: " + e.getMessage());

            updateUiFromOtherThread(
                    "sbParams in thread: " + e.getMessage()
            );
        } catch (Exception e) {
            // Any other exception, including one raised while building the parameters, is reported
            // as a connection problem.
            Log.e("Hisab App", e.toString());
            updateUiFromOtherThread(
                    "Internet connection failed or server not responding");
        }

        // Reached after every branch because both catch blocks handle their exception, so the
        // dialog closes whether the update succeeded or not.
        dialogProg.dismiss();
    }


    /**
     * Toasts must be shown from the UI thread, so the worker posts the message there with
     * runOnUiThread.
     */
    private void updateUiFromOtherThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stuff that updates the UI
                Toast.makeText(
                        getApplicationContext(), msg,
                        Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * onClick reads the selection straight from the spinner, so nothing needs to happen on a
     * selection change.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
