/*
 * Writes each change of the phone field into the active vehicle's contact and saves that contact
 * through the vehicle service.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.ui.common.search.SearchListener;

final class ContactPhoneListener implements SearchListener {

    final DealerDetailFragment fragment;

    ContactPhoneListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void onQueryChanged(String aQuery) {
        if (fragment.vehicleService.getActiveVehicle() != null) {
            final ContactVO contactVO = fragment.vehicleService.getActiveVehicle().contact;
            // The contact is changed in place before updateContact. Nothing happens without an
            // active vehicle or without a contact, so the typed phone is then kept only in the
            // field.
            if (contactVO != null) {
                contactVO.phone = aQuery;
                fragment.vehicleService.updateContact(contactVO);
            }

            String.format("Update field %s on DealerModel", "Phone");
        }
    }

}
