/*
 * Decides what the main screen shows. With a stored login it goes straight to showFragment.
 * Otherwise LoginActivity runs first, and its result either shows the fragment or closes this
 * activity. showFragment builds a fragment from a class name carried in the launching intent and
 * falls back to MyListPlaceUpdateFragment. openFragment stacks further fragments in the same
 * container so Back pops them.
 */
package com.calvimex.japrijex.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.act.auth.LoginActivity;
import com.calvimex.japrijex.fragment.admin.product.MyListPlaceUpdateFragment;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantRequests;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;

/**
 * The launcher. Shows the fragment whose class EXTRA_SELECTED_FRAGMENT names, with the intent's
 * extras as its arguments, or the seller's place when none is named. Asks for a login first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar, so getSupportActionBar
        // returns it here rather than null.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a recreation the fragment manager restores the container's fragment itself, so the
        // login check and the first fragment run only on a fresh start.
        if (savedInstanceState == null) {
            if (new PrefManager(this).isLoggedIn()) {
                showFragment();
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), ConstantRequests.REQUEST_LOGIN);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ConstantRequests.REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                showFragment();
            } else {
                // Any result but RESULT_OK, such as leaving the login screen with Back, closes
                // this activity, so no fragment is shown without a login.
                finish();
            }
        }
    }

    private void showFragment() {
        String name = getIntent().getStringExtra(ConstantsExtras.EXTRA_SELECTED_FRAGMENT);
        if (name == null) {
            name = MyListPlaceUpdateFragment.class.getName();
        }
        // The factory creates the fragment from its class name through its no-argument
        // constructor.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        // Every intent extra becomes an argument, the fragment name included; an intent without
        // extras gives null arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Shows a fragment over the current one; Back returns to it.
     */
    public void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
