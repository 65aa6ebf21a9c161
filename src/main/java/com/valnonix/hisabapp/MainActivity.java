/*
 * Runs the home screen of an expense tracker. It checks the stored user id and lets the user enter
 * an amount, detail and category, then sends the entry to the server on a worker thread. Each
 * resume re-reads the user id and schedules an AsyncTask that pulls the category list from the
 * server into the spinner and the local database. It also redraws the category pie chart from
 * local sums and shows this month's total. Worker threads reach the views only through
 * updateUiFromOtherThread or runOnUiThread, because views may only be touched on the UI thread.
 * The menu adds logout, navigation and CSV export of local data.
 */
package com.valnonix.hisabapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Listens to its own buttons through onClick and to the category spinner. The spinner callbacks do
 * nothing, so the category is read from the spinner only when an entry is added.
 */
public class MainActivity extends SuperMainClass implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    MyPieChart myPieChart;
    Button btnAddExp,btnViewAll,btnSmmary;
    ProgressDialog dialogProg;
    TextView txtSerResp,txtthismonexp;
    EditText txtExpAmt, txtExpDetail;
    ArrayAdapter<Category> cateAdapter;
    Spinner spnCate;

    //SQLite Helper class
    DBHelper mydb;
    //Preference
    SharedPreferences pref;

    /**
     * jsonArrayHisabCategory is written on the background thread in RetriveDataFromServer and read
     * in the Runnable it posts to the UI thread.
     */
    JSONArray jsonArrayHisabData=null,jsonArrayHisabCategory=null;
    /**
     * Holds the user id as text; "0" is treated as no valid session.
     */
    String loggedinuser = "0";
    private int progressStatus = 0;

    private AdView mAdView;

    private InterstitialAd mInterstitialAd;

    /**
     * Passed with every new entry; AddExpToServerandGetId sends its coordinates as Latitude and
     * Longitude.
     */
    Location userCurrLoc = new Location("dummyLocation");
    /**
     * Request codes for the two separate permission requests made in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CONTACTS_ = 3;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mydb = new DBHelper(this);
        pref = getSharedPreferences(APPNAMEFORPREF, MODE_PRIVATE);
        // A missing user id and the value "0" (written by logout) both send the user to
        // LoginActivity. The rest of onCreate still runs, so the screen is still set up
        // underneath.
        if (pref.contains(PREFUSER_USERID)) {
            loggedinuser = pref.getString(PREFUSER_USERID, "0");
            if (loggedinuser.equals("0")) {
                //if not valid user. do not go on home Page
                Toast.makeText(MainActivity.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
                Intent gotoLoginAct = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(gotoLoginAct);
            }
        }else {
            Toast.makeText(MainActivity.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
            Intent gotoLoginAct = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(gotoLoginAct);
        }
        if (pref.contains(PREFUSERFULLNAME)) {
            setTitle("Welcome "+ pref.getString(PREFUSERFULLNAME, "0"));
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        myPieChart = findViewById(R.id.customview);

        txtSerResp = findViewById(R.id.txtSerResp);
        btnAddExp = findViewById(R.id.btnAddExp);
        btnSmmary = findViewById(R.id.btnSmmary);
        btnSmmary.setOnClickListener(this);
        btnViewAll = findViewById(R.id.btnViewAll);
        txtExpAmt = findViewById(R.id.txtExpAmt);
        txtthismonexp = findViewById(R.id.txtthismonexp);
        txtExpDetail = findViewById(R.id.txtExpDetail);
        spnCate = findViewById(R.id.spnCategory);
        btnAddExp.setOnClickListener(this);
        btnViewAll.setOnClickListener(this);
        // The spinner starts from categories cached in the local database, so it is filled before
        // the server refresh in onResume replaces it.
        List<Category> allCategories = mydb.getAllCategories();
        cateAdapter = new ArrayAdapter<Category>(MainActivity.this, android.R.layout.simple_spinner_item, allCategories);
        cateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCate.setAdapter(cateAdapter);
        spnCate.setOnItemSelectedListener(this);
        mAdView = findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Asks for the storage permission the CSV export needs and for contacts permission, each
        // only when not yet granted.
        verifyStoragePermissions(this);
    }
    @Override
    public void onPause() {
        // The banner is paused with the activity so it does not keep refreshing while hidden.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        //Get Preference data
        loggedinuser = "0";
        pref = getSharedPreferences(APPNAMEFORPREF, MODE_PRIVATE);
        if (pref.contains(PREFUSER_USERID)) {
            loggedinuser = pref.getString(PREFUSER_USERID, "0");
        }else {
            Toast.makeText(MainActivity.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
        }
        final String userid=loggedinuser;
        // Skips the refresh while an add-entry dialog is showing. Otherwise the category download
        // starts 1500 ms later on an AsyncTask. The Runnable gets the final copy userid because it
        // may only capture effectively final values.
        if(dialogProg==null || !dialogProg.isShowing()){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    //Start Background Task
                    new performBackgroundTask().execute(userid);
                }
            }, 1500);
        }

        // Both read only the local database, so local figures appear at once, before any server
        // reply.
        refreshPieChart();
        showthismonthexp();
    }

    /**
     * Formats the current month with "yyyy-MM" and builds a text range from yyyy-MM-01 to
     * yyyy-MM-31. It then shows the local sum for that range with a Rs. prefix. The upper bound is
     * day 31 for every month.
     */
    private void showthismonthexp() {
        //Get Result all Hisab Entry form local Database
        //get Data for current month
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        Log.d("Month", dateFormat.format(date));

        String startDate = dateFormat.format(date)+"-01";//first date of current month
        String endDate = dateFormat.format(date)+"-31";
        txtthismonexp.setText("Rs."+mydb.getSumBetwDates(startDate,endDate));
    }

