package com.valnonix.hisabapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import hisabserver.HisabServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in once per JVM and points the app at it, grants the app's permissions
 * (as the user would), and waits for worker threads.
 */
final class TestSupport {
    private static final AtomicInteger users = new AtomicInteger();

    private TestSupport() {
    }

    static synchronized void start() throws Exception {
        if (System.getProperty("hisab.server") == null) {
            int port = HisabServer.start(0).getAddress().getPort();
            System.setProperty("hisab.server", "http://127.0.0.1:" + port);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    /** Posts a form to the stand-in, as the app does, and returns its reply. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("hisab.server") + path).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    static String uniqueEmail() {
        return "user" + users.incrementAndGet() + "x" + System.nanoTime() + "@example.com";
    }

    /** Registers a user on the stand-in and stores the session as the login screen does. */
    static String loggedInUser() throws Exception {
        start();
        String email = uniqueEmail();
        String id = post("/appdoregisterhisabandgetuserid.php", "username=Tester&regpassword=pw&regemail=" + email);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("HisabApp", 0).edit()
                .putString("user_emp_id", id).putString("display_name", email).commit();
        return id;
    }

    /** Stores the server's categories locally, as Home does when it opens. */
    static void storeServerCategories(DBHelper db) throws Exception {
        String categories = post("/appgethisabcatefromserver.php", "");
        db.insertAllHisabCategories(Category.fromJson(new JSONObject(categories).getJSONArray("item")));
    }

    /** Lays the list out on a 480x800 screen and returns the view of the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on the view, as a finger gives it to the list that holds it. */
    static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
