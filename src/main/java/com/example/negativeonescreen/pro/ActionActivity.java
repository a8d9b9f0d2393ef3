package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the page menu's action cell opens, outside the overlay. Nothing in the code tells
 * what it shows beyond its title.
 */
public class ActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.item_action_bar);
    }
}
