/*
 * Small helpers shared by the screens: a connectivity check, a tint for dialog buttons, default
 * Glide image options and hiding the keyboard.
 */
package com.calvimex.japrijex.helper.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.RequestOptions;
import com.calvimex.japrijex.R;

public class FunctionsGlobal {

    public static boolean isOnline(Context context) {
        // A null active network means no connection; a network that exists but is not connected
        // also counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Colours the dialog's buttons in the app's colour once it shows.
     */
    public static DialogInterface.OnShowListener getDefaultOnShowListener(final Context context, final AlertDialog dialog) {
        // The buttons exist only once the dialog has been created, so they are coloured from the
        // show callback rather than up front.
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                CustomColor.changeTextColor(context, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                CustomColor.changeTextColor(context, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            }
        };
    }

    public static RequestOptions defaultRequestOptions() {
        // The same drawable shows while the image loads and when loading fails.
        return new RequestOptions().placeholder(R.drawable.ic_add_picture).error(R.drawable.ic_add_picture);
    }

    public static void HideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to use, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
