/*
 * Runs under the de-rAT resource qualifiers and expects LocaleUtils.getLocaleString to join
 * language and country with an underscore, giving "de_AT".
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleUtilsTest {

    @Test
    @Config(qualifiers = "de-rAT")
    public void localeStringJoinsLanguageAndCountryOfTheConfiguration() {
        assertEquals("de_AT", LocaleUtils.getLocaleString(RuntimeEnvironment.getApplication()));
    }
}
