/*
 * Shows the logged-in user's expense entries in a list that is refreshed from a server each time
 * the screen resumes, and lets the user search, edit or delete an entry, or navigate to where it
 * was recorded. The user id is read from the "HisabApp" shared preferences. onResume waits 1.5
 * seconds and then runs a background task that posts the id to the server and parses the reply. On
 * the UI thread it then rebuilds the adapter and replaces the local table with the same entries. A
 * header row with no location is added first to the adapter, and the click and context-menu
 * handlers skip it. A delete runs the server call on a plain thread and, only on an "OK" reply,
 * removes the row from both the adapter and the local table.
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
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The activity is its own row-click listener, so taps on list rows arrive in onItemClick below.
 */
public class ViewEntiresold extends SuperMainClass  implements  AdapterView.OnItemClickListener {

    /**
     * Set on the background thread by RetriveDataFromServer and read by the UI-thread block it
     * posts; when it is null that block leaves the list untouched.
     */
    JSONArray jsonArrayHisabData = null;

    ExpenditureAdapter adapter;
    ListView lstHisabEnt;
    RecyclerView recyclerView;
    DBHelper mydb;
    /**
     * Created only when a delete starts; onResume skips starting a refresh while it is showing.
     */
    ProgressDialog dialogProg;
    private InterstitialAd mInterstitialAd;
    SharedPreferences pref;
    /**
     * "0" stands for no valid session; onResume resets it to "0" before reading the preferences
     * again.
     */
    String loggedinuser="0";
    private int progressStatus = 0;
    /**
     * Built with only a provider name and nothing here reassigns it, so its coordinates stay at
     * the Location defaults of 0.0 and every delete request carries them.
     */
    Location userCurrLoc = new Location("dummyLocation");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewentries);

        mydb = new DBHelper(this);

        pref = getSharedPreferences("HisabApp", MODE_PRIVATE); // 0 - for private mode
        // A missing key or a stored "0" shows a toast and starts the login screen, but setup below
        // still runs because nothing here finishes this activity.
        if(pref.contains("user_emp_id")) {
            String loggedUser = pref.getString("user_emp_id", "0");
            loggedinuser=loggedUser;
            if(loggedUser.equals("0")) {
                Toast.makeText(ViewEntiresold.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
                Intent i=new Intent(ViewEntiresold.this,LoginActivity.class);
                startActivity(i);
            }
        }
        else {
            Toast.makeText(ViewEntiresold.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
            Intent i=new Intent(ViewEntiresold.this,LoginActivity.class);
            startActivity(i);
        }

        // Without a stored display name the activity keeps its default title.
        if(pref.contains("display_name")) {
            setTitle("Welcome " + pref.getString("display_name", "0"));
        }


        // The completion listener is empty, so nothing here waits for the ads SDK to be ready.
        MobileAds.initialize(this, new
                OnInitializationCompleteListener() {
                    @Override
                    public void  onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        
        recyclerView = findViewById(R.id.recyclerView);

        // The interstitial is only created here; a fresh ad is requested in each onResume.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        ArrayList<Expenditure> arrayOfHisabEnt = new ArrayList<Expenditure>();
        // The adapter starts on an empty list that later refreshes clear and refill.
        adapter = new ExpenditureAdapter(this, arrayOfHisabEnt);
        lstHisabEnt = findViewById(R.id.lstHisabEnt);
        lstHisabEnt.setAdapter(adapter);

        lstHisabEnt.setOnItemClickListener(this);



        registerForContextMenu(lstHisabEnt);
        // Header row: its null location is what the click and context-menu handlers test to tell
        // it from a real entry.
        Expenditure emptyExp =new Expenditure("ID", "Exp", 0f, "Date", "UserId", null, "Category");
        adapter.add(emptyExp);

        // Its return value is not used; the visible list is filled by the server refresh that
        // onResume starts.
        mydb.getAllEntries();

        // Asks for storage and contacts permissions once the views are set up.
        verifyStoragePermissions(this);


    }

    @Override
    public void onResume() {
        super.onResume();

        // Resetting first keeps a removed preference from leaving an old id in place; with the key
        // missing, the refresh still runs and sends "0".
        loggedinuser="0";
        pref = getSharedPreferences("HisabApp", MODE_PRIVATE); // 0 - for private mode
        if(pref.contains("user_emp_id"))
            loggedinuser = pref.getString("user_emp_id","0");
        else
            Toast.makeText(ViewEntiresold.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();

        final String userid=loggedinuser;

        // dialogProg is null before any delete and shows only while one is running. The Handler is
        // created on the main thread, so after 1500 ms execute is called there.
        if(dialogProg==null || dialogProg.isShowing()==false){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new performBackgroundTask().execute(userid);
                }
            }, 1500);
        }

        // A new ad request is made on every resume, not only on the first.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The header row (the only row without a location) is no entry to delete or edit.
        if (adapter.getItem(((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position).userLoc == null) return true;

        if (item.getItemId()==R.id.action_delete) {
            // The position from the context-menu info is the row's index in the adapter, header
            // included.
            final int itemposition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
            final  String expid=adapter.getItem(itemposition).ExpId;

            Toast.makeText(getApplicationContext(), "delete fill Detail of Exp" + expid, Toast.LENGTH_LONG).show();

            final String userid;
            // The id is read fresh for the request; if the key is missing, the delete is still
            // sent with "0".
            pref = getSharedPreferences("HisabApp", MODE_PRIVATE); // 0 - for private mode
            if(pref.contains("user_emp_id"))
                userid = pref.getString("user_emp_id","0");
            else {
                Toast.makeText(ViewEntiresold.this, "Invalid Login Session, Please try relogin or contact administrator", Toast.LENGTH_LONG).show();
                userid="0";
            }

            // An indeterminate, non-cancellable-looking spinner; DelExpfromServerandGetRes
            // dismisses it after any outcome, success or failure.
            dialogProg = ProgressDialog.show(ViewEntiresold.this, "", "Deleting Data from server......", true);

            // The server call blocks, so it runs off the UI thread; its results come back through
            // runOnUiThread.
            new Thread(new Runnable() {
                public void run() {
                    DelExpfromServerandGetRes(itemposition, expid, userid,userCurrLoc);
                }
            }).start();
        }

        // The entry's fields go to the edit screen as extras; the amount is sent as its string
        // form and the user id comes from the field, not from a fresh preference read.
        if (item.getItemId()==R.id.context_edit) {
            final int itemposition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
            final  String expid=adapter.getItem(itemposition).ExpId;
            final String expdetail=adapter.getItem(itemposition).ExpDetail;
            final String expamount=adapter.getItem(itemposition).ExpAmt.toString();
            final String catid=adapter.getItem(itemposition).CatId;

            Intent i=new Intent(ViewEntiresold.this,EditExpenditure.class);
            i.putExtra("itemposition",itemposition); //its index position in listview not id
            i.putExtra("expid",expid);
            i.putExtra("expdetail",expdetail);
            i.putExtra("expamount",expamount);
            i.putExtra("catid",catid);

            i.putExtra("userid",loggedinuser);

            startActivity(i);
        }


        // Returning true marks every selected item as handled, including ones matched by neither
        // branch.
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_entries, menu);

        // The search view is tied to this activity's searchable configuration, and the keyboard
        // shows a Done action.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);


        // Both submit and each text change run the adapter's filter, so the list narrows as the
        // user types; returning false leaves the view's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }


        });



        return true;
    }
    /**
     * Runs the server refresh off the UI thread; the Long result is only there to satisfy the
     * AsyncTask signature and onPostExecute ignores it.
     */
    public class performBackgroundTask extends AsyncTask<String, Integer, Long> {
        private Handler handler = new Handler();

        @Override
        protected void onPreExecute() {
            Log.e("Hisab App", "starting background job");
        }

        @Override
        protected Long doInBackground(String... params) {
            // params[0] is the user id that onResume passed to execute.
            RetriveDataFromServer(params[0]);
            return 10L;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handler.post(new Runnable() {
                @Override
                public void run() {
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
     * Sends the delete request and reports the outcome with toasts. With ExpId "12", user "7" and
     * the default location, the body is "expid=12&requserid=7&Latitude=0.0&Longitude=0.0".
     */
    void DelExpfromServerandGetRes(final int itemPosition, final String ExpId, final String requsrid, final Location currLoc){

        try {
            StringBuilder sbParams = new StringBuilder();

            sbParams.append("expid").append("=")
                    .append(URLEncoder.encode(ExpId, charset));
            sbParams.append("&").append("requserid").append("=")
                    .append(URLEncoder.encode(requsrid, charset));
            if (currLoc != null) {
                sbParams.append("&").append("Latitude").append("=")
                        .append(URLEncoder.encode("" + currLoc.getLatitude(), charset));
                sbParams.append("&").append("Longitude").append("=")
                        .append(URLEncoder.encode("" + currLoc.getLongitude(), charset));
            }

            // A null result is treated as a network or server failure; only the exact reply "OK"
            // counts as a successful delete, and any other reply leaves the row in place.
            String resultstr = RetriveDataFromServer_Common(sbParams,"/appdelexpentandgetresfrmsrvr.php");

            if (resultstr != null) {
                Log.e("Hisab App", resultstr);
                if (resultstr.equals("OK")) {
                    // The row and the local entry are removed on the UI thread before the success
                    // toast is posted.
                    OnDeleteUpdListViewOtherThread(itemPosition, ExpId, resultstr,currLoc);
                    updateUiFromOtherThread("Exp Deleted from server");
                } else {
                    updateUiFromOtherThread("ERROR. Please try again");
                }
            } else {
                Log.e("Hisab App", "Result str is null ");
                updateUiFromOtherThread("internet connection failed or server not responding");
            }

        } catch (UnsupportedEncodingException e) {
            Log.e("Hisab App", "sbParams in thread: " + e.getMessage());
            updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
        } catch (Exception e) {
            Log.e("Hisab App", e.toString());
            updateUiFromOtherThread("internet connection failed or server not responding");
        }

        // Reached after every branch and both catch blocks, so the spinner closes whether the
        // delete worked or not.
        dialogProg.dismiss();

    }


    /**
     * Runs on the AsyncTask's worker thread. The user id is form-encoded and posted, the reply is
     * parsed into jsonArrayHisabData, and the list rebuild is posted to the UI thread.
     */
    public void RetriveDataFromServer(final String userid){

        try
        {
            StringBuilder sbParams = new StringBuilder();

            sbParams.append("userid").append("=")
                    .append(URLEncoder.encode(userid, charset));

            String resultstr = RetriveDataFromServer_Common(sbParams,"/appgethisabdatafromserver.php");

            if(resultstr != null)
            {

                Log.e("Hisab App", "Server Result:"+resultstr);


                // Parsing runs here, off the UI thread; only the adapter and database work is
                // posted.
                jsonArrayHisabData =  ParseData(resultstr);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                           if (jsonArrayHisabData != null) {
                                // fromJson looks up each entry's category name in the local
                                // category table, which truncateHisabEntries leaves as it is.
                                ArrayList<Object> pending = Expenditure.fromJson(jsonArrayHisabData,mydb);
                                // After this block the adapter holds the header row, then the
                                // server's entries, and the local table holds those entries.
                                adapter.clear();
                                // The header is re-added after clear so it stays the first row on
                                // every refresh.
                                Expenditure emptyExp =new Expenditure("ID", "Exp", 0f, "Date", "UserId", null, "Category");
                                adapter.add(emptyExp);
                                for (Object exp : pending) adapter.add((Expenditure) exp);

                                // The table is emptied before the insert, so it mirrors only the
                                // latest server reply rather than merging with older rows.
                                mydb.truncateHisabEntries();
                                mydb.insertAllHisab(pending);

                            }
                        }catch (Exception e)
                        {
                            // Failures in the rebuild are only logged; the user sees no toast.
                            Log.e("Hisab App", "adapter.addAll(pending) Exception runOnUiThread: " + e.getMessage());
                        }
                    }
                });


            }
            else
            {
                Log.e("Hisab App", "Result str is null ");
                // A null reply keeps the current list and local table as they are.
                updateUiFromOtherThread("No Data Found");
            }

        }catch (UnsupportedEncodingException e) {
            Log.e("Hisab App", "sbParams in thread: " + e.getMessage());
            updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Hisab App", e.toString());
            updateUiFromOtherThread("Internet connection failed or server not responding");
        }

    }

    /**
     * Lets worker threads show a toast by posting it to the UI thread, using the application
     * context.
     */
    private void updateUiFromOtherThread(final String msg){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    private void OnDeleteUpdListViewOtherThread(final int itemposition,final String expid, final String response,final Location currLoc){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Removes by the position captured when the menu opened; the adapter and the local
                // table change together on the UI thread.
                adapter.remove(adapter.getItem(itemposition));
                mydb.deleteHisabEnt(expid);
            }
        });
    }


