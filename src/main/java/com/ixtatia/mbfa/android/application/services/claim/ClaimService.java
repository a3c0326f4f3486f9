/*
 * Implements the claim gateway and the export contract by forwarding most calls to the claim
 * manager, which it fetches from the toolkit components on each call. The current user's id and a
 * VIN form the affinity name that scopes claim creation, bulk deletion and export. Search results
 * are re-sorted newest first through ClaimComparator. prepareDtmfUri builds, off the main thread,
 * a tel URI that dials a country-specific number and then sends digits encoding the VIN, the
 * location and a check digit.
 */
package com.ixtatia.mbfa.android.application.services.claim;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.DeviceEnvironment;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.breakdown.VinUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.SearchVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable.OnSubscribe;
import rx.schedulers.Schedulers;

/**
 * Guice keeps one instance, so the comparator and the injected services are shared by every
 * caller.
 */
@Singleton
public class ClaimService implements Exporter, ClaimGateway {


    private final UserService userService;

    private final VehicleService vehicleService;

    private final ToolkitComponents ucmService;

    /**
     * Built once for this instance; compare reads only the two claims' updated dates, not the
     * service it is given.
     */
    private Comparator<ClaimVO> claimComparator = new ClaimComparator(ClaimService.this);

    /**
     * Read in prepareDtmfUri; its country picks the market phone string resource.
     */
    final AppSettings settings;


    @Inject
    public ClaimService(
            final Application application,
            final AppSettings settings,
            final UserService userService,
            final VehicleService vehicleService,
            final ToolkitComponents ucmService) {
        this.settings = settings;
        this.userService = userService;
        this.vehicleService = vehicleService;
        this.ucmService = ucmService;
    }

    //============================================================================================
    // Helpers
    //============================================================================================

    private ClaimManager getClaimManager() {
        // Not cached, so each call uses whatever manager the toolkit components return at that
        // moment.
        return ucmService.getClaimManagementComponent();
    }

    //============================================================================================
    // Claim
    //============================================================================================

    @Override
    public final ClaimVO findClaim(final String title) {
        AffinityVO affinityVO = getAffinity();
        // With no logged-in user, no user id or no active vehicle there is no affinity, and
        // nothing is created.
        return affinityVO == null ? null : getClaimManager().createClaim(title, affinityVO);
    }

