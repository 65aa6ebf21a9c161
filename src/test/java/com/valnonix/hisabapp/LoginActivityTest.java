/*
 * Drives LoginActivity under Robolectric against the local server that TestSupport starts,
 * checking toasts, the "HisabApp" shared preferences session and the next started activity. Each
 * test opens a fresh login screen. The server runs once per JVM, so registrations use uniqueEmail
 * to avoid clashing with earlier tests.
 */
package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        // Runs before the activity is built, so the server is up and permissions are granted when
        // LoginActivity starts.
        TestSupport.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    /**
     * dialogProg is null until a request shows it; once it is set, the wait idles the main looper
     * until the dialog is dismissed, timing out after 15 seconds.
     */
    private void click(int button) throws Exception {
        login.findViewById(button).performClick();
        if (login.dialogProg != null) {
            TestSupport.waitUntil(() -> !login.dialogProg.isShowing());
        }
    }

    private SharedPreferences session() {
        // Mode 0 is MODE_PRIVATE; this is the preferences file loggedInUser also writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("HisabApp", 0);
    }

    private String startedActivity() {
        // getNextStartedActivity consumes the intent, so each call sees only starts since the last
        // call; null means nothing was started.
        Intent started = shadowOf(login).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void registerStoresSessionOpensHomeAndRefusesTheSameEmailTwice() throws Exception {
        String email = TestSupport.uniqueEmail();
        type(R.id.txtRegName, "Asha");
        type(R.id.txtRegPwd, "secret");
        // A malformed email is refused by the app before any request.
        type(R.id.txtRegEmail, "not-an-email");
        click(R.id.btnRegister);
        assertEquals("Please fill valid email id", ShadowToast.getTextOfLatestToast());

        type(R.id.txtRegEmail, email);
        click(R.id.btnRegister);
        assertEquals("Welcome " + email, ShadowToast.getTextOfLatestToast());
        assertEquals(email, session().getString("display_name", null));
        // The stored id differs from "0", the value logout writes, which shows registration saved
        // a real id.
        assertFalse(session().getString("user_emp_id", "0").equals("0"));
        assertEquals(MainActivity.class.getName(), startedActivity());

        // The fields are unchanged, so the same email is registered a second time.
        click(R.id.btnRegister);
        assertEquals("ERROR. Either you are already registered or contact administrator",
                ShadowToast.getTextOfLatestToast());
        // The successful start was consumed above, so null shows that the refused registration
        // started nothing.
        assertNull(startedActivity());
    }

    @Test
    public void loginRefusesAWrongPasswordThenStoresTheServersUserId() throws Exception {
        String email = TestSupport.uniqueEmail();
        // Registers straight on the server to learn the user id the login must store.
        String id = TestSupport.post("/appdoregisterhisabandgetuserid.php",
                "username=Ravi&regpassword=right&regemail=" + email);
        type(R.id.txtLoginUser, email);
        type(R.id.txtLoginPwd, "wrong");
        click(R.id.btnLogin);
        assertEquals("ERROR. Please try again or use correct credentials", ShadowToast.getTextOfLatestToast());
        // A failed login writes no id key at all.
        assertFalse(session().contains("user_emp_id"));
        assertNull(startedActivity());

        type(R.id.txtLoginPwd, "right");
        click(R.id.btnLogin);
        assertEquals(id, session().getString("user_emp_id", null));
        assertEquals(email, session().getString("display_name", null));
        assertEquals(MainActivity.class.getName(), startedActivity());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheServer() throws Exception {
        String email = TestSupport.uniqueEmail();
        type(R.id.txtLoginUser, "ravi@");
        click(R.id.btnForPwd);
        assertEquals("Please fill valid email id", ShadowToast.getTextOfLatestToast());

        type(R.id.txtLoginUser, email);
        // This email is not registered yet, so the server refuses it.
        click(R.id.btnForPwd);
        assertEquals("ERROR. Please try again or use correct emailid", ShadowToast.getTextOfLatestToast());

        // Registers the same email, so the next request succeeds.
        TestSupport.post("/appdoregisterhisabandgetuserid.php", "username=Ravi&regpassword=pw&regemail=" + email);
        click(R.id.btnForPwd);
        assertEquals("Please check your email id for password reset instruction ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedSessionGoesHomeLogoutEndsIt() throws Exception {
        // The screen from openLoginScreen was opened with no stored session and started nothing.
        assertNull(startedActivity());
        TestSupport.loggedInUser();
        // With a session stored, a new login screen goes straight to Home.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // Logout keeps the key and writes "0".
        assertEquals("0", session().getString("user_emp_id", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
        // With the "0" session, each of these screens sends the user back to login.
        for (Class<?> screen : new Class<?>[]{MainActivity.class, ViewEntires.class}) {
            android.app.Activity opened = Robolectric.buildActivity((Class<android.app.Activity>) screen).setup().get();
            assertEquals(LoginActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
