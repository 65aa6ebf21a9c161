package com.valnonix.hisabapp;

import android.os.Bundle;

/**
 * About screen, opened from Home's menu.
 */
public class AboutUs extends SuperMainClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }
}
