/*
 * Mutable holder for a single service dealer id, with a toString that quotes it.
 */
package com.ixtatia.mbfa.android.domain.backend.daimler;

public class PreferredDealerDTO {

    private String serviceDealerId;

    public PreferredDealerDTO() {
        super();
    }

    public String getServiceDealerId() {
        return serviceDealerId;
    }

    public void setServiceDealerId(final String serviceDealerId) {
        this.serviceDealerId = serviceDealerId;
    }

    @Override
    public String toString() {
        // A null id prints as serviceDealerId='null'.
        return new StringBuilder().append("PreferredDealerDTO{").append("serviceDealerId='").append(serviceDealerId).append('\'').append('}').toString();
    }

}
