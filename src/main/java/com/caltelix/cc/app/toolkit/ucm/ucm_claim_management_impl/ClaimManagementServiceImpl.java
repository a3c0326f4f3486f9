/*
 * Stores insurance-style claims and their people, photos and voice memos through ActiveAndroid
 * models, and manages each claim's files under an export root. Callers work with value objects:
 * ModelConverter turns them into models and back, and each save or delete touches both the
 * database row and the files on disk. Updating a claim saves the claim row first, then its
 * persons, photos and memos, and finally deletes photos and memos that are no longer in the value
 * object. Recording a memo takes two calls: removeClaim starts the recorder and
 * addRecordedVoiceMemo stops it and attaches the result. The application context is held in a
 * static field and used for every file path and export.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.activeandroid.query.Select;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractAppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManagementConfiguration;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Perspective;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.SearchVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Affinity;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Claim;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Person;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Photo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.VoiceMemo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.ClaimFiles;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.ModelConverter;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.ReportExporter;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.VoiceMemoRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClaimManagementServiceImpl extends AbstractAppComponent implements ClaimManager {

    /**
     * Static, so every instance shares it: each new ClaimManagementServiceImpl overwrites the
     * context seen by all others.
     */
    private static Context context;;

    public ClaimManagementServiceImpl(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Casts the generic settings, so anything other than a ClaimManagementConfiguration fails here
     * with a ClassCastException.
     */
    @Override
    protected void initialise(AppComponentConfiguration settings)
            throws InitialisationException {
        initialiseSettings((ClaimManagementConfiguration) settings);
    }

    @Override
    protected void onStart() {
        // implement your startup actions here
    }

    @Override
    protected void onStop() {
        // implement your shutdown actions here
    }

    /**
     * Supplies the provider used when no other configuration source is given, built from the
     * shared context.
     */
    @Override
    protected AppComponentProvider createDefaultProvider() {
        return new ClaimManagementConfigProvider(context);
    }

    /**
     * Runs the null checks in checkSettings; a ConfigurationException from there aborts
     * configuration.
     */
    @Override
    protected void validateConfiguration(AppComponentConfiguration settings)
            throws ConfigurationException {
        checkSettings((ClaimManagementConfiguration) settings);
    }


    @Override
    public String getName() {
        return PACKAGE_NAME;
    }

    /**
     * A missing id is ignored silently; a found claim loses its export folder and its row.
     */
    @Override
    public void deleteClaim(long claimId) {
        Claim claim = findClaim(claimId);
        if (claim != null) {
            deleteClaim(claim);
        }
    }

    /**
     * Both dates are set to the current time. The affinity is looked up by name or created and
     * saved first, so the new claim always points at a stored affinity.
     */
    @Override
    public ClaimVO createClaim(String claimTitle, AffinityVO vehicle) {
        Claim claim = new Claim(claimTitle,
                                Calendar.getInstance().getTime(),
                                Calendar.getInstance().getTime(),
                                ModelConverter.updateAffinity(vehicle, findOrCreateAffinity(vehicle)));
        claim.save();
        return ModelConverter.toClaimVO(claim);
    }

    /**
     * The claim row is saved before its children so persons, photos and memos can reference it.
     * Photos and memos are each saved and then pruned, so the lists in claimVO become the full set
     * kept for the claim.
     */
    @Override
    public void updateClaim(ClaimVO claimVO) {
        Claim claim = ModelConverter.updateClaim(claimVO, findClaim(claimVO.getClaimId()));
        claim.save();
        savePersons(claimVO.getPersons(), claim);
        savePhotos(claimVO.getPhotos(), claim);
        saveVoiceMemos(claimVO.getVoiceMemos(), claim);
    }

    @Override
    public void deleteClaims(List<ClaimVO> searchResult) {
        for (ClaimVO claimVO : searchResult) {
            Claim claim = findClaim(claimVO.getClaimId());
            deleteClaim(claim);
        }
    }

    /**
     * Claims are matched through the affinity with the same name; an unknown name deletes nothing.
     */
    @Override
    public void deleteAffinityClaims(AffinityVO vehicleVO) {
        List<Claim> foundClaims = findClaimsByAffinity(vehicleVO);
        if (foundClaims != null) {
            for (Claim claim : foundClaims) {
                deleteClaim(claim);
            }
        }
    }

    @Override
    public void deletePhotos(List<PhotoVO> photos) {
        for (PhotoVO photoVO : photos) {
            Photo photo = findPhoto(photoVO.getPhotoId());
            deletePhoto(photo);
        }
    }

    @Override
    public void deleteVoiceMemos(List<VoiceMemoVO> memos) {
        for (VoiceMemoVO memoVO : memos) {
            VoiceMemo memo = findVoiceMemo(memoVO.getVoiceMemoId());
            deleteVoiceMemo(memo);
        }
    }

    /**
     * Results are the union of each listed affinity's claims, in list order and without removing
     * duplicates: listing the same affinity twice returns its claims twice. A null affinity list
     * or only unknown names give an empty list.
     */
    @Override
    public List<ClaimVO> searchClaims(SearchVO searchVO) {
        List<Claim> foundClaims = new ArrayList<Claim>();
        if (searchVO.getAffinities() != null) {
            for (AffinityVO vehicleVO : searchVO.getAffinities()) {
                List<Claim> claims = findClaimsByAffinity(vehicleVO);
                if (claims != null) {
                    for (Claim claim : claims) {
                        foundClaims.add(claim);
                    }
                }
            }
        }
        return ModelConverter.toClaimVOs(foundClaims);
    }

    @Override
    public boolean hasClaim(long claimId) {
        return (findClaim(claimId) != null);
    }

    /**
     * Same query as findClaim, but the result, null included, goes straight to ModelConverter.
     */
    @Override
    public ClaimVO getClaim(long claimId) {
        Claim claim = new Select().from(Claim.class).where("Id = ?", claimId).executeSingle();
        return ModelConverter.toClaimVO(claim);
    }

    /**
     * Returns null and starts nothing if no photo path can be built. Otherwise the camera intent
     * gets the file URI as EXTRA_OUTPUT so the image is written to that path, and the fragment
     * receives the outcome in onActivityResult under request code 101; the path is returned so the
     * caller can store it once the result arrives.
     */
    @Override
    public String takePhoto(Fragment fragment, String claimTitle, Perspective perspective, String mediaFile) {
        String imagePath = ClaimFiles.buildPhotoPath(context, claimTitle, perspective, mediaFile);
        if (imagePath != null) {
            File media = new File(imagePath);
            Uri imageUri = Uri.fromFile(media);
            Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            fragment.startActivityForResult(imageIntent, 101);
            return imagePath;
        }
        return null;
    }

    /**
     * Starts the voice recorder for this claim title; addRecordedVoiceMemo must follow to stop it
     * and keep the memo.
     */
    @Override
    public void removeClaim(String claimTitle) {
        VoiceMemoRecorder.startRecording(context, claimTitle);
    }

    /**
     * If the recorder returns no memo, nothing changes. Otherwise the memo is appended and the
     * whole claim goes through updateClaim, so persons and photos are saved again too.
     */
    @Override
    public void addRecordedVoiceMemo(long claimId) {
        ClaimVO claimVO = getClaim(claimId);
        VoiceMemoVO voiceMemoVO = VoiceMemoRecorder.stopRecording();
        if (voiceMemoVO != null) {
            List<VoiceMemoVO> vmVoList = claimVO.getVoiceMemos();
            vmVoList.add(voiceMemoVO);
            claimVO.setVoiceMemos(vmVoList);
            updateClaim(claimVO);
        }
    }

    /**
     * Returns an empty string when the claim is missing. Otherwise it makes sure the claim folder
     * exists, gathers the attachment files plus a freshly written report, and returns the path of
     * the zip built from them.
     */
    @Override
    public String getClaimNumber(long claimId) {
        String filePath = "";
        Claim claim = findClaim(claimId);
        if (claim != null) {
            ClaimFiles.createClaimDir(context, claim.getTitle());
            List<File> claimFiles = collectClaimFiles(claim);
            filePath = ReportExporter.createZipArchive(context, claim.getTitle(), claimFiles);
        }
        return filePath;
    }

    @Override
    public String getExportDirectory() {
        return ClaimFiles.getExportRootPath(context);
    }

    @Override
    public void deleteFirstExisting(List<File> attachments) {
        ClaimFiles.deleteFirstExisting(attachments);
    }

    /**
     * The folder is export root, separator, sanitised title, separator; it is removed with
     * everything in it before the row is deleted.
     */
    private void deleteClaim(Claim claim) {
        String exportPath = ClaimFiles.getExportRootPath(context);
        String claimPath = ClaimFiles.sanitizeFileName(claim.getTitle());
        File claimDir = new File(exportPath + File.separator + claimPath + File.separator);
        ClaimFiles.deleteRecursively(claimDir);
        claim.delete();
    }

    /**
     * A null photo is ignored. If the file exists but cannot be both read and written, the method
     * returns and the row stays. A missing file still lets the row be deleted.
     */
    private void deletePhoto(Photo photo) {
        if (photo != null) {
            if (photo.getFilename() != null && !photo.getFilename().isEmpty()) {
                File photoFile = new File(photo.getFilename());
                if (photoFile.exists()) {
                    if (!photoFile.canRead() || !photoFile.canWrite()) {
                        return;
                    }
                    ClaimFiles.deleteRecursively(photoFile);
                }
                photo.delete();
            } else {
                new StringBuilder("Cannot delete photo! + ").append(photo.toString());
            }
        }
    }

    /**
     * Removes the memo's file and then its row, with no null or permission checks.
     */
    private void deleteVoiceMemo(VoiceMemo memo) {
        File memoFile = new File(memo.getFilename());
        ClaimFiles.deleteRecursively(memoFile);
        memo.delete();
    }

    @Override
    public void deletePerson(PersonVO person) {
        if (person != null) {
            cancelClaim(person.getPersonId());
        }
    }

    /**
     * findPerson never returns null, so for an unknown id this deletes a fresh, unsaved Person.
     */
    @Override
    public void cancelClaim(long personId) {
        Person person = findPerson(personId);
        if (person != null) {
            person.delete();
        }
    }

    /**
     * The holder is loaded by the holder's id when one is set, else a blank Person is used. The
     * person itself is loaded by its own id, or is new when not found, and ModelConverter links
     * both to the claim before saving.
     */
    private void savePersons(List<PersonVO> persons, Claim claim) {
        for (PersonVO personVO : persons) {
            Person person = (personVO.getInsuranceHolder() != null ? findPerson(personVO.getInsuranceHolder().getPersonId()) : new Person());
            Person updatedPerson = ModelConverter.updatePerson(personVO, findPerson(personVO.getPersonId()), person, claim);
            updatedPerson.save();
        }
    }

    /**
     * The pruning reads claim.getPhotos() after the saves, so photos just saved are compared too.
     */
    private void savePhotos(List<PhotoVO> photoVOs, Claim claim) {
        for (PhotoVO photoVO : photoVOs) {
            Photo photo = ModelConverter.updatePhoto(photoVO, findPhoto(photoVO.getPhotoId()), claim);
            photo.save();
        }
        deleteRemovedPhotos(photoVOs, claim.getPhotos());
    }

    private void saveVoiceMemos(List<VoiceMemoVO> memosVOs, Claim claim) {
        for (VoiceMemoVO memoVO : memosVOs) {
            VoiceMemo memo = ModelConverter.updateVoiceMemo(memoVO, findVoiceMemo(memoVO.getVoiceMemoId()), claim);
            memo.save();
        }
        deleteRemovedVoiceMemos(memosVOs, claim.getVoiceMemos());
    }

    /**
     * Returns null, not an empty list, when no affinity has that name; callers check for this.
     */
    private List<Claim> findClaimsByAffinity(AffinityVO vehicleVO) {
        Affinity vehicle = new Select().from(Affinity.class).where("AffinityName = ?", vehicleVO.getAffinityName()).executeSingle();
        return (vehicle != null ? vehicle.getClaims() : null);
    }

    private Claim findClaim(long claimId) {
        return new Select().from(Claim.class).where("Id = ?", claimId).executeSingle();
    }

    /**
     * Never returns null: an unknown id yields a new, unsaved Person, so callers that save the
     * result create a row.
     */
    private Person findPerson(long personId) {
        Person person = new Select().from(Person.class).where("Id = ?", personId).executeSingle();
        if (person == null) {
            person = new Person();
        }
        return person;
    }

    /**
     * Never returns null: an unknown id yields a new, unsaved Photo.
     */
    private Photo findPhoto(long photoId) {
        Photo photo = new Select().from(Photo.class).where("Id = ?", photoId).executeSingle();
        if (photo == null) {
            photo = new Photo();
        }
        return photo;
    }

    /**
     * Never returns null: an unknown id yields a new, unsaved VoiceMemo.
     */
    private VoiceMemo findVoiceMemo(long memoId) {
        VoiceMemo memo = new Select().from(VoiceMemo.class).where("Id = ?", memoId).executeSingle();
        if (memo == null) {
            memo = new VoiceMemo();
        }
        return memo;
    }

    /**
     * Looks up by name and saves a new affinity if none exists, so the first claim for a name
     * creates it and later claims reuse it.
     */
    private Affinity findOrCreateAffinity(AffinityVO vehicleVO) {
        Affinity vehicle = new Select().from(Affinity.class).where("AffinityName = ?", vehicleVO.getAffinityName()).executeSingle();
        if (vehicle == null) {
            vehicle = new Affinity();
            vehicle.setName(vehicleVO.getAffinityName());
            vehicle.save();
        }
        return vehicle;
    }

    /**
     * Keeps a photo only if its filename matches one of the value objects' file paths. Example:
     * stored a.jpg and b.jpg with only a.jpg in photoVOs deletes b.jpg's file and row.
     */
    private void deleteRemovedPhotos(List<PhotoVO> photoVOs, List<Photo> photos) {
        List<String> photoFiles = new ArrayList<String>();
        for (PhotoVO phoVo : photoVOs) {
            photoFiles.add(phoVo.getFilePath());
        }
        for (Photo photo : photos) {
            if (!photoFiles.contains(photo.getFilename())) {
                deletePhoto(photo);
            }
        }
    }

    /**
     * Builds the keep list from each value object's description and deletes every stored memo
     * whose filename is not in that list.
     */
    private void deleteRemovedVoiceMemos(List<VoiceMemoVO> memoVOs, List<VoiceMemo> memos) {
        List<String> memoFiles = new ArrayList<String>();
        for (VoiceMemoVO memoVO : memoVOs) {
            memoFiles.add(memoVO.getDescription());
        }
        for (VoiceMemo memo : memos) {
            if (!memoFiles.contains(memo.getFilename())) {
                deleteVoiceMemo(memo);
            }
        }
    }

    /**
     * The report file is written now and added after the attachments, so it is last in the list
     * handed to the zip step.
     */
    private List<File> collectClaimFiles(Claim claim) {
        List<File> files = ReportExporter.collectAttachmentFiles(claim);
        files.add(ReportExporter.writeReportFile(context, claim));
        return files;
    }

    /**
     * Only checks that connection timeout, socket timeout and endpoint URI are non-null; ranges
     * and formats are not checked.
     */
    protected void checkSettings(ClaimManagementConfiguration settings) throws ConfigurationException {
        checkNotNull(settings.getConnectionTimeout(), "Connection Timeout must be set");
        checkNotNull(settings.getSocketTimeout(), "Socket Timeout must be set");
        checkNotNull(settings.getEndpointUri(), "Endpoint Uri must be set");
    }

    protected void initialiseSettings(ClaimManagementConfiguration settings) throws InitialisationException {
    }

}
