/*
 * Checks that both fields are filled, then posts email, password and the stored language to the
 * login URL with Volley. A reply whose error flag is false carries two tokens, which go to
 * PrefManager before the activity ends with RESULT_OK for the caller waiting on REQUEST_LOGIN. A
 * reply with the flag set shows its message instead. The login button is disabled while the
 * request runs, and either listener enables it again.
 */
package com.calvimex.japrijex.act.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.calvimex.japrijex.R;
import com.calvimex.japrijex.helper.AppController;
import com.calvimex.japrijex.helper.Log;
import com.calvimex.japrijex.helper.PrefManager;
import com.calvimex.japrijex.helper.utility.ConstantsTag;
import com.calvimex.japrijex.helper.utility.ConstantsUrl;
import com.calvimex.japrijex.helper.utility.FunctionsGlobal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password login. On success the tokens are stored and the activity ends with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Keys of the posted form; TAG_LOGIN also names the Volley request and prefixes the log lines.
     */
    private static final String TAG_LOGIN = "login";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PASSWORD = "password";
    /**
     * Reply key of the second token, stored next to the value under TAG_TOKEN.
     */
    private static final String TAG_BEARER_TOKEN = "bearer_token";

    private PrefManager prefManager;
    private EditText emailText;
    private EditText passwordText;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefManager = new PrefManager(this);
        emailText = findViewById(R.id.email);
        passwordText = findViewById(R.id.password);
        emailLayout = findViewById(R.id.email_layout);
        passwordLayout = findViewById(R.id.password_layout);
        loginButton = findViewById(R.id.button_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden on every tap, even when validation then fails.
                FunctionsGlobal.HideSoftKeyboard(LoginActivity.this);
                login();
            }
        });
    }

    private void login() {
        String base = getString(R.string.form_error_empty);
        boolean valid = true;
        // Errors from the last attempt are cleared first. Both fields are checked before
        // returning, so two empty fields show two errors at once.
        emailLayout.setError(null);
        passwordLayout.setError(null);
        if (emailText.length() == 0) {
            // form_error_empty is a format string filled with the field's label, here the email
            // label.
            emailLayout.setError(String.format(base, getString(R.string.login_email)));
            valid = false;
        }
        if (passwordText.length() == 0) {
            passwordLayout.setError(String.format(base, getString(R.string.login_password)));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // The offline check comes after validation, so an empty form shows field errors even
        // without a connection.
        if (!FunctionsGlobal.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        final String email = emailText.getText().toString();
        final String password = passwordText.getText().toString();
        // Disabled so a second tap cannot send a second login while this one is pending; both
        // listeners enable it again.
        loginButton.setEnabled(false);
        StringRequest strReq = new StringRequest(Request.Method.POST, ConstantsUrl.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOGIN, ConstantsTag.TAG_LOG_RESPONSE, response));
                // Re-enabled before parsing, so the button works again even when the reply is
                // unreadable.
                loginButton.setEnabled(true);
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean(ConstantsTag.TAG_ERROR)) {
                        // Either getString throws JSONException if its key is missing; then
                        // nothing is stored and the activity stays open.
                        prefManager.setLogin(jObj.getString(ConstantsTag.TAG_TOKEN), jObj.getString(TAG_BEARER_TOKEN));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, jObj.getString(ConstantsTag.TAG_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks the error flag, only prints a stack
                    // trace and shows the user nothing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the user sees no message.
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOGIN, ConstantsTag.TAG_LOG_ERROR, error.getMessage()));
                loginButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body. It reads the email and password
                // captured when the button was tapped.
                Map<String, String> params = new HashMap<>();
                params.put(TAG_EMAIL, email);
                params.put(TAG_PASSWORD, password);
                params.put(ConstantsTag.TAG_HL, prefManager.getLanguage());
                return params;
            }
        };

        // The request goes on the app-wide queue under TAG_LOGIN.
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOGIN);
    }
}
