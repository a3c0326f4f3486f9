package com.ixtatia.mbfa.android.domain.dealer;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;

/**
 * Represents a dealer entity store.
 */
public interface DealerStore extends ModelContract {
    /**
     * Updates a dealer.
     *
     * @return The dealer outlet id if the update was successful, null otherwise.
     */
    String updateDealer(DealerVO dealerVO);

    /**
     * Creates a dealer.
     *
     * @return The dealer outlet id of the created dealer.
     */
    String createDealer(DealerVO dealerVO);

    /**
     * Deletes all dealers with no vehicle reference.
     */
    void deleteDealersWithoutVehicles();

    /**
     * Finds a dealer by its outlet id.
     *
     * @param outletId The outlet id to look up.
     * @return The dealer value object, or null if there is no dealer record with the outlet id.
     */
    DealerVO findByOutletId(String outletId);
}