/**
 * Opens turn-by-turn navigation to the entry's saved location. With latitude 12.5 and longitude
 * 77.25 the URI is "google.navigation:q=12.5,77.25"; setPackage limits the intent to the Maps app.
 */
public  void onItemClick(AdapterView<?>  parent,  View view, int position,  long id) {
    Expenditure selectedExp=(Expenditure) parent.getItemAtPosition(position);
    // The header row has no location and leads nowhere.
    if (selectedExp.userLoc == null) return;

    String uri = "google.navigation:q=" + selectedExp.userLoc.getLatitude() + "," + selectedExp.userLoc.getLongitude();

    // Construct a Uri object from the navigation string
    Uri gmmIntentUri = Uri.parse(uri);

    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);


    mapIntent.setPackage("com.google.android.apps.maps");

    startActivity(mapIntent);

}

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    // Contacts permission request code
    private static final int REQUEST_CONTACTS_ = 3;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Checks if the app has permission to write to device storage and to read contacts.
     * For each missing permission the user will be prompted to grant it.
     */

    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permissionStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only write access is checked, but both read and write are requested together under code
        // 1; contacts are checked and requested separately under code 3.
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

        int permissionContacts = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);

        if (permissionContacts != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_CONTACTS,
                    REQUEST_CONTACTS_
            );
        }
    }
}
