/*
 * Declares the claim operations the app needs: reading, updating, cancelling and deleting claims,
 * photos and voice memos, searching, person handling, naming, document capture, and building a
 * dial URI from a vehicle and location. ClaimService implements it. Most of its methods forward to
 * the toolkit claim manager, and the user and active vehicle give the affinity that scopes claims.
 */
package com.ixtatia.mbfa.android.application.services.claim;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.SearchVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;

import java.util.List;

public interface ClaimGateway {

    ClaimVO getClaim(long id);

    void updateClaim(ClaimVO claim);

    void deleteClaims(List<ClaimVO> claims);

    void deleteAffinityClaims(String userId, String vin);

    void deletePhotos(List<PhotoVO> photos);

    void deleteVoiceMemos(final List<VoiceMemoVO> voiceMemo);

    void clearAffinityClaims(String affinityId);

    void deleteClaim(long claimId);

    void discardClaim(long claimId);

    /**
     * In ClaimService this asks the manager to create a claim with the given string as title, and
     * it returns null when there is no affinity.
     */
    ClaimVO findClaim(String vin);

    boolean hasClaims();

    AffinityVO getAffinity();

    List<ClaimVO> searchClaims(SearchVO search);

    /**
     * ClaimService returns -1 for a null claim or when no person has the id.
     */
    int indexOfPerson(final ClaimVO claim, final long personId);

    /**
     * ClaimService answers with the manager's claim number for the id, and exportData uses that
     * value as a file path.
     */
    String getClaimDirectory(final long id);

    PersonVO addPerson(final ClaimVO claim, final String role, final String lastName);

    void stopRecording(long claimId);

    String resolveClaimName(final String name, final int index, final Context context);

    String generateDocument(Fragment fragment, String claimNumber, Perspective perspective,
                            String fileName);

    /**
     * ClaimService emits one tel URI and then completes, or it signals an error; the work runs on
     * an io thread and results arrive on the Android main thread.
     */
    rx.Observable<Uri> prepareDtmfUri(Context context, String vin, Location location);

}
