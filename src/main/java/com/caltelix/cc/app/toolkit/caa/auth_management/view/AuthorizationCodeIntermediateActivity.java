/*
 * Connects a caller waiting on ActivityAuthorizationCodeCollector to an activity whose class name
 * arrives in this activity's starting extras. On its first resume it loads that class, forwards
 * the remaining extras and starts it for result. The reply's authorization code, result code and
 * error extras go to deliverResult, and then this activity finishes. The saved launched flag
 * prevents a second launch after recreation, and delivered keeps onDestroy from sending a cancel
 * once a result has gone out.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Intermediate activity that starts the configured activity for result and delivers the
 * collected authorization code (or the error) to the {@link ActivityAuthorizationCodeCollector}.
 */
public class AuthorizationCodeIntermediateActivity extends Activity {
    private static final int REQUEST_CODE=1;
    private static final String LAUNCHED_KEY="launched";
    /**
     * Restored in onCreate, so a recreated instance waits for the pending result instead of
     * starting the target again.
     */
    private boolean launched=false;
    /**
     * Not saved in the bundle; it is set right before each finish() call.
     */
    private boolean delivered=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null)
            launched=savedInstanceState.getBoolean(LAUNCHED_KEY,false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(LAUNCHED_KEY,launched);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs again when the started activity returns, so this guard keeps the launch to
        // one.
        if (launched)
            return;
        launched=true;
        Bundle extras=getIntent().getExtras();

        String activityClassName=extras.getString(ActivityAuthorizationCodeCollector.activityClassExtra);
        Class activityClass=null;
        try {
            activityClass = getClassLoader().loadClass(activityClassName);

            // remove unnecessary extras
            extras.remove(ActivityAuthorizationCodeCollector.activityClassExtra);

            // The target receives every original extra except the class name.
            Intent intent = new Intent(this, activityClass);
            intent.putExtras(extras);
            startActivityForResult(intent,REQUEST_CODE );

        } catch (ClassNotFoundException e) {
            String message="Activity class with name '"+activityClassName+"' could not be found!";
            // A missing class is reported with resultCodeError and a readable message, and the
            // code and OAuth fields are left null.
            ActivityAuthorizationCodeCollector.deliverResult(null, ActivityAuthorizationCodeCollector.resultCodeError,message,null,null);
            delivered=true;
            finish();
        }

    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // We get the reply from the launched activity
        if (requestCode==REQUEST_CODE)
        {
            // If data is null, all four values stay null, but resultCode is still passed on.
            String authorizationCode=null;
            String errorMessage=null;
            String oauthErrorCode=null;
            String oauthErrorMsg=null;
            if (data!=null){
                authorizationCode=data.getStringExtra(ActivityAuthorizationCodeCollector.authorizationCodeExtra);
                errorMessage=data.getStringExtra(ActivityAuthorizationCodeCollector.errorMessageExtra);
                oauthErrorCode=data.getStringExtra(ActivityAuthorizationCodeCollector.errorExtra);
                oauthErrorMsg=data.getStringExtra(ActivityAuthorizationCodeCollector.errorDescriptionExtra);

                // fall back to the alternative error extras
                if (oauthErrorCode==null || oauthErrorCode.equals("")){
                    // Both the code and the description come from the alternative pair, even if
                    // errorDescriptionExtra held a value.
                    oauthErrorCode=data.getStringExtra(ActivityAuthorizationCodeCollector.oauthErrorCodeExtra);
                    oauthErrorMsg=data.getStringExtra(ActivityAuthorizationCodeCollector.oauthErrorMsgExtra);
                }
            }

            ActivityAuthorizationCodeCollector.deliverResult(authorizationCode, resultCode,errorMessage,oauthErrorCode,oauthErrorMsg);
            delivered=true;
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // closed without a result, e.g. with its task: the waiting caller gets a cancel
        if (isFinishing() && !delivered)
            ActivityAuthorizationCodeCollector.deliverResult(null, Activity.RESULT_CANCELED,null,null,null);
    }
}
