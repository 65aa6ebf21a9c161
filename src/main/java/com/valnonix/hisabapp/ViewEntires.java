/*
 * Lists the signed-in user's expense entries in a RecyclerView with a running total, either for
 * every entry or for one month and year passed in the launching intent. The first list comes from
 * the local DBHelper database. Each onResume then fetches the user's entries from the server on a
 * background task, replaces the local table with them and rebuilds the adapter on the UI thread. A
 * long press opens a context menu to edit an entry, or to delete it on the server first and then
 * from the list and local table. A search box filters the shown rows by detail text and shows
 * their sub total, and banner ad rows can be spliced into the same list.
 */
package com.valnonix.hisabapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Screen activity; it also registers as an AdapterView item listener, whose handler opens map
 * navigation to an entry's stored location.
 */
public class ViewEntires extends SuperMainClass implements AdapterView.OnItemClickListener{

    //ad mob
    //Number of expenditure rows after which a banner ad will be placed
    public static final int ITEMS_PER_AD = 9;
    /**
     * Created with its unit id in onCreate, and a new request is loaded on every onResume.
     */
    private InterstitialAd mInterstitialAd;

    DBHelper mydb;
    SharedPreferences pref;
    RecyclerView recyclerView;
    /**
     * Holds Object, not Expenditure, so banner AdView rows can sit between expense rows in the
     * same list.
     */
    ArrayList<Object> exp_array_list= new ArrayList<Object>();
    Expenditure_Adapter adapter;
    ProgressDialog dialogProg;
    /**
     * Set on the background thread and read inside the Runnable it posts to the UI thread.
     */
    JSONArray jsonArrayHisabData = null;
    /**
     * Together with _month, taken from the intent extras "Year" and "Month"; when either is
     * missing the screen shows all entries.
     */
    String yeartoshow = "";
    String _month = "";
    /**
     * "0" stands for no valid session, both as the initial value and as the default when the
     * preference is absent.
     */
    String loggedinuser= "0";
    TextView totalinviewentires;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CONTACTS_ = 3;
    /**
     * Only read and reset by performBackgroundTask.onProgressUpdate.
     */
    private int progressStatus = 0;
    /**
     * Built with no fix, so its latitude and longitude stay 0.0 unless code elsewhere sets them;
     * it is sent with every delete request.
     */
    Location userCurrLoc= new Location("dummyLocation");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewentries);
        mydb = new DBHelper(this);

        pref = getSharedPreferences("HisabApp",MODE_PRIVATE);
        totalinviewentires = findViewById(R.id.totalinviewentires);

        //getting login session
        if(pref.contains("user_emp_id")){
            // A stored id of "0" is treated the same as a missing id. LoginActivity is started,
            // but this activity is not finished, so the rest of onCreate still runs.
            loggedinuser = pref.getString("user_emp_id", "0");
            if(loggedinuser.equals("0")){
                Toast.makeText(this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }else{
            Toast.makeText(this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

        //**Welcome Name
        if(pref.contains("display_name")){
            // The name is only used when the key exists, so the "0" default never reaches the
            // title.
            this.setTitle( "Welcome " + pref.getString("display_name", "0"));
        }

        // Initialize the mobile ads adMob SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        yeartoshow = getIntent().getStringExtra("Year");
        _month = getIntent().getStringExtra("Month");
        if(_month !=null){
            // getTwoDigitMonthNum returns "00" for a month it cannot map, and that value sends the
            // code to the show-all branch.
            String monthnum = mydb.getTwoDigitMonthNum(_month);
            if(yeartoshow != null && !yeartoshow.isEmpty() && !monthnum.equals("00")){

                Log.e("s","showing only " + yeartoshow+ " "+ monthnum);
                exp_array_list = mydb.getAllEntriesForMonthYear(Integer.parseInt(monthnum),yeartoshow);

                // The range always ends on day 31 whatever the month. For month "04" and year Y
                // the bounds are the strings "Y-04-01" and "Y-04-31", which the helper compares
                // against stored dates.
                totalinviewentires.setText("Total: "+mydb.getSumBetwDates(yeartoshow + "-" + monthnum + "-" + "01",yeartoshow + "-" + monthnum + "-" + "31"));
            }else {
                Log.e("s", "showing all ");
                exp_array_list = mydb.getAllEntries();
                totalinviewentires.setText("Total: "+mydb.getSum());
            }
        }else {
            Log.e("s", "showing all ");
            exp_array_list = mydb.getAllEntries();
            totalinviewentires.setText("Total: "+mydb.getSum());
        }

        // The same click listener is passed to every adapter this activity builds, so a row tap
        // behaves the same before and after a refresh or search.
        adapter = new Expenditure_Adapter(this,exp_array_list,expenditureViewItemClickListener);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Long presses on rows raise the context menu built in onCreateContextMenu; the row is
        // picked up later from adapter.contextPosition.
        registerForContextMenu(recyclerView);

        // Both permission requests go out from here on every creation until granted.
        verifyStoragePermissions(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    /**
     * This method is an click listener for Home back arrow
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
        }
        // The home arrow finishes the activity and is still passed to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds banner ads to the items list.
     */
    private void addAdMobBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = ITEMS_PER_AD; i <= exp_array_list.size(); i += ITEMS_PER_AD) {
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            exp_array_list.add(i, adView);
        }

        // Called only after every ad is inserted, because loading walks the same fixed index steps
        // the loop used.
        loadBannerAds();
    }

    /**
     * Sets up and loads the banner ads.
     */
    private void loadBannerAds() {
        // Load the first banner ad in the items list (subsequent ads will be loaded
        // automatically in sequence).
        loadBannerAd(ITEMS_PER_AD);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd(final int index) {

        // Ends the load chain once the next step runs past the list, for example index 27 in a
        // 22-item list.
        if (index >= exp_array_list.size()) {
            return;
        }

        Object item = exp_array_list.get(index);
        // The chain assumes an AdView at every multiple of ITEMS_PER_AD. If the list changes
        // between insert and load, this throws instead of casting a data row.
        if (!(item instanceof AdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad"
                    + " ad.");
        }

        final AdView adView = (AdView) item;

        // Set an AdListener on the AdView to wait for the previous banner ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The previous banner ad loaded successfully, call this method again to
                // load the next ad in the items list.
                loadBannerAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous banner ad failed to load. Call this method again to load
                // the next ad in the items list.
                Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                        + " load the next banner ad in the items list.");
                // A failed ad still moves the chain on, so one failure does not stop the later
                // banners.
                loadBannerAd(index + ITEMS_PER_AD);
            }
        });

        // Load the banner ad.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // Resume all the banner ads in the items list.
        for (Object item : exp_array_list) {
            // Only AdView items are resumed; Expenditure rows are skipped.
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                adView.resume();
            }
        }

        super.onResume();
        // Reset before reading so a session removed while paused shows as "0" rather than the old
        // id.
        loggedinuser = "0";
        pref = getSharedPreferences("HisabApp",MODE_PRIVATE);
        //getting login session
        if(pref.contains("user_emp_id")){
            loggedinuser = pref.getString("user_emp_id", "0");
        }else{
            Toast.makeText(this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
        }

        // Copied into a final local so the delayed Runnable keeps the id read now.
        final  String userid=  loggedinuser;

        // Fetch the entries from the server after a short delay
        if(dialogProg == null ||  !dialogProg.isShowing()){
            final android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new AsyncTask instance each time, since a task can be executed only once.
                    new performBackgroundTask().execute(userid);
                }
            },1500);
        }

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    //Context Menu on LongClick of ListView
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // A RecyclerView supplies no menu info: the adapter keeps the long-pressed row.
        final int position = adapter.contextPosition;
        // The cast assumes the pressed row is an Expenditure, not an AdView.
        final Expenditure exp = (Expenditure) adapter.listArray.get(position);
        if(item.getItemId() == R.id.action_delete){

            pref = getSharedPreferences("HisabApp",MODE_PRIVATE);

            String userid= "0";
            //getting login session
            if(pref.contains("user_emp_id")){
                userid = pref.getString("user_emp_id", "0");
            }else{
                Toast.makeText(this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
            }
            // DelExpfromServerandGetRes dismisses the dialog when it ends.
            dialogProg = ProgressDialog.show(ViewEntires.this, "", "Deleting Data from server......", true);
            final String requserid = userid;
            // The network call runs on a plain thread. Its results come back to the UI only
            // through runOnUiThread helpers.
            new Thread(new Runnable() {
                public void run() {
                    DelExpfromServerandGetRes(position, exp.ExpId, requserid, userCurrLoc);
                }
            }).start();
        }

        if(item.getItemId() == R.id.context_edit){
            // Unlike a row tap, this edit path adds the row's position as "itemposition".
            Intent intent_edit = Expenditure_Adapter.editIntent(this, exp).putExtra("itemposition",position);
            startActivity(intent_edit);
        }

        // Returns true for every item, so no other handler sees the context selection.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entries, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Ties the search widget to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filter entries by detail text and show their sub total
                ArrayList<Object> newlist = new ArrayList();
                float subtot = 0f;
                // Filters the full exp_array_list each time, not the previous result. An empty
                // query matches every row, since every string contains "". Each element is cast to
                // Expenditure, so the list must not hold ad rows here.
                for(Object ex:exp_array_list){
                    Expenditure exp = (Expenditure)ex;
                    // Case-insensitive match. The query is trimmed, the detail text is not: "
                    // FUEL" matches both "Fuel" and "fuel pump".
                    if(exp.ExpDetail.toLowerCase().contains(newText .toLowerCase().trim())){
                        newlist.add(exp);
                        try {
                            // Worked case: amounts 100 and 50.5 on matching rows give a sub total
                            // of 150.5. An amount that cannot be parsed adds nothing instead of
                            // ending the filter.
                            subtot+= Float.parseFloat(exp.ExpAmt.toString());
                        } catch (NumberFormatException e) {
                            subtot+= 0f;
                        }
                    }
                }
                totalinviewentires.setText("Sub Total: " + subtot);
                // Each keystroke swaps in a new adapter. Later context-menu positions refer to
                // this filtered list through adapter.listArray.
                adapter = new Expenditure_Adapter(ViewEntires.this,newlist,expenditureViewItemClickListener);
                recyclerView.setAdapter(adapter);
                // false leaves the SearchView's default query handling in place.
                return false;
            }
        });

        return true;
    }


    /**
     * Runs off the UI thread. It posts a form-encoded delete request and reports back through
     * runOnUiThread helpers.
     */
    void DelExpfromServerandGetRes(final int position, final String expId, final String userid, final Location userloc){

        try
        {
            final StringBuilder sbParams = new StringBuilder();
            sbParams.append("expid" + "=" + URLEncoder.encode(expId, charset));
            sbParams.append("&" + "requserid" + "=" + URLEncoder.encode(userid, charset));
            // userCurrLoc is never null here, so the coordinates are always sent, as 0.0 unless
            // the field was given a fix.
            if(userloc != null) {
                sbParams.append("&" + "Latitude" + "=" + URLEncoder.encode(userloc.getLatitude() + "", charset));
                sbParams.append("&" + "Longitude" + "=" + URLEncoder.encode(userloc.getLongitude() + "", charset));
            }

            String result = RetriveDataFromServer_Common(sbParams,"/appdelexpentandgetresfrmsrvr.php");

            if(result != null){
                Log.e("Hisab App",result);

                // Only the exact response "OK" counts as success. Any other text from the server
                // is shown as an error and nothing local changes.
                if(result.equals("OK")){
                    // The list and local row are removed only after the server confirms, so a
                    // failed request leaves the entry visible.
                    OnDeleteUpdListViewOtherThread(position,expId,result,userloc);
                    updateUiFromOtherThread("Exp Deleted from server");
                }
                else{
                    updateUiFromOtherThread("ERROR. Please try again");
                }
            }else{
                Log.e("Hisab App","Result str is null ");
                updateUiFromOtherThread("internet connection failed or server not responding");
            }
        }catch (UnsupportedEncodingException e) {

            Log.e("Hisab App","sbParams in thread: " + e.getMessage());
            updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
        }catch (Exception e) {

            Log.e("Hisab App",e.toString());
            updateUiFromOtherThread("internet connection failed or server not responding");
        }

        // Runs after every outcome because each exception is caught above, so the dialog is always
        // closed.
        dialogProg.dismiss();
    }

        /**
         * Called from performBackgroundTask.doInBackground. The request and parsing run on the
         * worker thread; every view and database change happens in the posted Runnable.
         */
        public void RetriveDataFromServer(String userid){

            try
            {
                final StringBuilder sbParams = new StringBuilder();
                sbParams.append("userid=" + URLEncoder.encode(userid, charset));

                String result = RetriveDataFromServer_Common(sbParams,"/appgethisabdatafromserver.php");

                if(result != null){
                    Log.e("Hisab App","Server Result:"+result);
                    // A null result from ParseData skips the update below without any message.
                    jsonArrayHisabData = ParseData(result);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Read on the UI thread after being set above.
                                if(jsonArrayHisabData != null){

                                    //Converts JsonArray to Expenditure by below method
                                    ArrayList<Object> pending = Expenditure.fromJson(jsonArrayHisabData,mydb);
                                    // The local table is emptied and then refilled from the server
                                    // copy before the list and total are read. An exception from
                                    // either call is only logged below.
                                    mydb.truncateHisabEntries();
                                    mydb.insertAllHisab(pending);
                                    // For the show-all branches this list is the one the adapter
                                    // shows. For a month view it is replaced at once by a fresh
                                    // database query.
                                    exp_array_list = pending;
                                    if(_month !=null){
                                        String monthnum = mydb.getTwoDigitMonthNum(_month);
                                        if(yeartoshow != null && !yeartoshow.isEmpty() && !monthnum.equals("00")){

                                            Log.e("s","showing only " + yeartoshow+ " "+ monthnum);
                                            // Reads the month back from the just-refilled table,
                                            // so the server copy is what gets filtered.
                                            exp_array_list = mydb.getAllEntriesForMonthYear(Integer.parseInt(monthnum),yeartoshow);
                                            adapter = new Expenditure_Adapter(ViewEntires.this,exp_array_list,expenditureViewItemClickListener);
                                            recyclerView.setAdapter(adapter);
                                            totalinviewentires.setText("Total: "+mydb.getSumBetwDates(yeartoshow + "-" + monthnum + "-" + "01",yeartoshow + "-" + monthnum + "-" + "31"));
                                        }else {
                                            Log.e("s", "showing all ");
                                            adapter = new Expenditure_Adapter(ViewEntires.this,pending,expenditureViewItemClickListener);
                                            recyclerView.setAdapter(adapter);
                                            totalinviewentires.setText("Total: "+mydb.getSum());
                                        }
                                    }else {
                                        Log.e("s", "showing all ");
                                        adapter = new Expenditure_Adapter(ViewEntires.this,pending,expenditureViewItemClickListener);
                                        recyclerView.setAdapter(adapter);
                                        totalinviewentires.setText("Total: "+mydb.getSum());
                                    }
                                }
                            }catch (Exception e){
                                // Any failure in conversion, the table refill or the view update
                                // is logged only, so the screen keeps its previous list.
                                Log.e("Hisab App","adapter.addAll(pending) Exception runOnUiThread: " + e.getMessage());
                            }
                        }
                    });
                }else{
                    Log.e("Hisab App","Result str is null ");
                    // A null response is reported as "No Data Found", and the current list stays.
                    updateUiFromOtherThread("No Data Found");
                }
            }catch (UnsupportedEncodingException e) {

                Log.e("Hisab App","sbParams in thread: " + e.getMessage());
                updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
            }catch (Exception e) {

                Log.e("Hisab App",e.toString());
                updateUiFromOtherThread("Internet connection failed or server not responding");
            }
        }


    /**
     * Lets worker threads show a Toast, which needs the UI thread.
     */
    private void updateUiFromOtherThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
            }
        });
    }
    private void OnDeleteUpdListViewOtherThread(final int position, final String expid,final String result,final Location userLoc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // position is the data index captured when the menu opened.
                exp_array_list.remove(adapter.listArray.remove(position));
                // filteredlistArray is trimmed at the same index, so the code expects it to line
                // up with listArray at that moment.
                adapter.filteredlistArray.remove(position);
                adapter.notifyDataSetChanged();
                // The local row goes only after the server's "OK", which keeps local data in step
                // with the server.
                mydb.deleteHisabEnt(expid);
            }
        });
    }

    /**
     * Storage is requested only when write access is missing, with READ_EXTERNAL_STORAGE and
     * WRITE_EXTERNAL_STORAGE in one request. Contacts is checked and requested on its own.
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

        permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CONTACTS,
                    REQUEST_CONTACTS_
            );
        }
    }


    /**
     * Carries one argument, the user id, to RetriveDataFromServer on the AsyncTask worker thread.
     */
    public class performBackgroundTask extends AsyncTask<String, Integer, Long> {

        /**
         * Created with the task in the Runnable posted to the main-thread handler, so it posts to
         * the main looper.
         */
        private Handler handler = new Handler();

        @Override
        protected void onPreExecute() {
            Log.e("Hisab App", "starting background job");
        }

        @Override
        protected Long doInBackground(String... params) {

            RetriveDataFromServer(params[0]);
            // The Long result is a fixed value; onPostExecute only logs.
            return 10L;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Wraps the shared counter back to 1 once it reaches 100.
                    if (progressStatus >= 100) {
                        progressStatus = 1;
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(Long result) {
            Log.e("Hisab App", "do in background complete");
        }
    }

    /**
     * onClick listener for expenditure rows, opens the entry for editing.
     */
    Expenditure_Adapter.ExpenditureViewItemClickListener expenditureViewItemClickListener = new Expenditure_Adapter.ExpenditureViewItemClickListener() {
        @Override
        public void onItemClicked(Expenditure expenditure) {
            // Sends only category, amount and detail, with no position and no entry id.
            Intent intent_edit = new Intent(ViewEntires.this,EditExpenditure.class);
            intent_edit.putExtra("catid",expenditure.CatId);
            intent_edit.putExtra("expamount",expenditure.ExpAmt);
            intent_edit.putExtra("expdetail",expenditure.ExpDetail);
            startActivity(intent_edit);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Expenditure ItemClickedExpObj = (Expenditure)adapterView.getItemAtPosition(i);

        // Starts Google Maps navigation to the entry's location
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+ItemClickedExpObj.userLoc.getLatitude() + "," + ItemClickedExpObj.userLoc.getLongitude());
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Restricting the intent to the Google Maps package means only that app can handle it.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
}
