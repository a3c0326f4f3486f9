/*
 * Tests ClaimManager over its ActiveAndroid models. Setup registers the five claim model classes
 * with ActiveAndroid, takes a fresh ClaimManager from Toolkit.registry(), creates a claim with an
 * affinity, writes a photo file into the claim's images directory and stores two persons and the
 * photo with updateClaim. The tests read the stored claim back and export it as a zip, then remove
 * its photos and delete it, checking the files on disk at each step.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.caltelix.cc.app.toolkit.Toolkit;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.ClaimManager;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PersonVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Affinity;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Claim;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Person;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Photo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.VoiceMemo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils.ClaimFiles;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Claim management through the toolkit: ClaimManager from the component registry over the ActiveAndroid models.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClaimManagementTest {

    private ClaimManager claims;
    /**
     * The claim as createClaim returned it; its id and title locate the stored claim and its
     * directories in both tests.
     */
    private ClaimVO claim;
    private File photoFile;

    @Before
    public void recordClaim() throws Exception {
        // the app's database_init step registers the claim models this way
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(Affinity.class).addModelClass(Claim.class).addModelClass(Person.class)
                .addModelClass(Photo.class).addModelClass(VoiceMemo.class).create());
        claims = Toolkit.registry().getComponent(ClaimManager.class);

        AffinityVO affinity = new AffinityVO();
        affinity.setAffinityName("max_WDD2221821A123456");
        claim = claims.createClaim("Crash on the A7", affinity);
        // The images directory is looked up by the claim's title.
        photoFile = new File(ClaimFiles.getImagesDir(RuntimeEnvironment.getApplication(), claim.getTitle()), "front.jpg");
        // The file's content is irrelevant; only its path and name are checked.
        FileUtils.writeStringToFile(photoFile, "jpeg", "UTF-8");
        PhotoVO photo = new PhotoVO();
        photo.setFilePath(photoFile.getAbsolutePath());
        photo.setFileName("front");
        photo.setCapturedDate(new Date());
        claim.setPersons(Arrays.asList(person("Max", "Mustermann", Role.DRIVER), person("Erika", "Musterfrau", Role.OPPONENT)));
        // The photos are handed over in a mutable ArrayList rather than the fixed-size
        // singletonList.
        claim.setPhotos(new ArrayList<PhotoVO>(Collections.singletonList(photo)));
        // One update persists both persons and the photo together with the claim.
        claims.updateClaim(claim);
    }

    private static PersonVO person(String firstName, String lastName, Role role) {
        PersonVO person = new PersonVO();
        person.setFirstName(firstName);
        person.setLastName(lastName);
        person.setRole(role.getRole());
        // The plate number is the last name's length: both "Mustermann" and "Musterfrau" have 10
        // letters, giving "S-MB 10", which the report check expects.
        person.setCarLicensePlate("S-MB " + lastName.length());
        return person;
    }

    @Test
    public void storesTheClaimWithItsPersonsAndPhotosAndExportsItAsZip() throws Exception {
        ClaimVO stored = claims.getClaim(claim.getClaimId());
        assertEquals("Crash on the A7", stored.getTitle());
        assertEquals(2, stored.getPersons().size());
        // Persons come back in the order they were set, so index 1 is the opponent.
        assertEquals("Erika", stored.getPersons().get(1).getFirstName());
        assertEquals(photoFile.getAbsolutePath(), stored.getPhotos().get(0).getFilePath());

        // getClaimNumber's result is opened as a zip file path.
        ZipFile zip = new ZipFile(claims.getClaimNumber(claim.getClaimId()));
        HashSet<String> names = new HashSet<String>();
        for (ZipEntry entry : Collections.list(zip.entries())) {
            names.add(entry.getName());
        }
        // The zip holds the photo under its on-disk name and a report named after the title with
        // spaces turned into hyphens: "Crash on the A7" becomes "Crash-on-the-A7.txt".
        assertEquals(new HashSet<String>(Arrays.asList("front.jpg", "Crash-on-the-A7.txt")), names);
        String report = IOUtils.toString(zip.getInputStream(zip.getEntry("Crash-on-the-A7.txt")), "UTF-8");
        zip.close();
        // The report has labelled lines for each person, so fields from both the driver and the
        // opponent appear.
        assertTrue(report.contains("First name: Max"));
        assertTrue(report.contains("Last name: Musterfrau"));
        assertTrue(report.contains("License plate: S-MB 10"));
    }

    @Test
    public void photosLeftOutAreDeletedWithTheirFilesAndDeletingTheClaimRemovesItsFolder() {
        ClaimVO stored = claims.getClaim(claim.getClaimId());
        // Updating with an empty photo list deletes the stored photo and its file, while the
        // persons stay as they were.
        stored.setPhotos(new ArrayList<PhotoVO>());
        claims.updateClaim(stored);
        assertFalse(photoFile.exists());
        assertTrue(claims.getClaim(claim.getClaimId()).getPhotos().isEmpty());
        assertEquals(2, claims.getClaim(claim.getClaimId()).getPersons().size());

        // Deleting the claim removes its record and the claim directory that getClaimDirPath names
        // for its title.
        claims.deleteClaim(claim.getClaimId());
        assertFalse(claims.hasClaim(claim.getClaimId()));
        assertFalse(new File(ClaimFiles.getClaimDirPath(RuntimeEnvironment.getApplication(), claim.getTitle())).exists());
    }
}
