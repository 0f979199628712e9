/*
 * Drives LoginActivity under Robolectric against the stub server. The submit helper types into the
 * email and password fields and clicks the login button. Each test then idles the main looper
 * until something it can observe happens, such as the activity finishing or a toast appearing. It
 * then checks the stored tokens, the field errors or the result code. The last test checks that
 * MainActivity, started without a login, opens LoginActivity first.
 */
package com.calvimex.japrijex.act.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calvimex.japrijex.R;
import com.calvimex.japrijex.TestSupport;
import com.calvimex.japrijex.act.MainActivity;
import com.calvimex.japrijex.helper.PrefManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // The server is reset before the activity is built, so each test's request sees the same
        // stub data. Unlike the other tests here, this setUp does not call TestSupport.loggedIn.
        TestSupport.SERVER.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields and clicks, so validation and the request run just as a user's tap would
     * start them. Callers must idle the looper afterwards to get the reply.
     */
    private void submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void loginStoresTheTokens() {
        PrefManager prefManager = new PrefManager(activity);
        assertFalse(prefManager.isLoggedIn());

        submit("seller@example.com", "secret");
        // The reply arrives asynchronously, so the test waits for the activity to finish rather
        // than asserting right after the click.
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertTrue(prefManager.isLoggedIn());
        // Both tokens from the reply must be stored, not just the logged-in flag.
        assertEquals("tok-sari", prefManager.getUserToken());
        assertEquals("bearer-sari", prefManager.getBearerToken());
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        submit("seller@example.com", "");
        ShadowLooper.idleMainLooper();

        // Only the empty password gets an error while the filled email keeps none, and the
        // still-enabled button shows that no request was started.
        assertNull(((TextInputLayout) activity.findViewById(R.id.email_layout)).getError());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.password_layout)).getError());
        assertTrue(activity.findViewById(R.id.button_login).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordToastsTheServerMessage() {
        submit("seller@example.com", "nope");
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // After a refusal, no login is stored.
        assertFalse(new PrefManager(activity).isLoggedIn());
    }

    @Test
    public void launcherAsksForLoginFirst() {
        // No login was stored, so building MainActivity is expected to start LoginActivity right
        // away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
