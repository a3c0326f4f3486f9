/*
 * Declares the contract for an app component that manages claims: looking them up, creating,
 * searching, updating, cancelling and deleting them, and deleting their photos, voice memos,
 * persons and files. It also fixes constants shared by implementations and callers for log tagging
 * and request codes.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

import android.app.Fragment;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.SearchVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;

import java.io.File;
import java.util.List;

public interface ClaimManager extends AppComponent {
	/**
	 * Derived at class initialization from this interface's own package, so the value follows the
	 * package if the interface is moved.
	 */
	public static final String PACKAGE_NAME   = ClaimManager.class.getPackage().getName();
	public static final String LOG_PREFIX     = "ucm: ";
	
	/**
	 * The three request codes are distinct values, 101 to 103, so results for photo, voice memo
	 * and attachment requests cannot be confused.
	 */
	public static final int REQUEST_CODE_PHOTO       = 101;
	public static final int REQUEST_CODE_VOICE_MEMO   = 102;
	public static final int REQUEST_CODE_ATTACHMENT   = 103;
	
	public String getName();
	
	/**
	 * Most claim operations take the numeric id, while removeClaim takes the claim number;
	 * getClaimNumber maps an id to that number.
	 */
	public ClaimVO getClaim(long claimId);
	public boolean hasClaim(long claimId);
	public String getClaimNumber(long claimId);
	public void deleteClaim(long claimId);
	public void cancelClaim(long claimId);
	
	public ClaimVO createClaim(String claimTitle, AffinityVO affinity);

    public String takePhoto(Fragment fragment, String title, Perspective perspective, String notes);

	public void deleteClaims(List<ClaimVO> claims);
	public void updateClaim(ClaimVO claim);
    public void deletePhotos(List<PhotoVO> photos);
    public void deleteVoiceMemos(List<VoiceMemoVO> memos);
    public void deleteFirstExisting(List<File> files);
    public void deletePerson(PersonVO person);

	public List<ClaimVO> searchClaims(SearchVO search);
	public void deleteAffinityClaims(AffinityVO affinity);
    public void removeClaim(String claimNumber);
    public void addRecordedVoiceMemo(long claimId);
    public String getExportDirectory();

}
