package com.valnonix.hisabapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import hisabserver.HisabServer;

import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-in once per JVM and points the app at it; waits for worker threads. */
final class TestSupport {
    private static final AtomicInteger users = new AtomicInteger();

    private TestSupport() {
    }

    static synchronized String server() throws Exception {
        if (System.getProperty("hisab.server") == null) {
            int port = HisabServer.start(0).getAddress().getPort();
            System.setProperty("hisab.server", "http://127.0.0.1:" + port);
        }
        return System.getProperty("hisab.server");
    }

    /** Posts a form to the stand-in, as the app does, and returns its reply. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(server() + path).openConnection();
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
        String email = uniqueEmail();
        String id = post("/appdoregisterhisabandgetuserid.php", "username=Tester&regpassword=pw&regemail=" + email);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("HisabApp", 0).edit()
                .putString("user_emp_id", id).putString("display_name", email).commit();
        return id;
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
