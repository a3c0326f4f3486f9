package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClaimTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(Affinity.class).addModelClass(Claim.class).addModelClass(Person.class)
                .addModelClass(Photo.class).addModelClass(VoiceMemo.class).create());
    }

    @Test
    public void claimIsFoundWithItsPartsAndDeletingItDeletesThem() {
        Affinity affinity = new Affinity();
        affinity.setName("MBFA");
        affinity.save();
        Date claimDate = new Date(1500000000000L);
        Claim claim = new Claim();
        claim.setTitle("Crash");
        claim.setClaimDate(claimDate);
        claim.setAffinity(affinity);
        claim.save();
        Person person = new Person();
        person.setClaim(claim);
        person.save();
        Photo photo = new Photo();
        photo.setClaim(claim);
        photo.setPerson(person.getId());
        photo.save();
        VoiceMemo memo = new VoiceMemo();
        memo.setTitle("memo");
        memo.setClaim(claim);
        memo.save();

        Claim found = affinity.getClaims().get(0);
        assertEquals("Crash", found.getTitle());
        assertEquals(claimDate, found.getClaimDate());
        assertEquals("MBFA", found.getAffinity().getName());
        assertEquals(1, found.getPersons().get(0).getPhotos().size());
        assertEquals(1, found.getVoiceMemos().size());

        // ClaimManagementServiceImpl.deleteClaim deletes only the claim; the rows that name it go with it
        claim.delete();
        assertTrue(affinity.getClaims().isEmpty());
        assertTrue(found.getPersons().isEmpty());
        assertTrue(found.getPhotos().isEmpty());
        assertTrue(found.getVoiceMemos().isEmpty());
    }
}
