package com.calvimex.japrijex.fragment.admin.product;

// SKELETON: filled by the pickers issue
public class MyListFormFragment extends com.calvimex.japrijex.fragment.mylist.MyListFormFragment {
}
