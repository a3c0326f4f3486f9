/*
 * Shows the terms of use in a web fragment and offers two choices. Accept moves on to
 * PermissionsActivity. Deny asks for confirmation, then clears the app usage confirmation flag and
 * finishes this activity along with those below it in the task. The two buttons follow callbacks:
 * a reported scroll enables them, navigating away inside the disclaimer hides them, and pressing
 * back until the fragment back stack is empty shows them again.
 */
package com.ixtatia.mbfa.android.ui.firststart;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.web.ScrollChangedCallback;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerFragment;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerNavigationListener;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerUtils;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerUtils.PAGE;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerWebFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TermsOfUseActivity extends TrackedActivity implements ScrollChangedCallback, DisclaimerNavigationListener {
	@Inject
	AppSettings settings;

	@InjectView(R.id.btnDeny)
	private View denyButton;
	/**
	 * A new dialog is created on each deny tap and kept in a field so that onCancelled can dismiss
	 * it.
	 */
	CustomDialog denyDialog;

	@InjectView(R.id.btnAccept)
	private View acceptButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_use);

		DisclaimerFragment fragment = new DisclaimerWebFragment();
		Bundle args = new Bundle();
		args.putString("URL", DisclaimerUtils.getPageUrl(this, PAGE.TERMS_OF_USE.page));
		args.putBoolean("use_on_scroll_listener", true);
		fragment.setArguments(args);

		// The fragment replaces the contents of touContainer with a fade, and this transaction is
		// not added to the back stack.
		FragmentTransaction ftxn = getFragmentManager().beginTransaction();
		ftxn.setCustomAnimations(R.animator.fadeinanimation, R.animator.fadeoutanimation);
		ftxn.replace(R.id.touContainer, fragment).commit();

		denyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				denyDialog = new CustomDialog(TermsOfUseActivity.this);
				denyDialog.configureWithMessage(CustomDialog.State.INFO, getString(R.string.termsOfUseButtonDenyHint));
				denyDialog.buttonResId = R.string.commonClose;
				denyDialog.showCancelButton = true;
				denyDialog.listener = new DialogCallback() {
					@Override
					public void onConfirmed() {
						// The usage confirmation flag is written as false before finishAffinity
						// ends this activity and the ones below it in the task.
						settings.setFlag(R.string.prefkeyAppUsageConfirmation, false);
						finishAffinity();
					}

					@Override
					public void onCancelled() {
						denyDialog.dismiss();
					}
				};
				denyDialog.show();
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TransitionUtils.startActivityWithSlide(TermsOfUseActivity.this, PermissionsActivity.class, true);
			}
		});
	}

	/**
	 * This is the only place in this class that enables the buttons, so they become usable once
	 * the scroll callback has fired.
	 */
	@Override
	public void onScrollChanged() {
		denyButton.setEnabled(true);
		acceptButton.setEnabled(true);
	}

	@Override
	public void onNavigatingAway() {
		setButtonsVisible(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed runs first, so the back stack count is read after any pop; the
		// buttons reappear only once no entries remain.
		setButtonsVisible(getFragmentManager().getBackStackEntryCount() <= 0);
	}

	private void setButtonsVisible(boolean visible) {
		if (visible) {
			acceptButton.setVisibility(View.VISIBLE);
			denyButton.setVisibility(View.VISIBLE);
		} else {
			acceptButton.setVisibility(View.GONE);
			denyButton.setVisibility(View.GONE);
		}
	}
}
