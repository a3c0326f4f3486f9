/*
 * Builds a test screen that reads and writes the static fields of CookieCheckUtils directly: the
 * timeout, the override flag checkInProgress and the forced cookie state. onCreateView inflates
 * the layout, and onViewCreated fills the timeout field, syncs the toggle and wires one listener
 * per button. The three state buttons only assign CookieCheckUtils.state. They are enabled only
 * while the override flag is on, which updateButtons applies once at setup and after each toggle.
 * Each action confirms itself with a short toast.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils;
import com.ixtatia.mbfa.android.ui.common.view.CustomButton;

import roboguice.inject.InjectView;

import rx.functions.Action1;

public class CookieCheckFragment extends TitledFragment {

    @InjectView(R.id.button_cookie_check) private CustomButton checkButton;
    @InjectView(R.id.button_cookie_check_override) private ToggleButton overrideToggle;
    @InjectView(R.id.button_cookie_invalidate) private CustomButton invalidateButton;
    @InjectView(R.id.button_cookie_valid) private CustomButton validButton;
    @InjectView(R.id.button_cookie_no_response) private CustomButton noResponseButton;
    @InjectView(R.id.button_cookie_btn_edit_timeout) private CustomButton editTimeoutButton;
    @InjectView (R.id.button_cookie_edit_timeout) EditText timeoutEdit;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //inflate the layout
        return inflater.inflate(R.layout.fragment_testdata_cookies, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Runs before any injected view field is touched; every use of those fields in this method
        // comes after this call.
        super.onViewCreated(view, savedInstanceState);

        // Shows the current global timeout, so an edit starts from the value in use.
        timeoutEdit.setText(String.valueOf(CookieCheckUtils.timeoutMillis));

        editTimeoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the field as a whole number of milliseconds and replaces the global
                // timeout at once; the text 2500 gives 2500 ms, while empty or non-numeric text
                // makes Long.valueOf throw NumberFormatException.
                CookieCheckUtils.timeoutMillis = Long.valueOf(timeoutEdit.getText().toString());

                //display visual feedback
                Toast.makeText(getActivity(), "cookie timeout = " + CookieCheckUtils.timeoutMillis + " ms", Toast.LENGTH_SHORT).show();
            }
        });

        //action: check cookies
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts a fresh check; the callback gets the emitted value as Object
                // because Action1 is used raw, so it is cast back to CookieState before its name
                // is shown.
                CookieCheckUtils.checkCookies(getActivity())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object result) {
                                CookieCheckUtils.CookieState res = (CookieCheckUtils.CookieState) result;
                                //display visual feedback
                                Toast.makeText(getActivity(), "Current cookie state = " + res.name(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // Starts the toggle from the shared flag, so a screen reopened with the override still on
        // shows it as on.
        overrideToggle.setChecked(CookieCheckUtils.checkInProgress);
        //action: start/stop check override
        overrideToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the shared flag instead of reading the toggle's checked state; the two
                // stay in step only because both start equal and each click changes both.
                CookieCheckUtils.checkInProgress = !CookieCheckUtils.checkInProgress;

                //display visual feedback
                Toast.makeText(getActivity(), "Cookie state override = " + (CookieCheckUtils.checkInProgress ? "on" : "off"), Toast.LENGTH_SHORT).show();

                // Re-enables or disables the three state buttons to match the new flag.
                updateButtons();
            }
        });

        //action: invalidate cookies
        invalidateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigns the forced state directly; this button can only be clicked while the
                // override is on.
                CookieCheckUtils.state = CookieCheckUtils.CookieState.INVALID;

                //display visual feedback
                Toast.makeText(getActivity(), "Cookie state now invalid!", Toast.LENGTH_SHORT).show();
            }
        });

        //action: mock valid cookies
        validButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookieCheckUtils.state = CookieCheckUtils.CookieState.VALID;

                //display visual feedback
                Toast.makeText(getActivity(), "Cookie state now valid!", Toast.LENGTH_SHORT).show();
            }
        });

        //action: mock cookie check without response
        noResponseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CookieCheckUtils.state = CookieCheckUtils.CookieState.NO_RESPONSE;

                //display visual feedback
                Toast.makeText(getActivity(), "Cookie state now 'no response'!", Toast.LENGTH_SHORT).show();
            }
        });

        // Applies the initial enabled state to match the flag the toggle was set from.
        updateButtons();
    }

    @Override
    public final int getTitleResId() {
        return R.string.testTitleCookieCheck;
    }

    /**
     * Enables the three forced-state buttons when checkInProgress is true and disables them
     * otherwise; the check, toggle and timeout controls are never disabled here.
     */
    final void updateButtons() {
        invalidateButton.setEnabled(CookieCheckUtils.checkInProgress);
        validButton.setEnabled(CookieCheckUtils.checkInProgress);
        noResponseButton.setEnabled(CookieCheckUtils.checkInProgress);
    }

}
