/*
 * Robolectric tests of Action.openUrl, which asks for confirmation in an AlertDialog before
 * opening a link. The dialog's message shows only the first 30 characters of the URL. Yes starts
 * an ACTION_VIEW intent with the full URL, or shows a toast when no app resolves it. Cancel starts
 * nothing.
 */
package com.calvimex.japrijex.helper.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {

    /**
     * At 45 characters this URL is longer than the 30 the message shows, so the cut is visible.
     */
    private static final String URL = "https://example.com/products/summer-sale?x=12";

    private AlertDialog open(AppCompatActivity activity) {
        // An appcompat AlertDialog needs an AppCompat theme on its context, so one is set before
        // the dialog is built.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Action.openUrl(activity, URL);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Open " + URL.substring(0, 30) + "...?", message.getText().toString());
        return dialog;
    }

    @Test
    public void yesOpensTheFullUrl() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Guards the truncation case: a URL of 30 characters or fewer would not show the cut.
        assertEquals(45, URL.length());
        open(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With activity checking off, which is the default, Robolectric records the started intent
        // even though no activity resolves it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
    }

    @Test
    public void yesWithNoAppForTheLinkShowsAMessage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With checking on, startActivity throws ActivityNotFoundException when nothing resolves,
        // so the expected toast shows that openUrl catches that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        open(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("No app on this device can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelStartsNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
