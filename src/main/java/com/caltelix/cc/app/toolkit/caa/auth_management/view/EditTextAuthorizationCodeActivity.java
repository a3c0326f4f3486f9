/*
 * Shows a full-screen text field and returns its contents as the authorization code when the user
 * confirms from the keyboard. The code goes back under authorizationCodeExtra with RESULT_OK, and
 * the intermediate activity hands it to the collector.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lets the user enter an authorization code in a text field and returns it as the
 * result of this Activity.
 */
public class EditTextAuthorizationCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        EditText editText = new EditText(this);

        editText.setLayoutParams(layoutParams);


        // Accepts the IME search or done actions, or an Enter key-down event; Shift+Enter is left
        // to the text field and does not submit.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A null event means an IME action without a key event, which always submits.
                    if (event == null || !event.isShiftPressed()) {
                        // the user is done typing.

                        handled = true;
                        submitAuthorizationCode(editText.getText().toString());
                    }
                }
                // Returning false lets the text field apply its default handling.
                return handled;
            }
        });
        setContentView(editText);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent intent=getIntent();
        String clientId=intent.getStringExtra(ActivityAuthorizationCodeCollector.clientIdExtra);
        String redirectUri=intent.getStringExtra(ActivityAuthorizationCodeCollector.redirectUriExtra);
    }

    /**
     * Places the authorization-token in a result-Intent and finishes this Activity.
     * @param token the entered authorization code
     */
    final void submitAuthorizationCode(String token){
        // The intermediate activity reads only the extras, not this intent's action.
        Intent data=new Intent("");



        // Any text, even an empty string, is non-null, so exchangeCode returns it as the code.
        data.putExtra(ActivityAuthorizationCodeCollector.authorizationCodeExtra,token);
        setResult(Activity.RESULT_OK,data);

        finish();
    }

}
