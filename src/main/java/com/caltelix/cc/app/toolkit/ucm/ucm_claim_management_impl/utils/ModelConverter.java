/*
 * Copies data between the ActiveAndroid entities and the claim management value objects. The to*
 * methods read an entity and, through the entity getters, query the database for persons, photos
 * and memos, building a whole VO tree from one claim; a null entity gives an empty VO rather than
 * null. The update* methods write VO fields into an entity the caller passes in and return that
 * same instance unsaved, so the caller chooses when and in what order to call save(). Several
 * entity fields are paired with differently named VO fields, and each update method reverses its
 * to* counterpart's pairing exactly.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Affinity;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Claim;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Person;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Photo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.VoiceMemo;

import java.util.ArrayList;
import java.util.List;

public final class ModelConverter {

    /**
     * Default constructor.
     */
    private ModelConverter() {
    }

    /**
     * The list must be non-null, and a null element becomes an empty ClaimVO. Each claim runs its
     * own child queries, so n claims cost at least 3n queries plus one photo query per person.
     */
    public static List<ClaimVO> toClaimVOs(final List<Claim> claims) {
        List<ClaimVO> claimVOs = new ArrayList<ClaimVO>();
        for (Claim claim : claims) {
            claimVOs.add(toClaimVO(claim));
        }
        return claimVOs;
    }

    public static ClaimVO toClaimVO(final Claim claim) {
        ClaimVO claimVO = new ClaimVO();
        if (claim != null) {
            // The id is copied only for a saved claim; an unsaved claim leaves the VO id at its
            // default.
            if (claim.getId() != null) {
                claimVO.setClaimId(claim.getId());
            }
            claimVO.setTitle(claim.getTitle());
            claimVO.setCreatedDate(claim.getCreationDate());
            claimVO.setUpdatedDate(claim.getClaimDate());
            claimVO.setIncidentLocation(claim.getGpsCoordinates());
            // Address parts move onto differently named VO fields: street to incidentCity, house
            // number to incidentZipCode, crossing street to incidentCountry, zip to
            // incidentDescription, city to policeReport and country to insurerName. updateClaim
            // reverses the same pairing, so keep both methods in step.
            claimVO.setIncidentCity(claim.getStreet());
            claimVO.setIncidentZipCode(claim.getHouseNumber());
            claimVO.setIncidentCountry(claim.getCrossingStreet());
            claimVO.setIncidentDescription(claim.getZip());
            claimVO.setPoliceReport(claim.getCity());
            claimVO.setInsurerName(claim.getCountry());
            claimVO.setNotes(claim.getCourseDescription());
            claimVO.setAffinity(toAffinityVO(claim.getAffinity()));
            claimVO.setPersons(toPersonVOs(claim.getPersons()));
            claimVO.setPhotos(toPhotoVOs(claim.getPhotos()));
            claimVO.setVoiceMemos(toVoiceMemoVOs(claim.getVoiceMemos()));
        }
        return claimVO;
    }

    /**
     * Overwrites every copied field, with nulls too; a null VO title will then fail the non-null
     * column on save. Persons, photos and memos are left untouched here.
     */
    public static Claim updateClaim(final ClaimVO claimVO, final Claim claim) {
        claim.setTitle(claimVO.getTitle());
        claim.setCreationDate(claimVO.getCreatedDate());
        claim.setClaimDate(claimVO.getUpdatedDate());
        claim.setGpsCoordinates(claimVO.getIncidentLocation());
        claim.setStreet(claimVO.getIncidentCity());
        claim.setHouseNumber(claimVO.getIncidentZipCode());
        claim.setCrossingStreet(claimVO.getIncidentCountry());
        claim.setZip(claimVO.getIncidentDescription());
        claim.setCity(claimVO.getPoliceReport());
        claim.setCountry(claimVO.getInsurerName());
        claim.setCourseDescription(claimVO.getNotes());
        // Edits the current affinity's name in place instead of swapping rows, so renaming affects
        // every claim that shares it. A null VO affinity or a null existing affinity leaves the
        // link unchanged.
        claim.setAffinity(updateAffinity(claimVO.getAffinity(), claim.getAffinity()));
        return claim;
    }

    private static List<PersonVO> toPersonVOs(final List<Person> persons) {
        List<PersonVO> personVOs = new ArrayList<PersonVO>();
        for (Person person : persons) {
            personVOs.add(toPersonVO(person));
        }
        return personVOs;
    }

    private static PersonVO toPersonVO(final Person person) {
        PersonVO personVO = new PersonVO();
        if (person != null) {
            if (person.getId() != null) {
                personVO.setPersonId(person.getId());
            }
            personVO.setFirstName(person.getFirstName());
            personVO.setLastName(person.getLastName());
            personVO.setStreet(person.getStreet());
            personVO.setHouseNumber(person.getHouseNumber());
            personVO.setZip(person.getZip());
            personVO.setCity(person.getCity());
            personVO.setCountry(person.getCountry());
            personVO.setPhone(person.getPhone());
            personVO.setEmail(person.getEmail());
            personVO.setInsurance(person.getInsurance());
            personVO.setInsuranceMail(person.getInsuranceMail());
            personVO.setInsuranceNumber(person.getInsuranceNumber());
            personVO.setCarLicensePlate(person.getCarLicensePlate());
            personVO.setCarModel(person.getCarModel());
            personVO.setFin(person.getFin());
            personVO.setRole(person.getRole());
            // The holder is converted recursively, photos included, and only when present.
            if (person.getInsuranceHolder() != null) {
                personVO.setInsuranceHolder(toPersonVO(person.getInsuranceHolder()));
            }
            // Needs the person's claim to be set, because Person.getPhotos reads the claim id.
            personVO.setPhotos(toPhotoVOs(person.getPhotos()));
        }
        return personVO;
    }

    /**
     * Writes into the given person and, when the VO names a holder, into the given insuranceHolder
     * entity, which must then be non-null. The holder gets the same claim. Nothing is saved, and
     * the holder must be saved before the person so the link has an id to store.
     */
    public static Person updatePerson(final PersonVO personVO, final Person person,
                                      final Person insuranceHolder, final Claim claim) {
        person.setFirstName(personVO.getFirstName());
        person.setLastName(personVO.getLastName());
        person.setStreet(personVO.getStreet());
        person.setHouseNumber(personVO.getHouseNumber());
        person.setZip(personVO.getZip());
        person.setCity(personVO.getCity());
        person.setCountry(personVO.getCountry());
        person.setPhone(personVO.getPhone());
        person.setEmail(personVO.getEmail());
        person.setInsurance(personVO.getInsurance());
        person.setInsuranceMail(personVO.getInsuranceMail());
        person.setInsuranceNumber(personVO.getInsuranceNumber());
        person.setCarLicensePlate(personVO.getCarLicensePlate());
        person.setCarModel(personVO.getCarModel());
        person.setFin(personVO.getFin());
        person.setRole(personVO.getRole());
        // With no holder in the VO, the existing holder link is kept, not cleared.
        if (personVO.getInsuranceHolder() != null) {
            person.setInsuranceHolder(updatePerson(personVO.getInsuranceHolder(), insuranceHolder, null, claim));
        }
        person.setClaim(claim);
        return person;
    }

    private static List<PhotoVO> toPhotoVOs(final List<Photo> photos) {
        List<PhotoVO> photoVOs = new ArrayList<PhotoVO>();
        for (Photo photo : photos) {
            photoVOs.add(toPhotoVO(photo));
        }
        return photoVOs;
    }

    private static PhotoVO toPhotoVO(final Photo photo) {
        PhotoVO photoVO = new PhotoVO();
        if (photo != null) {
            if (photo.getId() != null) {
                photoVO.setPhotoId(photo.getId());
            }
            photoVO.setFilePath(photo.getFilename());
            photoVO.setFileName(photo.getPerspective());
            photoVO.setCapturedDate(photo.getCreationDate());
            photoVO.setCaption(photo.getRole());
            // The photo's person id travels in the VO's fileSize field, and filename and
            // perspective travel as filePath and fileName; updatePhoto reads them back the same
            // way.
            photoVO.setFileSize(photo.getPerson());
        }
        return photoVO;
    }

    /**
     * The claim comes from the argument, not the VO. The photo is tied to a person only through
     * the id carried in fileSize.
     */
    public static Photo updatePhoto(final PhotoVO photoVO, final Photo photo, final Claim claim) {
        photo.setFilename(photoVO.getFilePath());
        photo.setPerspective(photoVO.getFileName());
        photo.setCreationDate(photoVO.getCapturedDate());
        photo.setRole(photoVO.getCaption());
        photo.setClaim(claim);
        photo.setPerson(photoVO.getFileSize());
        return photo;
    }

    private static List<VoiceMemoVO> toVoiceMemoVOs(final List<VoiceMemo> voiceMemos) {
        List<VoiceMemoVO> voiceMemoVOs = new ArrayList<VoiceMemoVO>();
        for (VoiceMemo voiceMemo : voiceMemos) {
            voiceMemoVOs.add(toVoiceMemoVO(voiceMemo));
        }
        return voiceMemoVOs;
    }

    private static VoiceMemoVO toVoiceMemoVO(final VoiceMemo voiceMemo) {
        VoiceMemoVO voiceMemoVO = new VoiceMemoVO();
        if (voiceMemo != null) {
            if (voiceMemo.getId() != null) {
                voiceMemoVO.setVoiceMemoId(voiceMemo.getId());
            }
            // The memo title, which is unique in its table, travels as filePath, and the file name
            // travels as description. Two VOs with the same filePath therefore map to one title,
            // and the later save replaces the earlier memo.
            voiceMemoVO.setFilePath(voiceMemo.getTitle());
            voiceMemoVO.setRecordedDate(voiceMemo.getCreationDate());
            voiceMemoVO.setDurationSeconds(voiceMemo.getDuration());
            voiceMemoVO.setDescription(voiceMemo.getFilename());
        }
        return voiceMemoVO;
    }

    public static VoiceMemo updateVoiceMemo(final VoiceMemoVO voiceMemoVO,
                                            final VoiceMemo voiceMemo, final Claim claim) {
        voiceMemo.setTitle(voiceMemoVO.getFilePath());
        voiceMemo.setCreationDate(voiceMemoVO.getRecordedDate());
        voiceMemo.setDuration(voiceMemoVO.getDurationSeconds());
        voiceMemo.setFilename(voiceMemoVO.getDescription());
        voiceMemo.setClaim(claim);
        return voiceMemo;
    }

    private static List<AffinityVO> toAffinityVOs(final List<Affinity> affinities) {
        List<AffinityVO> affinityVOs = new ArrayList<AffinityVO>();
        for (Affinity affinity : affinities) {
            affinityVOs.add(toAffinityVO(affinity));
        }
        return affinityVOs;
    }

    private static AffinityVO toAffinityVO(final Affinity affinity) {
        AffinityVO affinityVO = new AffinityVO();
        if (affinity != null) {
            affinityVO.setAffinityId(affinity.getId());
            affinityVO.setAffinityName(affinity.getName());
        }
        return affinityVO;
    }

    /**
     * Only renames the given entity and never creates one, so a claim without an affinity stays
     * without one; nothing is saved.
     */
    public static Affinity updateAffinity(final AffinityVO affinityVO, final Affinity affinity) {
        if (affinityVO != null && affinity != null) {
            affinity.setName(affinityVO.getAffinityName());
        }
        return affinity;
    }
}
