package com.valnonix.hisabapp;

/**
 * Shared constants. A stored PREFUSER_USERID of "0" means no one is logged in.
 */
public interface MainClass {

    //App detials; the system property hisab.server points the app at another server
    public final static String WebBaseURL = System.getProperty("hisab.server", "https://hisab-server.example");

    //TAG
    public final static String TAG = "Hisab App";

    //Pref
    public final static String APPNAMEFORPREF = "HisabApp";
    public final static String PREFUSER_USERID="user_emp_id";
    public final static String PREFUSERFULLNAME="display_name";

}
