/*
 * Lets the user pick a device contact by display name and opens ChatActivity for that name. Each
 * time the screen starts, getAllContacts reads the contacts provider into a list that backs the
 * spinner, so the choices follow contact changes made while the screen was hidden. The button
 * handler reads the spinner's current choice and passes it as the TOCONTACT extra. The screen also
 * loads a banner ad.
 */
package com.valnonix.hisabapp;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class StartChat extends SuperMainClass implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    private AdView mAdView;
    Button btnStartChat;
    ProgressDialog dialogProg;
    Spinner spinner;
    /**
     * Holds display names only, in provider order; two contacts with the same name give two equal
     * entries.
     */
    ArrayList contactNames;
    SharedPreferences pref;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startchat);
        spinner = findViewById(R.id.spinnerContact);

        btnStartChat= findViewById(R.id.btnStartChat);
        btnStartChat.setOnClickListener(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView_startchat);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    @Override
    protected void onStart() {
        super.onStart();

         // Reloaded on every start rather than once in onCreate, so each return to the screen
         // costs a full contacts query.
         contactNames =getAllContacts();

        // simple_list_item_1 with text1 shows each entry's toString, which here is the name
        // itself.
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                  android.R.layout.simple_list_item_1, android.R.id.text1, contactNames);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v==btnStartChat){
            // With no contacts on the device there is no selection, and no one to chat with.
            if (spinner.getSelectedItem() == null) {
                Toast.makeText(this, "No contact to chat with", Toast.LENGTH_SHORT).show();
                return;
            }

            // The extra carries the display name, not the contact id, so ChatActivity gets only
            // the text shown in the spinner.
            String tocontactID = spinner.getItemAtPosition(spinner.
                    getSelectedItemPosition()).toString();
            Toast.makeText(spinner.getContext(), tocontactID, Toast.LENGTH_SHORT).show();

            Intent startChatIntent=new Intent(this,ChatActivity.class);
            startChatIntent.putExtra("TOCONTACT",tocontactID);
            startActivity(startChatIntent);

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void showSelectedNumber(int type, String number) {
        // Shows the pair as "type: number" in a long toast.
        Toast.makeText(this, type + ": " + number, Toast.LENGTH_LONG).show();
    }


    /**
     * Getting all contact names and return them in ArrayList
     * @return ArrayList
     */

    private ArrayList getAllContacts()
    {
        // Raw ArrayList that receives only String names.
        ArrayList nameList = new ArrayList<>();
        // get the contacts

        ContentResolver cr = getContentResolver();
        // A null projection asks for all columns of every contact; the cursor can be null, which
        // the checks below treat as no contacts.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        // if the count is > 0 the contacts were found
        if ((cur != null ? cur.getCount() : 0) > 0) {
            // loop through all the contacts
            while (cur != null && cur.moveToNext()) {
                // get the contact id
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));

                // get the contacts name
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // Added before the phone check, so contacts without a number still appear in the
                // list.
                nameList.add(name);


                // has phone number, then read all of them
                if (cur.getInt(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // create the inner loop for getting all the phone numbers
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                                    " = ?",
                            new String[]{id}, null);

                    // Walks only this contact's phone rows, matched by binding its id to the
                    // CONTACT_ID placeholder of the inner query.
                    while (pCur.moveToNext()) {
                        // get the phone number
                        String phone = pCur.getString(
                                pCur.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    // Closed once per contact, so inner cursors do not pile up across the outer
                    // loop.
                    pCur.close();
                }
            }
        }
        // Reached on both the empty and the non-empty path; a null cursor skips the close.
        if (cur != null) {
            cur.close();
        }
        return nameList;
    }



}
