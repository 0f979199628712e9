package com.calvimex.japrijex.act.admin.product;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.fragment.admin.product.MyListFragment;
import com.calvimex.japrijex.fragment.admin.product.MyListServiceUpdateFragment;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;

/**
 * The item screen. An int EXTRA_SELECTED_TYPE of TYPE_SERVICE shows the service form. Without
 * EXTRA_SELECTED_LIST_ID the item is not saved yet (state 0), with it the item exists (state 1).
 */
public class MyListActivity extends AppCompatActivity {

    public static final int TYPE_SERVICE = 1;

    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list);

        state = getIntent().hasExtra(ConstantsExtras.EXTRA_SELECTED_LIST_ID) ? 1 : 0;

        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getIntExtra(ConstantsExtras.EXTRA_SELECTED_TYPE, 0) == TYPE_SERVICE
                    ? new MyListServiceUpdateFragment() : new MyListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public int getState() {
        return state;
    }
}
