package com.calvimex.japrijex.fragment.component;

import androidx.fragment.app.Fragment;

// SKELETON: filled by the PPOB issue
public class ComponentPPOBBillFragment extends Fragment {
    public void sendData(String code, String name) {
    }
}
