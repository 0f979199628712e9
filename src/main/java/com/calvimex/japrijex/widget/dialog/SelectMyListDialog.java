package com.calvimex.japrijex.widget.dialog;

import androidx.fragment.app.DialogFragment;

// SKELETON: filled by the pickers issue
public class SelectMyListDialog extends DialogFragment {
}
