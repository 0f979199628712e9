package com.calvimex.japrijex.act.admin.product;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled by the images and variants issue
public class MyListActivity extends AppCompatActivity {
    public int getState() {
        return 0;
    }
}
