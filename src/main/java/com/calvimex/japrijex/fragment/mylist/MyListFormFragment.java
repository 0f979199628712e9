package com.calvimex.japrijex.fragment.mylist;

import androidx.fragment.app.Fragment;

// SKELETON: filled by the pickers issue
public class MyListFormFragment extends Fragment {
}
