/*
 * Writes each change of the name field into the active vehicle's contact and saves that contact
 * through the vehicle service.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.ui.common.search.SearchListener;

final class ContactNameListener implements SearchListener {

    final DealerDetailFragment fragment;

    ContactNameListener(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void onQueryChanged(final String aQuery) {
        if (fragment.vehicleService.getActiveVehicle() != null) {
            final ContactVO contactVO = fragment.vehicleService.getActiveVehicle().contact;
            // Returns early when there is no contact, so the name is neither set nor saved.
            // Without an active vehicle the whole update is skipped as well.
            if (contactVO == null) {
                return;
            }
            contactVO.name = aQuery;
            fragment.vehicleService.updateContact(contactVO);

            String.format("Update field %s on DealerModel", "Name");
        }
    }
}
