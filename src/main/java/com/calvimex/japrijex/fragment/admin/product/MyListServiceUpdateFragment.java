package com.calvimex.japrijex.fragment.admin.product;

/**
 * The service form: its variants are edited in MyListServiceVariantUpdateDialog, which calls
 * loadItem() back once saved.
 */
public class MyListServiceUpdateFragment extends MyListFragment {
}
