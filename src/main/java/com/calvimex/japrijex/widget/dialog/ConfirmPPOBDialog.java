package com.calvimex.japrijex.widget.dialog;

import androidx.fragment.app.DialogFragment;

// SKELETON: filled by the PPOB issue
public class ConfirmPPOBDialog extends DialogFragment {
    public void init(int total, String code, String customerNo, String viewUid, int mode) {
    }
}
