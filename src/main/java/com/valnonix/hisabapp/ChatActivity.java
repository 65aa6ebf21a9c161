package com.valnonix.hisabapp;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The chat with the contact that StartChat passes as the extra TOCONTACT (a display name).
 */
public class ChatActivity extends SuperMainClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String toContact = getIntent().getStringExtra("TOCONTACT");
        setTitle(toContact);
        ((TextView) findViewById(R.id.txtChatWith)).setText("Chat with " + toContact);
    }
}
