package com.calvimex.japrijex.fragment.admin.product;

import androidx.fragment.app.Fragment;

// SKELETON: filled by the images and variants issue
public class MyListFragment extends Fragment {
    public void setImageIndex(int index) {
    }
}
