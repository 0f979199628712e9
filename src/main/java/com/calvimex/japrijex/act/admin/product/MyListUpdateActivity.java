package com.calvimex.japrijex.act.admin.product;

/**
 * The item screen for an existing item.
 */
public class MyListUpdateActivity extends MyListActivity {
}
