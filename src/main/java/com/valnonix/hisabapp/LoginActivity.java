/*
 * Lets a user sign in, register or request a password reset against the server, and goes straight
 * to MainActivity when a saved user id exists. Each button's click branch validates fields on the
 * UI thread, shows a progress dialog, and starts a thread that posts form-encoded parameters
 * through RetriveDataFromServer_Common from the parent class. A reply of "ERROR" becomes a failure
 * toast. Any other reply to login or registration is saved as user_emp_id in the "HisabApp"
 * preferences before MainActivity opens. Background work reaches the screen only through
 * updateUiFromOtherThread, and each request method dismisses the shared dialog when it ends.
 */
package com.valnonix.hisabapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

public class LoginActivity extends SuperMainClass implements View.OnClickListener {
    Button btnLogin, btnRegister, btnForPwd;

    EditText txtLoginUser ;
    EditText txtLoginPwd ;

    EditText txtRegEmail ;
    EditText txtRegName;
    EditText txtRegPwd ;


    JSONArray jsonArrayHisabData = null;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

    /**
     * One field serves all three requests. The click branch assigns it before starting the thread,
     * and the thread's method dismisses whatever dialog the field holds when it finishes.
     */
    ProgressDialog dialogProg;

    private AdView adViewLogin;

    /**
     * Holds user_emp_id and display_name, which are written after a successful login or
     * registration and read in onCreate.
     */
    SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The completion callback is empty, and the banner request below is issued without waiting
        // for initialisation.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnForPwd = findViewById(R.id.btnForPwd);

        txtLoginPwd = findViewById(R.id.txtLoginPwd);
        txtLoginUser = findViewById(R.id.txtLoginUser);

        txtRegEmail = findViewById(R.id.txtRegEmail);
        txtRegName = findViewById(R.id.txtRegName);
        txtRegPwd = findViewById(R.id.txtRegPwd);


        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForPwd.setOnClickListener(this);

        adViewLogin = findViewById(R.id.adViewLogin);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewLogin.loadAd(adRequest);


        pref = getSharedPreferences("HisabApp", MODE_PRIVATE);
        // A saved id other than "0" counts as an existing session, so MainActivity opens at once.
        // A missing key or a stored "0" keeps the login screen.
        if (pref.contains("user_emp_id")){
            String myemployeeid = pref.getString("user_emp_id", "0");
            if (!myemployeeid.equals("0")) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The three checks are separate ifs compared by view identity, so only the clicked
        // button's branch does anything. Login only checks that both fields are filled; the
        // username is sent untrimmed and is not matched against emailPattern.
        if (view == btnLogin) {
            final String username = txtLoginUser.getText().toString();
            final String logpassword = txtLoginPwd.getText().toString();

            if (username.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Email Id", Toast.LENGTH_SHORT);
                toast.show();
            } else if (logpassword.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Password", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // The request runs on a new thread so the network call stays off the UI thread,
                // while the indeterminate dialog covers the screen.
                dialogProg = ProgressDialog.show(LoginActivity.this, "", "Logging in ......", true);
                new Thread(new Runnable() {
                    public void run() {
                        LoginCheckFromServerandGetId(username, logpassword);
                    }
                }).start();
            }
        }

        if (view == btnForPwd) {
            // Password reset reads the login email field, not the registration one, and trims it
            // before the pattern check.
            final String regemail = txtLoginUser.getText().toString().trim();

            if (regemail.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Email Id", Toast.LENGTH_SHORT);
                toast.show();
            } else if (!regemail.trim().matches(emailPattern)) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill valid email id", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                dialogProg = ProgressDialog.show(LoginActivity.this, "", "Working on ......", true);
                new Thread(new Runnable() {
                    public void run() {
                        ForgetPwdPrg(regemail);
                    }
                }).start();
            }
        }


        if (view == btnRegister) {
            final String regemail = txtRegEmail.getText().toString().trim();
            final String regname = txtRegName.getText().toString();
            final String regpassword = txtRegPwd.getText().toString();

            // Checks run in the order email, password, name, then email format, so only the first
            // failing rule is reported.
            if (regemail.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Email Id", Toast.LENGTH_SHORT);
                toast.show();
            } else if (regpassword.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Password", Toast.LENGTH_SHORT);
                toast.show();
            } else if (regname.isEmpty()) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill Name", Toast.LENGTH_SHORT);
                toast.show();
            }else if (!regemail.trim().matches(emailPattern)) {
                Toast toast = Toast.makeText(LoginActivity.this, "Please fill valid email id", Toast.LENGTH_SHORT);
                toast.show();
            }

