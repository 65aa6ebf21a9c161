package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    String userId;

    @Before
    public void logIn() throws Exception {
        userId = TestSupport.loggedInUser();
    }

    @Test
    public void aboutItemOpensAboutScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_about);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AboutUs.class, started).setup();
    }
}
