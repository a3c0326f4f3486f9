/*
 * Writes each change of the mail field into the active vehicle's contact and saves that contact
 * through the vehicle service.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.ui.common.search.SearchListener;

final class ContactMailListener implements SearchListener {

    final DealerDetailFragment fragment;

    ContactMailListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void onQueryChanged(final String aQuery) {
        if (fragment.vehicleService.getActiveVehicle() != null) {
            final ContactVO contactVO = fragment.vehicleService.getActiveVehicle().contact;
            if (contactVO != null) {
                // The contact is changed in place before updateContact. Nothing happens when there
                // is no active vehicle or it has no contact, so edits made then are not stored
                // anywhere.
                contactVO.mail = aQuery;
                fragment.vehicleService.updateContact(contactVO);
            }

            String.format("Update field %s on DealerModel", "Mail");
        }
    }

}
