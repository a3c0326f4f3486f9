/*
 * Loads one claim by the id passed under "claim_id", shows its notes in an editable field, and
 * writes the text back when the user submits. onViewCreated must run first: it loads the claim,
 * fills the field and wires the focus hint, speech input and submit listeners. The microphone
 * button starts speech recognition with request code 103, and onActivityResult adds the first
 * recognized result to the text already typed. Submitting saves the notes through the claim
 * gateway, hides the keyboard and returns to the previous screen.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;

import roboguice.inject.InjectView;

/**
 * Controller which resembles a view for letting the user write down the circumstances of their breakdown.
 */
public final class ClaimCircumstancesFragment extends BaseFragment {

	/**
	 * Used both to load the claim in onViewCreated and to persist it in saveNotes.
	 */
	@Inject
	ClaimGateway claimService;

	@InjectView(R.id.claim_circumstances_edit)
	EditText circumstancesEdit;

	@InjectView(R.id.claim_circumstances_button_micro)
	private IconButton micButton;

	@InjectView(R.id.claim_circumstances_button_submit)
	private Button submitButton;

  @Inject
  AppSettings appSettings;

	/**
	 * Set in onViewCreated from the gateway; while it is null, saveNotes writes nothing.
	 */
	ClaimVO claim;

	// writes the entered text to the claim and stores it
	private void saveNotes() {
		if (claim != null) {
			claim.setNotes(circumstancesEdit.getText().toString());
			claimService.updateClaim(claim);
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_breakdown_claim_circumstances, container, false);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// get stored claim
		final Bundle args = getArguments();
		// The key "claim_id" matches the one ClaimRecordFragment puts into the arguments before it
		// navigates here.
		final long claimId = args.getLong("claim_id");

		claim = claimService.getClaim(claimId);
		circumstancesEdit.setText(claim.getNotes());

		circumstancesEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				EditText edit = (EditText) view;
				// While editing, the hint is cleared. On focus loss the hint depends on the text
				// length: empty gets hint 1, 1 to 99 characters get hint 2, 100 to 199 get hint 3,
				// and 200 or more keep the current hint. For example, 150 characters gives hint 3.
				if (hasFocus) {
					edit.setHint("");
				} else {
					if (edit.getText().length() < 1) {
						edit.setHint(R.string.claimCircumstancesTextHint1);
					} else if (edit.getText().length() < 100) {
						edit.setHint(R.string.claimCircumstancesTextHint2);
					} else if (edit.getText().length() < 200) {
						edit.setHint(R.string.claimCircumstancesTextHint3);
					}
				}
			}
		});
		// enable voice recording
		micButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// The app's locale string is passed as the recognition language, so speech is
				// matched to the UI language.
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LocaleUtils.getLocaleString(getActivity()));

				// the result is handled in onActivityResult
				startActivityForResult(intent, 103);
			}
		});

		// enable submission
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// write to claim and save it
				saveNotes();

				// Focus is cleared only when some view in the window holds it; losing focus runs
				// the listener above, which sets the hint by text length.
				View focusedView = circumstancesEdit.getRootView().findFocus();
				if (focusedView != null) {
					circumstancesEdit.clearFocus();
				}
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden with the edit's window token before leaving, because the
				// notes are already stored by then.
				imm.hideSoftInputFromWindow(circumstancesEdit.getWindowToken(), 0);

				getActivity().onBackPressed();

			}
		});
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The title is set on every resume, so it is restored when the user comes back to this
		// screen.
		getActivity().setTitle(R.string.claimCircumstancesTextTitle);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {

		// Only request code 103 is handled, the code used by the microphone button; any other code
		// is ignored.
		case 103:
			if (data != null) {
        String text = this.circumstancesEdit.getText().toString();
        // The first entry of the recognition results is appended directly after the existing text.
        // For example, "engine" plus "stopped" becomes "enginestopped".
        text += data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
        this.circumstancesEdit.setText(text);
			}
			break;

		default:
			break;
		}
	}

}
