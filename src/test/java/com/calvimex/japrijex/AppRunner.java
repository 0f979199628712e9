/*
 * A manual driver under Robolectric: it counts the app's open Volley requests through a queue
 * listener, builds MainActivity from system-property extras, completes the login screen when
 * MainActivity redirects to it, optionally starts another activity, replays clicks, then dumps
 * visible text and screenshots. settle() is called after each step so pending network replies are
 * delivered before the next step reads the screen. The open counter is the only state shared
 * between the listener and settle().
 */
package com.calvimex.japrijex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.act.auth.LoginActivity;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.utility.ConstantsExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the app by hand against the running stub server (not part of the test run; see README):
 * MainActivity with extras from -Dextra.NAME=value (-Dintextra.NAME=n for ints; NAME is a
 * ConstantsExtras field or a plain key), the login screen first when logged out (-Demail,
 * -Dpassword fill it), then -Dactivity=class when given, -Dclick=id,id clicks views or menu items; prints the screen's texts and
 * writes target/screen.png (and target/dialog.png when a dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /**
     * Queued requests minus finished ones; settle() waits for it to stay at zero.
     */
    private final AtomicInteger open = new AtomicInteger();

    @Test
    public void run() throws Exception {
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.decrementAndGet();
            }
        });
        Intent intent = new Intent();
        for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
            String key = p.getKey().toString();
            if (key.startsWith("extra.")) {
                // substring(6) drops the "extra." prefix, e.g. -Dextra.NAME=x gives the name NAME,
                // which extraKey maps to the key.
                intent.putExtra(extraKey(key.substring(6)), p.getValue().toString());
            } else if (key.startsWith("intextra.")) {
                // substring(9) drops "intextra."; a non-numeric value throws and ends the run.
                intent.putExtra(extraKey(key.substring(9)), Integer.parseInt(p.getValue().toString()));
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A started LoginActivity is taken as the logged-out redirect.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            ((EditText) login.findViewById(R.id.email)).setText(System.getProperty("email", ""));
            ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            // Without -Demail the login screen is only shown, not submitted.
            if (System.getProperty("email") == null) {
                show(login);
                return;
            }
            login.findViewById(R.id.button_login).performClick();
            settle();
            // Shown even on success, so the login outcome is printed; screen.png is overwritten
            // later by the final screen.
            show(login);
            // A login that did not finish ends the run with the login screen as the last output.
            if (!login.isFinishing()) {
                return;
            }
            // Hands LoginActivity's result code back to MainActivity as if it had returned
            // normally.
            shadowOf(main).receiveResult(next, shadowOf(login).getResultCode(), null);
        }
        settle();
        Activity activity = main;
        if (System.getProperty("activity") != null) {
            activity = Robolectric.buildActivity(Class.forName(System.getProperty("activity")).asSubclass(Activity.class), intent).setup().get();
            settle();
        }
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.isEmpty()) {
                // Ids are given by resource name, e.g. -Dclick=button_confirm, and resolved to
                // numbers in the app's package.
                click(activity, activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
                settle();
            }
        }
        show(activity);
    }

    private String extraKey(String name) throws Exception {
        try {
            // Reads the public static field of that name; a field absent from ConstantsExtras
            // means the name is used as the key itself.
            return (String) ConstantsExtras.class.getField(name).get(null);
        } catch (NoSuchFieldException e) {
            return name;
        }
    }

    private void click(Activity activity, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so an id present in both the dialog and the activity
        // hits the dialog.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view != null) {
            view.performClick();
        } else {
            // Neither window has the view, so the id is tried as an options menu item.
            shadowOf(activity).clickMenuItem(id);
        }
    }

    /** Idles the main looper until the app's requests have finished, then a little longer. */
    private void settle() throws InterruptedException {
        // Caps the wait at 15 seconds even if requests never finish.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Needs 20 consecutive quiet passes of about 50 ms, roughly one second with no open
            // request; any open request resets the count to 0.
            quiet = open.get() == 0 ? quiet + 1 : 0;
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        write(activity.getWindow().getDecorView(), "target/screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
            write(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (((TextView) view).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void write(View view, String path) throws Exception {
        // createBitmap rejects a zero size, so an unmeasured view yields a 1 by 1 image instead of
        // an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
