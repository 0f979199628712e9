package com.calvimex.japrijex.fragment.admin.product;

import androidx.fragment.app.Fragment;

// SKELETON: filled by the place issue
public class MyListPlaceUpdateFragment extends Fragment {
}
