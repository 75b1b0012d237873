/*
 * Runs only the base activity's creation and sets no content layout of its own.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;

/**
 * SMS manager screen
 */
public class SmsManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
