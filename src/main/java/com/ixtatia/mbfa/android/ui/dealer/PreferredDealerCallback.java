/*
 * Handles the backend reply for the preferred dealer. A reply with a non-blank service dealer id
 * assigns that dealer, and then the progress dialog is dismissed and the assigned dealer page
 * loaded. On failure the error is converted and passed to the vehicle handler before the same page
 * load, so both paths end by dismissing the dialog and showing the page.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PreferredDealerCallback implements Callback {

    final DealerDetailFragment fragment;

    PreferredDealerCallback(final DealerDetailFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public final void success(final Object pData, final Response pResponse) {
        // The raw callback delivers the body as Object, so it is cast to the expected reply type
        // here.
        final PreferredDealerDTO preferredDealerDTO = (PreferredDealerDTO) pData;

            // A null reply or a blank id assigns nothing, but the dialog is still dismissed and
            // the page load below still runs.
            if (preferredDealerDTO != null && !CompareUtils.isBlank(preferredDealerDTO.getServiceDealerId())) {
                fragment.assignDealer(preferredDealerDTO.getServiceDealerId());
                new StringBuilder().append("updated dealer=").append(preferredDealerDTO);
            } else {
                new StringBuilder().append("preferredDealerDTO or serviceDealerId is empty. {").append(preferredDealerDTO).append("}");
            }
        fragment.progressDialog.dismiss();
        fragment.loadAssignedDealerPage();
    }

    @Override
    public final void failure(final RetrofitError pError) {
        fragment.progressDialog.dismiss();
        fragment.vehicleHandler.handleBackendError(BackendUtils.toErrorDto(pError));
        fragment.loadAssignedDealerPage();
    }
}
