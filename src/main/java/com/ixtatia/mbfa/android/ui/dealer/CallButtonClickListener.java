/*
 * Handles taps on the call button by opening a contact chooser that offers both the dealer's phone
 * and the phone typed into the form, then hands the picked number to a callback that dials it.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.view.View;

import com.ixtatia.mbfa.android.R;

final class CallButtonClickListener implements View.OnClickListener {

    final CallButtonRunnable owner;

    CallButtonClickListener(final CallButtonRunnable pOwner) {
        owner = pOwner;
    }

    @Override
    public final void onClick(final View pView) {
        // Falls back to the undefined-name string when there is no active vehicle or that vehicle
        // has no contact.
        final String ownerName = owner.fragment.vehicleService.getActiveVehicle() == null || owner.fragment.vehicleService.getActiveVehicle().contact == null ? owner.fragment.getString(R.string.dealerDetailContactNameUndefined) : owner.fragment.vehicleService.getActiveVehicle().contact.name;
        final String recipientName = owner.fragment.nameEditText.getText().isEmpty() ? owner.fragment.getString(R.string.dealerDetailContactNameUndefined) : owner.fragment.nameEditText.getText();
        ContactDialogs.showContactChooser(owner.fragment.getActivity(), R.string.dealerDetailTextCallContact, ownerName, owner.dealer.phone, recipientName, owner.fragment.phoneEditText.getText(), new CallButtonContactCallback(this));
    }
}