    @Override
    public final rx.Observable<Uri> prepareDtmfUri(final Context context, final String vin,
                                            final Location location) {
        // Nothing runs until subscription; the raw OnSubscribe receives an untyped argument, which
        // is cast to a Subscriber below.
        return rx.Observable.create(new OnSubscribe() {

            @Override
            public void call(Object o) {
                rx.Subscriber subscriber = (rx.Subscriber) o;
                // generate vin string
                String customerVin = VinUtils.toEncodedVin(context, vin);
                new StringBuilder("ClaimService: prepareDtmfData# dtmf transform vin=").append(vin).append(" to=").append(customerVin);
                // data: latitude, longitude, heading
                int digitMax = 7;
                // An invalid location leaves both at 0.0, which maps to the middle of each range:
                // (0+90)/180*9999999 truncates to 4999999, and (0+180)/360*9999999 also gives
                // 4999999.
                double lat = 0.0, lng = 0.0;
                Location l = location;
                int latLength = digitMax, lngLength = digitMax;
                if (!LocationUtils.isInvalidLocation(l)) {
                    lat = l.getLatitude();
                    lng = l.getLongitude();
                }
                // Scales latitude -90..90 onto 0..9999999 (10^7-1) so it fits seven digits, e.g.
                // 48.0 gives 138/180*9999999 = 7666665.92, truncated to 7666665.
                Double latCorrected = Math.pow(10, latLength) - 1;
                int latInt = Double.valueOf((lat + 90) / 180 * latCorrected).intValue();
                // Longitude -180..180 maps the same way, e.g. 11.5 gives 191.5/360*9999999 =
                // 5319443.91, truncated to 5319443.
                Double lngCorrected = Math.pow(10, lngLength) - 1;
                int lngInt = Double.valueOf((lng + 180) / 360 * lngCorrected).intValue();
                int latLngSum = 0;
                if (!LocationUtils.isInvalidLocation(null)) {
                    latLngSum = Float.valueOf(l.bearingTo(null) / 36).intValue();
                }
                // Plain concatenation with no zero padding, so a value under 1000000 (e.g.
                // latitude -90 gives 0) adds fewer than seven digits.
                String customerLatLngSum = String.valueOf(latInt) + String.valueOf(lngInt) + String.valueOf(latLngSum);
                new StringBuilder("ClaimService: prepareDtmfData# dtmf transform location=").append(location).append(" to=").append(customerLatLngSum);

                // generate datablock and checksum for vin and location
                String dataBlock = "1" + customerVin + customerLatLngSum;
                // The check digit is computed over a leading "1", the encoded VIN and the location
                // digits, turned into a list of single digits.
                List<Integer> numericDataBlockElements = VinUtils.toDigitList(dataBlock);
                String checkSum = VinUtils.computeCheckDigit(numericDataBlockElements);
                new StringBuilder("ClaimService: prepareDtmfData# dtmf transform checksum=").append(numericDataBlockElements).append(" to=").append(checkSum);
                try {
                    // composite dtmf phone number
                    String country = settings.getCountry();
                    // The string resource is looked up by name at runtime, so each configured
                    // country needs a matching "marketPhone" resource.
                    String marketPhoneResourceName = "marketPhone" + country;
                    String marketPhone = context.getString(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.STRING, marketPhoneResourceName));
                    // dev/local environments use the test phone number
                    if (DeviceEnvironment.isLiveEnvironment(Environment.LOCAL, Environment.DEV)) {
                        String marketPhoneTEST = context.getString(R.string.marketPhoneTEST);
                        marketPhone = marketPhoneTEST;
                    }
                    String prefix = "*1#";
                    // URLEncoder keeps digits and '*' but writes each '#' as %23, so the symbols
                    // survive inside the URI. The comma separates the number to dial from the
                    // digits sent after the call connects.
                    String encryptedDataBlock = URLEncoder.encode(prefix + "11" + customerVin + customerLatLngSum + checkSum + "#", "UTF-8");
                    String uriString = "tel://" + marketPhone + "," + encryptedDataBlock;
                    Uri uri = Uri.parse(uriString);
                    new StringBuilder("ClaimService: prepareDtmfData# dtmf uri=").append(uri).append(" was build.");
                    // complete the flow only with a valid dtmf value
                    subscriber.onNext(uri);
                    subscriber.onCompleted();
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so the encoding step
                    // does not raise this in practice.
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public final AffinityVO getAffinity() {
        // Stays null when there is no current user, the user id is blank or no vehicle is active.
        AffinityVO result = null;
        UserVO currentUser = userService.getCurrentUser();

        if (currentUser != null && !CompareUtils.isBlank(currentUser.id)) {
            VehicleVO activeVehicle = vehicleService.getActiveVehicle();
            if (activeVehicle != null) {
                result = buildAffinity(currentUser.id, activeVehicle.vin);
            }
        }

        return result;
    }

    @Override
    public final boolean hasClaims() {
        // Does not query the claim store: it is true whenever a user is logged in and at least one
        // vehicle exists.
        return userService.isLoggedIn() && vehicleService.getAllVehicles().size() > 0;
    }

    @Override
    public final void discardClaim(long claimId) {
        // Asks the manager to cancel the claim, while deleteClaim asks it to delete.
        getClaimManager().cancelClaim(claimId);
    }

    private static AffinityVO buildAffinity(final String userName, final String vin) {
        AffinityVO affinity = new AffinityVO();
        // The name is the user id, "_" and the VIN, e.g. "u42" and "ABC123" give "u42_ABC123".
        // Lookup, deletion and export must build it the same way to reach the same claims.
        affinity.setAffinityName(userName + "_" + vin);
        return affinity;
    }

    @Override
    public final void updateClaim(final ClaimVO claim) {
        new StringBuilder("ClaimService: updateClaim# title=").append(claim.getTitle());
        getClaimManager().updateClaim(claim);
    }

    @Override
    public final void deleteClaims(final List<ClaimVO> claims) {
        new StringBuilder("ClaimService: deleteClaims# deleting=").append(claims.size()).append(" claims");
        getClaimManager().deleteClaims(claims);
    }

    @Override
    public final void deleteAffinityClaims(final String userId, final String vin) {
        // The affinity comes from the arguments, not from the current user, so any user and
        // vehicle pair can be cleared.
        AffinityVO affinity = buildAffinity(userId, vin);
        new StringBuilder("ClaimService: deleteClaims# deleting all claims of affinity= ").append(affinity.getAffinityName());
        getClaimManager().deleteAffinityClaims(affinity);
    }

    @Override
    public final void deletePhotos(List<PhotoVO> photos) {
        new StringBuilder("ClaimService: deletePhotos# deleting ").append(photos.size()).append(" photos");
        getClaimManager().deletePhotos(photos);
    }

    @Override
    public final void deleteVoiceMemos(List<VoiceMemoVO> voiceMemos) {
        new StringBuilder("ClaimService: deleteMemos# deleting ").append(voiceMemos.size()).append(" voice memos");
        getClaimManager().deleteVoiceMemos(voiceMemos);
    }

    @Override
    public final List<ClaimVO> searchClaims(final SearchVO search) {
        List<ClaimVO> claims = getClaimManager().searchClaims(search);
        // Sorts in place, so the manager must return a modifiable list.
        Collections.sort(claims, claimComparator);
        return claims;
    }

    @Override
    public final ClaimVO getClaim(final long id) {
        return getClaimManager().getClaim(id);
    }

    @Override
    public final String generateDocument(
            final Fragment fragment, final String claimNumber, final Perspective perspective,
            final String fileName) {
        // The document path comes from the manager's takePhoto call with the fragment, claim
        // number, perspective and file name.
        return getClaimManager().takePhoto(fragment, claimNumber, perspective, fileName);
    }

    @Override
    public final void clearAffinityClaims(final String affinityId) {
        getClaimManager().removeClaim(affinityId);
    }

    @Override
    public final void deleteClaim(final long claimId) {
        getClaimManager().deleteClaim(claimId);
    }

    @Override
    public final String getClaimDirectory(final long claimId) {
        // This returns the manager's claim number for the id, which callers treat as the claim's
        // directory path.
        return getClaimManager().getClaimNumber(claimId);
    }

    @Override
    public final int indexOfPerson(final ClaimVO claim, final long personId) {
        // -1 is returned for a null claim or when no person has the id.
        int index = -1;
        if (claim != null) {
            for (PersonVO person : claim.getPersons()) {
                if (person.getPersonId() == personId) {
                    // The first match wins; indexOf searches the list again and returns the first
                    // person equal to that match.
                    index = claim.getPersons().indexOf(person);
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public final PersonVO addPerson(final ClaimVO claim, final String role, final String lastName) {
        // The claim must not be null, because its person list is changed in place.
        PersonVO person = new PersonVO();
        person.setRole(role);
        person.setLastName(lastName);
        claim.getPersons().add(person);
        // The claim is saved first, so the reload below sees the new person.
        updateClaim(claim);
        List<PersonVO> persons = getClaim(claim.getClaimId()).getPersons();
        // The person returned is the last one in the reloaded claim, not the local object, so it
        // relies on the manager keeping the new person at the end.
        return persons.get(persons.size() - 1);
    }

    @Override
    public final void stopRecording(final long claimId) {
        // Stopping a recording means asking the manager to add the recorded voice memo to the
        // claim.
        getClaimManager().addRecordedVoiceMemo(claimId);
    }

    @Override
    public final String resolveClaimName(final String name, final int claimNo, final Context context) {
        String result = name;
        // A blank name gets a default: the template receives the claim number, the formatted date,
        // " | " and the time as one string, and an empty third argument.
        if (CompareUtils.isBlank(name)) {
            // current date and time from device time
            String dateFormatted = DateUtils.formatDate(context, Calendar.getInstance().getTime(), DateUtils.DateStyle.DEFAULT).concat(" | ");
            String timeFormatted = DateUtils.formatDate(context, Calendar.getInstance().getTime(), DateUtils.DateStyle.HOUR_MINUTE);
            result = context.getResources().getString(R.string.claimRecordDamageTextNewNameTemplate, claimNo, dateFormatted.concat(timeFormatted), "");
        }
        return result;
    }

    @Override
    public final List<File> exportData(final String vin) {
        // Stays null for a null or empty VIN or when no user is logged in.
        List<File> result = null;
        if (!(null == vin || vin.isEmpty())) {
            SearchVO searchVO = new SearchVO();
            List<AffinityVO> lstAffinityVO = new ArrayList<AffinityVO>();
            UserVO currentUser = userService.getCurrentUser();
            if (null != currentUser) {
                AffinityVO affinityVO = buildAffinity(currentUser.id, vin);
                lstAffinityVO.add(affinityVO);
                searchVO.setAffinities(lstAffinityVO);
                // This searches only the current user's claims for the given VIN, newest first.
                List<ClaimVO> lstClaim = searchClaims(searchVO);
                // From here on the result is a list, possibly empty, with one File for each claim
                // that has a non-empty claim number string.
                result = new ArrayList<File>();
                for (ClaimVO claim : lstClaim) {
                    String claimDirectory = getClaimDirectory(claim.getClaimId());
                    if (!(null == claimDirectory || claimDirectory.isEmpty())) {
                        File file = new File(claimDirectory);
                        result.add(file);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final rx.Observable<List<File>> exportDataAsync(String vin) {
        return null;
    }

    @Override
    public final File getZipFile() {
        String claimManagerZipPath = getClaimManager().getExportDirectory();
        // No file is returned when the manager reports a blank export directory.
        if (CompareUtils.isBlank(claimManagerZipPath)) {
            return null;
        } else {
            return new File(claimManagerZipPath);
        }
    }

}
