/*
 * Checks StartChat's contact spinner and the hand-off to ChatActivity. A ContentProvider on the
 * contacts authority gives the activity fixed data: the Contacts URI returns one contact marked as
 * having a phone, and every other URI returns one phone number. The second test registers no
 * provider and expects a toast and no chat.
 */
package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChatTest {

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the exact Contacts URI gets the contact row; any other query, whatever its
            // selection, gets the phone cursor.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                // HAS_PHONE_NUMBER is 1, so the contact counts as having a phone.
                contacts.addRow(new Object[]{7, "Amina Khan", 1});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"+100200300"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are unused by these tests and do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void startChatListsContactsAndOpensChatWithTheChosenOne() {
        // Must be registered before the activity is built, so the activity's contact queries reach
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        StartChat startChat = Robolectric.buildActivity(StartChat.class).setup().get();
        // The spinner holds display names.
        assertEquals("Amina Khan", startChat.spinner.getSelectedItem());

        startChat.findViewById(R.id.btnStartChat).performClick();
        Intent started = shadowOf(startChat).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        // The name travels as TOCONTACT, and ChatActivity puts "Chat with " in front of it.
        assertEquals("Chat with Amina Khan", ((TextView) chat.findViewById(R.id.txtChatWith)).getText().toString());
    }

    @Test
    public void startChatWithNoContactsOpensNoChat() {
        // No provider is registered in this test.
        StartChat startChat = Robolectric.buildActivity(StartChat.class).setup().get();
        startChat.findViewById(R.id.btnStartChat).performClick();
        assertEquals("No contact to chat with", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(startChat).getNextStartedActivity());
    }
}
