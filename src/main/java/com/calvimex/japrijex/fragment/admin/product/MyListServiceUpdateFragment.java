package com.calvimex.japrijex.fragment.admin.product;

// SKELETON: filled by the images and variants issue
public class MyListServiceUpdateFragment extends MyListFragment {
}