            else {
                dialogProg = ProgressDialog.show(LoginActivity.this, "", "Registerring ......", true);
                new Thread(new Runnable() {
                    public void run() {
                        RegiterToServerandGetId(regemail, regname,regpassword);
                    }
                }).start();
            }
        }
    }

    /**
     * Sends username=<name>&regpassword=<password>&regemail=<email>, with each value URL-encoded
     * in the inherited charset. A null reply means the request failed, "ERROR" means the server
     * refused, and any other text is taken as the new user id. The dismiss after both catches runs
     * for every one of these outcomes and for caught exceptions.
     */
    void RegiterToServerandGetId(String regemail, String regname,String regpassword) {
        try {
            // Set up the parameters for the php request.
            StringBuilder sbParams = new StringBuilder();
            sbParams.append("username");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(regname, charset));
            sbParams.append("&");

            sbParams.append("regpassword");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(regpassword, charset));
            sbParams.append("&");

            sbParams.append("regemail");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(regemail, charset));


            String result_str = RetriveDataFromServer_Common(sbParams, "/appdoregisterhisabandgetuserid.php");
            if (result_str != null) {
                Log.e("Hisab App", result_str);


                if (result_str.equals("ERROR")) {

                    updateUiFromOtherThread("ERROR. Either you are already registered or contact administrator");
                } else {
                    // commit writes synchronously on this background thread, so the id and the
                    // email used as display_name are stored before MainActivity is started.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("user_emp_id", result_str);
                    editor.putString("display_name", regemail);
                    editor.commit();

                    updateUiFromOtherThread("Welcome " + regemail);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);

                }
            } else {
                Log.e("Hisab App", "Result str is null ");
                updateUiFromOtherThread("internet connection failed or server not responding");
            }
        } catch (UnsupportedEncodingException e) {
            // This handler must precede the general Exception catch, because
            // UnsupportedEncodingException is a subclass and would otherwise be unreachable.
            Log.e("Hisab App", "sbParams in thread: " + e.getMessage());
            updateUiFromOtherThread("sbParams in thread: " + e.getMessage());
        } catch (Exception e) {
            Log.e("Hisab App", e.toString());
            updateUiFromOtherThread("internet connection failed or server not responding");
        }

        //Since this should run last, always dismissdialog
        dialogProg.dismiss();
    }


    /**
     * Follows the same flow as registration, but with username and logpassword. On success the
     * typed, untrimmed username is saved as display_name.
     */
    void LoginCheckFromServerandGetId(String username, String logpassword) {
        try {
            // Set up the parameters for the php request.
            StringBuilder sbParams = new StringBuilder();
            sbParams.append("username");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(username, charset));
            sbParams.append("&");

            sbParams.append("logpassword");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(logpassword, charset));

            String result_str = RetriveDataFromServer_Common(sbParams, "/appdologinhisabandgetuserid.php");
            if (result_str != null) {
                Log.e("Hisab App", result_str);


                if (result_str.equals("ERROR")) {

                    updateUiFromOtherThread("ERROR. Please try again or use correct credentials");
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("user_emp_id", result_str);
                    editor.putString("display_name", username);
                    editor.commit();

                    updateUiFromOtherThread("Welcome " + username);
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);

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
        //Since this should run last, always dismissdialog
        dialogProg.dismiss();
    }


    /**
     * Sends only username=<email>. Unlike the other two requests, it writes nothing to preferences
     * and never leaves the screen, so the reply only decides which toast appears.
     */
    void ForgetPwdPrg(String username) {
        try {
            // Set up the parameters for the php request.
            StringBuilder sbParams = new StringBuilder();
            sbParams.append("username");
            sbParams.append("=");
            sbParams.append(URLEncoder.encode(username, charset));

            String result_str = RetriveDataFromServer_Common(sbParams, "/appdoforpwdrunprg.php");
            if (result_str != null) {
                Log.e("Hisab App", result_str);

                if (result_str.equals("ERROR")) {
                    updateUiFromOtherThread("ERROR. Please try again or use correct emailid");
                } else {
                    updateUiFromOtherThread("Please check your email id for password reset instruction ");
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
        //Since this should run last, always dismissdialog
        dialogProg.dismiss();
    }

    private void updateUiFromOtherThread(final String displaymessage) {
        // A toast needs a thread with a Looper, so the request threads cannot show one directly.
        // Creation and display are posted to the UI thread here, using the application context.
        runOnUiThread(new Runnable() {
            public void run() {
                Context context = getApplicationContext();
                // Create and show the toast message
                Toast toastResponse = Toast.makeText(context, displaymessage, Toast.LENGTH_LONG);
                toastResponse.show();
            }
        });
    }
}
