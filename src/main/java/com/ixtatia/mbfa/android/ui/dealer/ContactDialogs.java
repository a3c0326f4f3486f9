/*
 * Delivers one of two contact numbers to a callback. If both numbers are blank, nothing happens.
 * If exactly one is non-blank, it is passed straight through and no UI is shown. Otherwise a
 * cancelable list dialog, labelled with the contact names, lets the user pick which number is
 * delivered.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

public final class ContactDialogs {

	public static void showContactChooser(
			Context context, int chooserTitleId,
			String contact1Name, String contact1Number,
			String contact2Name, String contact2Number,
			final ContactCallback contactCallback) {

		if (CompareUtils.isBlank(contact1Number)
				&& CompareUtils.isBlank(contact2Number)) {
			// nothing to do
			return;
		}

		// Exactly one number is usable, so it goes to the callback at once and no dialog is built.
		if (CompareUtils.isBlank(contact2Number) && !CompareUtils.isBlank(contact1Number)) {
			contactCallback.onContactSelected(contact1Number);
			return;
		} else if (CompareUtils.isBlank(contact1Number) && !CompareUtils.isBlank(contact2Number)) {
			contactCallback.onContactSelected(contact2Number);
			return;
		}

		final String[] options;

        // A null or empty name gets a shared placeholder label, but a name made only of spaces is
        // kept as it is.
        String option1 = ((contact1Name == null) || contact1Name.isEmpty()) ? context
                .getString(R.string.dealerDetailContactNameUndefined) : contact1Name;
        String option2 = ((contact2Name == null) || contact2Name.isEmpty()) ? context
                .getString(R.string.dealerDetailContactNameUndefined) : contact2Name;

		options = new String[] { option1, option2 };

        final String number1 = contact1Number;
        final String number2 = contact2Number;

		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the first list entry, so any other index selects the second number.
				if (which == 0) {
					contactCallback.onContactSelected(number1);
				} else {
					contactCallback.onContactSelected(number2);
				}
				dialog.dismiss();
			}
		};

		// Because the dialog is cancelable, backing out dismisses it without ever calling the
		// callback.
		new AlertDialog.Builder(context)
				.setTitle(chooserTitleId)
				.setItems(options, onClickListener)
				.setCancelable(true)
				.show();
	}
}