//Click button click event
    @Override
    public void onClick(View v) {
        // The checks run in order: detail, then amount, then whether the amount parses as a float.
        // The first failure shows a toast and nothing is sent.
        if (v == btnAddExp) {
            final String expamt = txtExpAmt.getText().toString();
            final String expdetail = txtExpDetail.getText().toString();
            // The category's display text and its CatId both come from the selected item. The cast
            // expects Category items, which is what the adapters built in onCreate and
            // RetriveDataFromServer hold.
            final String _category = spnCate.getSelectedItem().toString();
            final String categoryid = ((Category)spnCate.getSelectedItem()).CatId;
            if (expdetail.isEmpty()) {
                //Show Toast
                Toast.makeText(MainActivity.this, "Please fill Detail of Exp", Toast.LENGTH_SHORT).show();

            }
            else if (expamt.isEmpty()) {
                //Show Toast
                Toast.makeText(MainActivity.this, "Please fill Amount", Toast.LENGTH_SHORT).show();
            }else {
                // A text that is no number, such as a lone decimal point, is refused here on the
                // UI thread; the amount is then sent as typed.
                try {
                    Float.valueOf(expamt);
                } catch (NumberFormatException e) {
                    Toast.makeText(MainActivity.this, "Please fill valid Amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                //Get Preference data
                String user = "0";
                // Re-reads the id at click time, so a logout since onCreate is seen. A missing id
                // leaves "0", and the entry is still sent with it.
                pref = getSharedPreferences(APPNAMEFORPREF, MODE_PRIVATE);
                if (pref.contains(PREFUSER_USERID)) {
                    user = pref.getString(PREFUSER_USERID, "0");
                }else {
                    Toast.makeText(MainActivity.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
                }
                // Clears the previous server message so that only the result of this upload is
                // shown.
                txtSerResp.setText("");

                // Stored in dialogProg for two reasons: onResume skips its refresh while it shows,
                // and AddExpToServerandGetId dismisses it when the upload ends.
                dialogProg = ProgressDialog.show(
                        MainActivity.this,
                        "", "Adding Data to server......",
                        true);

                //update data to server in background thread
                // Calling a new thread to upload data to server
                final String userid = user;
                // The upload runs off the UI thread because Android does not allow network calls
                // on the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        AddExpToServerandGetId(expamt,expdetail,userid,categoryid,_category,userCurrLoc);
                    }
                }).start();
            }
        }

        // The view and summary buttons only open other screens. Each button check is a separate
        // if, but a view matches at most one button.
        if (v == btnViewAll) {
            Intent gotoviewallAct = new Intent(MainActivity.this, ViewEntires.class);
            startActivity(gotoviewallAct);
        }

        if (v == btnSmmary) {
            Intent gotoviewSummaryAct = new Intent(MainActivity.this, SummaryActivity.class);
            startActivity(gotoviewSummaryAct);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Logout writes "0" rather than removing the key; onCreate treats that value as an invalid
        // session. commit writes synchronously, before LoginActivity starts.
        if(id == R.id.action_logout){
            //Reset the logged-in user in preferences
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PREFUSER_USERID,"0");
            editor.commit();
            Intent gotoLoginAct = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(gotoLoginAct);
        }
        if(id == R.id.action_summary) {
            Intent gotosummary = new Intent(MainActivity.this, SummaryActivity.class);
            startActivity(gotosummary);
        }
        if(id == R.id.action_viewallent) {
            Intent gotoviewAllEnt = new Intent(MainActivity.this, ViewEntires.class);
            startActivity(gotoviewAllEnt);
        }
        if(id == R.id.action_about) {
            Intent gotoAboutUs = new Intent(MainActivity.this, AboutUs.class);
            startActivity(gotoAboutUs);
        }

        // The export runs synchronously on the UI thread.
        if(id == R.id.action_export) {
            ExportDataToCsv();
        }
        return super.onOptionsItemSelected(item);
    }

    //Upload Expenditure to server
    void AddExpToServerandGetId(String amt, String detail, String user,String catid,String catname,Location dummyLocation) {

            // Runs on the worker thread started in onClick. It builds a URL-encoded form body,
            // posts it via RetriveDataFromServer_Common and turns the reply into a message. A
            // reply of "ERROR" means failure; any other text is appended to the success string as
            // the new entry's id; null means no reply. For example, amount 12.5 and detail "tea
            // time" give expamt=12.5&expdetail=tea+time&requserid=... .
            String result = null;

            try {
                StringBuilder sbParams = new StringBuilder();
                //Sending Parmaeters to server
                sbParams.append("expamt").append("=").append(URLEncoder.encode(amt, charset));
                sbParams.append("&").append("expdetail").append("=").append(URLEncoder.encode(detail, charset));
                sbParams.append("&").append("requserid").append("=").append(URLEncoder.encode(user, charset));
                // categoryid is left out when it is null, and Latitude and Longitude are left out
                // when no location is given.
                if(catid!=null) {
                    sbParams.append("&").append("categoryid").append("=").append(URLEncoder.encode(catid, charset));
                }
                if(dummyLocation!=null) {
                    // Coordinates are sent as Java's decimal text of the doubles, for example 0.0.
                    sbParams.append("&").append("Latitude").append("=").append(URLEncoder.encode(dummyLocation.getLatitude() + "", charset));
                    sbParams.append("&").append("Longitude").append("=").append(URLEncoder.encode(dummyLocation.getLongitude() + "", charset));
                }
                result = RetriveDataFromServer_Common(sbParams,"/appaddexpdataandgetidfromsrvr.php");

                if (result != null) {
                    //parse data from server
                    Log.e(TAG, result);
                    if(result.equals("ERROR"))
                        updateUiFromOtherThread("ERROR. Please try again");
                    else
                        updateUiFromOtherThread(getString(R.string.exp_add_success)+result);
                }else {                    Log.e(TAG, "Result str is null ");
                    updateUiFromOtherThread("Internet connection failed or server not responding");
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "sbParams in thread: " + e.getMessage());
                updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                updateUiFromOtherThread("Internet connection failed or server not responding");
            }
            // Reached after success, a failed reply and a caught exception alike, so the blocking
            // dialog is closed in each case.
            dialogProg.dismiss();
    }

    /**
     * Fills five fixed slots by category id: ids 1 to 5 go in slots 0 to 4, under their own labels
     * and colours. A row whose catid is not 1 to 5 would index past the arrays.
     */
    private void refreshPieChart( ) {
        // Reads one row per category from getCatWiseSum, with columns exp1 (the sum) and catid. l
        // counts the rows in cursor order.
        Cursor res = mydb.getCatWiseSum();
        res.moveToFirst();
        int[] color1={Color.RED,Color.GREEN,Color.GRAY,Color.YELLOW,Color.BLUE};
       String[] value={"Uncategories","Food","Phone Bill","Dresses","Petrol"};
        int[] catCount=new int[5];
        int[] catid=new int[5];
        int total=0;
        int l=0;
        while(!res.isAfterLast()){
            try {
                // expAmt is a real column, so the sum may be a decimal such as 12.5: round it.
                int expcount = Math.round(res.getFloat(res.getColumnIndex("exp1")));
                // A negative sum is shown as 0 and kept out of total, so it cannot shrink the
                // other shares.
                if(expcount<0){
                    catCount[l]=0;
                }else {
                    catCount[l] = expcount;
                    total = total + catCount[l];
                }
            }catch (NumberFormatException ex){
                catCount[l]=0;
                Log.e("NumberFormatException", ex.toString());
            }

            //catid
            try {
                // catid is read as text and parsed; a non-numeric value becomes 0.
                int cid = Integer.valueOf(res.getString(res.getColumnIndex("catid")));
                catid[l] = cid;
            }catch (NumberFormatException ex){
                catid[l]=0;
                Log.e("NumberFormatException", ex.toString());
            }
            l++;
            res.moveToNext();
        }
        res.close();
        int[] catSlot=new int[5];
        // Moves each sum from cursor order into the slot of its category id. For example, a row
        // with catid 3 fills slot 2 (Phone Bill), and slots with no row stay 0.
        for (int i=0;i<l;i++) catSlot[catid[i]-1]=catCount[i];
        catCount=catSlot;
        String[] valueweight=new String[5];
        Log.e("Total",total+" ");
        for (int i=0;i<5;i++){
            //Get value and Round
            if(catCount[i]>0)
            catCount[i] =Math.round((catCount[i]*100)/total);//Round Value
            String wtstr=value[i]+" : "+catCount[i]+"%";
            // A zero share comes from no spending or from a share under 1%, and is labelled "<0%".
            if(catCount[i]==0){
                wtstr=value[i]+" : "+"<0%";
            }
            Log.e("weifht",wtstr);
            valueweight[i]=wtstr;
        }

        // Labels, weights and colours are parallel five-item arrays indexed by slot.
        myPieChart.setPieMsg(valueweight);
        myPieChart.setPieWeght(catCount);
        myPieChart.setPieColor(color1);

    }

    /**
     * Called from performBackgroundTask on a background thread. It downloads categories with an
     * empty parameter body, parses them and posts a Runnable that swaps in a new spinner adapter
     * and saves the list locally. A null reply only shows "No Data Found", and the old categories
     * stay.
     */
    public void RetriveDataFromServer(String user) {
        try {
            String result = null;
            StringBuilder sbParams = new StringBuilder();

            result = RetriveDataFromServer_Common(sbParams,"/appgethisabcatefromserver.php");
            if (result != null) {
                //parse data from server
                Log.e(TAG, "Server Cat Result:" + result);
                jsonArrayHisabCategory = ParseData(result);//Server Response Parser
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (jsonArrayHisabCategory != null) {
                                List<Category> pending = Category.fromJson(jsonArrayHisabCategory);
                                // The old adapter is emptied and then replaced by a new one built
                                // on the downloaded list.
                                cateAdapter.clear();
                                cateAdapter = new ArrayAdapter<Category>(MainActivity.this, android.R.layout.simple_spinner_item, pending);
                                cateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spnCate.setAdapter(cateAdapter);
                                // Saving here makes the downloaded list the one onCreate loads
                                // next time.
                                mydb.insertAllHisabCategories(pending);
                            }
                        }catch (Exception ex){
                            // An error while building the list or saving it is only logged; the
                            // spinner keeps whatever state it had reached.
                            Log.e(TAG, "adapter.addAll(pending) Exception runOnUiThread: " + ex.getMessage());
                        }
                    }
                });
            } else {
                Log.e(TAG, "Result str is null ");
                updateUiFromOtherThread("No Data Found");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "sbParams in thread: " + e.getMessage());
            updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            updateUiFromOtherThread("Internet connection failed or server not responding");
        }
    }

    /**
     * Runs RetriveDataFromServer off the UI thread. onPostExecute then runs on the UI thread and
     * enables the add button. The Long result is always 10 and is not read.
     */
    public  class performBackgroundTask extends AsyncTask<String, Integer, Long> {
        private Handler handler = new Handler();

        protected void onPreExecute() {
            Log.e(TAG, "starting background job");
        }

        protected Long doInBackground(String... user) {
            //Fetch categories from server
            RetriveDataFromServer(user[0]);

            return 10L;
        }

        protected void onProgressUpdate(Integer... progress) {

            handler.post(new Runnable() {

                public void run() {

                    if (progressStatus >= 100) {

                        progressStatus = 1;

                    }

                }
            });

        }

        protected void onPostExecute(Long result) {
            Log.e(TAG, "do in background complete");
            btnAddExp.setEnabled(true);


        }

    }

    /**
     * Lets worker threads show a message: it posts to the UI thread, which puts the text in
     * txtSerResp and shows it as a long toast.
     */
    private void updateUiFromOtherThread(final String strmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtSerResp.setText(strmsg);
                Toast.makeText(getApplicationContext(), strmsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes every row of getAllData to hisabdata.csv in the external storage root, replacing any
     * earlier contents. The header is the cursor's column names and each row its first seven
     * columns, so the query must return at least seven. Any error, such as missing write
     * permission, gives an "Unable to export" toast.
     */
    private void ExportDataToCsv() {
        File file = new File(Environment.getExternalStorageDirectory(), "");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File fp=new File(file,"hisabdata.csv");
        //Export
        try
        {
            fp.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(fp));
            Cursor curCSV = mydb.getAllData();
            csvWrite.writeNext(curCSV.getColumnNames());
            while(curCSV.moveToNext())
            {
                //Which column you want to exprort
                String arrStr[] ={curCSV.getString(0),curCSV.getString(1), curCSV.getString(2),curCSV.getString(3),curCSV.getString(4),curCSV.getString(5),curCSV.getString(6)};
                csvWrite.writeNext(arrStr);
            }
            csvWrite.close();
            curCSV.close();
            Toast.makeText(this, "Export sucessful to:"+fp.getPath(), Toast.LENGTH_SHORT).show();
        }
        catch(Exception sqlEx)
        {
            Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
            Toast.makeText(this, "Unable to export", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it needs only an Activity. It checks write-storage and contacts permission
     * separately and prompts only for those not yet granted.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

        int ReadContacts = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (ReadContacts != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CONTACTS,
                    REQUEST_CONTACTS_
            );
        }
    }

    /**
     * Left empty because onClick reads the selected category straight from the spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
