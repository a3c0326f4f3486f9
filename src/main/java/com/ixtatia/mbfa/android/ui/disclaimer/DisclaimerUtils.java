/*
 * Maps a disclaimer page file name to a bundled asset URL, choosing the language folder from the
 * current locale.
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

import android.content.Context;

import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DisclaimerUtils {

    /**
     * Languages that have their own asset folder; every other language falls back to the "base"
     * folder.
     */
    private static List<String> SUPPORTED_LANGUAGES = new ArrayList<>(
            Arrays.asList("cs", "de", "da", "es", "fr", "hu", "it", "nl", "nb", "pl", "pt", "sv", "sk"));

    public enum PAGE {
    PRIVACY("privacy.html"),
    PROVIDER("disclaimer.html"),
    TERMS_OF_USE("termsOfUse.html");

    public final String page;

    PAGE(String page) {
        this.page = page;
    }
}

    public static String getPageUrl(Context context, String page) {
        String language = LocaleUtils.getLocale(context).getLanguage().toLowerCase(LocaleUtils.getLocale(context));
        if(SUPPORTED_LANGUAGES.contains(language)) {
            return String.format("%s/%s/%s", "file:///android_asset/privacy", language, page);
        }else{
            return String.format("%s/base/%s", "file:///android_asset/privacy", page);
        }
    }
}
