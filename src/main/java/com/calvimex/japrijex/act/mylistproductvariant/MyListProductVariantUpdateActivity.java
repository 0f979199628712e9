package com.calvimex.japrijex.act.mylistproductvariant;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: filled by the images and variants issue
public class MyListProductVariantUpdateActivity extends AppCompatActivity {
}
