/*
 * Shows a confirmation dialog before opening a web address. Only the positive button sends a view
 * intent with the full address, and a short toast appears instead when no installed app can handle
 * it.
 */
package com.calvimex.japrijex.helper.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calvimex.japrijex.R;

import java.util.Locale;

public class Action {
    public static void openUrl(final Context context, final String url) {
        // Only the shown text is cut. A 45-character url displays its first 30 characters plus
        // "...", while the intent still gets all 45. The url must not be null, because length() is
        // read first.
        String textUrl = url.length() > 30 ? url.substring(0, 30) + "..." : url;
        String message = String.format(Locale.getDefault(), context.getString(R.string.open_url_confirmation_message), textUrl);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.open_url_confirmation_title))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(openUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, R.string.open_url_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .create();
        // Attached before show() so that the listener is in place when the dialog first appears.
        dialog.setOnShowListener(FunctionsGlobal.getDefaultOnShowListener(context, dialog));
        dialog.show();
    }
}
