package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A generic loader that can parse any resource from assets folder to any datatype handled by gson.
 */
public final class JsonAssetLoader {

    /**
     * Loads the given fileName from assets and parse it with the given datatype
     *
     * @param context  The context to resolve the assets
     * @param fileName The file name of the given file
     * @param clazz    The datatype to parse into
     * @param <T>      The datatype to parse into
     * @return the parsed object
     * @throws Exception exception e
     */
    public static <T> T loadFromAssets(Context context, String fileName, Class<T> clazz) throws Exception {
        // A missing asset or a parse error is rethrown to the caller. The stream is closed in
        // every case and close errors are ignored. The reader uses the platform default charset.
        InputStream stream = null;
        T result;
        Gson gson = new GsonBuilder().create();
        try {
            AssetManager assets = context.getResources().getAssets();
            stream = assets.open(fileName);
            result = gson.fromJson(new InputStreamReader(stream), clazz);
        } catch (Exception e) {
            throw e;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
