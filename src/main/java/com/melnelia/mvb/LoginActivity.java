/*
 * Signs a member in by sending the mobile number, password and common app fields as one JSON body.
 * The request goes on this screen's own Volley queue behind a progress dialog the user cannot
 * cancel. On success the answer becomes the current, saved UserEntity and the splash starts in a
 * fresh task. A failed answer shows the server's msg, and a network error shows a generic message.
 */
package com.melnelia.mvb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in of an existing member with the mobile number and password given at registration. The
 * server checks them; the subscriber it answers is saved as MobileVerificationActivity saves it and
 * the splash routes it as it routes a saved subscriber (one never verified to verification, else
 * the premium check, the version check, then Home). A new member goes on to RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mMobile;
    EditText mPass;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This is the screen's own queue, separate from VolleySingleton's, so stopping it in
        // onDestroy affects only this screen's requests.
        queue = Volley.newRequestQueue(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // INVISIBLE hides the coin info but keeps its space in the toolbar.
        findViewById(R.id.coinInfo).setVisibility(View.INVISIBLE);
        TextView title = findViewById(R.id.text);
        title.setText(getString(R.string.title_login));

        mMobile = findViewById(R.id.id_mobile);
        mPass = findViewById(R.id.id_password);

        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        Button btnNewMember = findViewById(R.id.btn_new_member);
        btnNewMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
                // finish takes the login screen off the back stack, so pressing back from
                // registration does not return here.
                finish();
            }
        });
    }

    private void attemptLogin() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Signing in...");
        // The dialog cannot be cancelled, so the user cannot start a second login while one is
        // pending; the response and error handlers close it.
        dialog.setCancelable(false);
        dialog.show();

        final HashMap<String, String> params = new HashMap<>();
        params.put("phone", mMobile.getText().toString());
        params.put("password", mPass.getText().toString());
        // The common fields are added after the credentials. Their keys are device_type and
        // app_version, so they cannot overwrite phone or password.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest loginRequest = new JsonObjectRequest("https://mvb-api.example/mvb/mvbServicesApi/api.php?request=login", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is closed before any key is read, so a missing key that throws
                    // JSONException still leaves the screen usable.
                    dialog.cancel();
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        // The whole response is handed to UserEntity to build the member, which is
                        // then saved and made the current instance before the splash runs.
                        UserEntity user = new UserEntity(response);
                        user.saveUserState();
                        UserEntity.setInstance(user);
                        // The user id is also stored through a context-bound UserEntity, where
                        // getUserID reads it, as ViewMultipleImagesActivity does.
                        new UserEntity(LoginActivity.this).setUserID(user.user_id);

                        Intent splashIntent = new Intent(getApplicationContext(), SplashActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task, so pressing back from the
                        // next screen cannot reach the login form.
                        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(splashIntent);
                        finish();
                    } else {
                        SKAlertDialog.showAlert(LoginActivity.this, response.get("msg").toString(), "OK");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                SKAlertDialog.showAlert(LoginActivity.this, getResources().getString(R.string.message_oops), "OK");
            }
        });
        loginRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(loginRequest);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping the queue halts its dispatchers, so pending requests are no longer
            // processed once the screen is gone.
            queue.stop();
        }
        super.onDestroy();
    }
}
