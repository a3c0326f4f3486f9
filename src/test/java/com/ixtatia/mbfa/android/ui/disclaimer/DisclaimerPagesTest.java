/*
 * Checks that every legal page resolves, under the locale Robolectric runs with, to an asset URL
 * inside the expected privacy folder, and that the file behind that URL contains a title tag. Both
 * tests share one helper and differ only in the configured qualifier: none for the base folder, de
 * for the German one.
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisclaimerPagesTest {

    /**
     * Prefix of URLs that point into the app's assets; cutting it off leaves the relative path
     * that AssetManager.open expects.
     */
    private static final String ASSET_URL = "file:///android_asset/";

    @Test
    public void legalPagesOfAnUnsupportedLanguageLoadFromTheBaseFolder() throws Exception {
        assertPagesLoad("privacy/base/");
    }

    /**
     * The de qualifier sets the locale for this test, so getPageUrl must choose the de folder
     * instead of base.
     */
    @Test
    @Config(qualifiers = "de")
    public void legalPagesOfASupportedLanguageLoadFromItsFolder() throws Exception {
        assertPagesLoad("privacy/de/");
    }

    private static void assertPagesLoad(String folder) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loops over every PAGE constant, so a page added to the enum is checked without touching
        // this test.
        for (DisclaimerUtils.PAGE page : DisclaimerUtils.PAGE.values()) {
            String url = DisclaimerUtils.getPageUrl(context, page.page);
            assertTrue(url, url.startsWith(ASSET_URL + folder));
            InputStream in = context.getAssets().open(url.substring(ASSET_URL.length()));
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // file as a single token for the title check.
                assertTrue(url, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>"));
            } finally {
                // Closes the asset stream in finally, so it is released even when an assertion
                // fails.
                in.close();
            }
        }
    }
}
