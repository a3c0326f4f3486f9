package com.ixtatia.mbfa.android.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

// The root check that SplashActivity runs first: a build signed with test keys counts as rooted (the host has no su).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootDetectorTest {

    @Test
    public void aBuildWithTestKeysIsRootedAReleaseBuildIsNot() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootDetector.detectRoot().hasInvalid());
        // The tags are comma-separated; test-keys among them is enough.
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(RootDetector.detectRoot().hasInvalid());
    }
}
