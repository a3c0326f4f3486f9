/*
 * Sorts claims newest first: it negates the natural order of the two claims' updated dates, so a
 * later date gives a negative result and comes first.
 */
package com.ixtatia.mbfa.android.application.services.claim;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;

import java.util.Comparator;

final class ClaimComparator implements Comparator<ClaimVO> {

    final ClaimService claimService;

    ClaimComparator(ClaimService claimService) {
        this.claimService = claimService;
    }

    @Override
    public int compare(final ClaimVO lhs, final ClaimVO rhs) {
        return -lhs.getUpdatedDate().compareTo(rhs.getUpdatedDate());
    }

}
