/*
 * Base for canned API responses. Subclasses supply a success body, an error body and optionally a
 * status code, and this class turns them into what a Retrofit caller expects. When enabled,
 * respond and fetch deserialize the success body with a Gson set to dateFormat plus any registered
 * type adapters. When disabled, they deliver or throw an HTTP RetrofitError built from the error
 * body and status code. parseList handles bodies that are JSON arrays. Subclasses can override
 * isEnabled to bypass the shared switch.
 */
package com.ixtatia.mbfa.android.domain.mock.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

public abstract class MockResponder<T> {

    /**
     * This is static, so a single assignment flips every responder that does not override
     * isEnabled between success and error.
     */
    public static boolean enabled = true;
    private String dateFormat = "yyyy-MM-dd'T'HH:mm'Z'";
    private Context context;

    /**
     * Subclasses add entries here in their constructors; the list is read each time a parser is
     * built.
     */
    public List<TypeAdapterEntry> typeAdapters = new ArrayList<>();

    public MockResponder(Context context) {
        this.context = context;
    }

    public final void respond(Callback<T> callback, Class<T> cls) {

        if(isEnabled()) {
            // The Response passed with the parsed object carries status 200 and the raw success
            // body bytes.
            callback.success(parseObject(cls), buildSuccessResponse());
        } else {
            callback.failure(buildError());
        }

    }

    public final T fetch(Class<T> cls) throws RetrofitError {

        if(isEnabled()) {
            return parseObject(cls);
        } else {
            throw buildError();
        }

    }


    public final Response buildSuccessResponse() {
        TypedByteArray typedByteArray = new TypedByteArray("UTF-8", getSuccessBody().getBytes());
        return new Response("www.internet.com", 200, "Generic-Success-Msg", new ArrayList<Header>(), typedByteArray);
    }

    private T parseObject(Class<T> cls) {
        // A new Gson is built on every call, so adapters registered after construction are still
        // used.
        Gson gson = createGson();
        return gson.fromJson(new StringReader(getSuccessBody()), cls);
    }

    public final List<T> parseList(Class<T> cls) {
        JsonParser parser = new JsonParser();
        // This throws if the body is not a JSON array. For ServiceStatusMock's two-object array it
        // returns two DTOs in body order.
        JsonArray array = parser.parse(new StringReader(getSuccessBody())).getAsJsonArray();
        Iterator iterator = array.iterator();
        List<T> data = new ArrayList<T>();

        Gson gson = createGson();
        while (iterator.hasNext()) {
            JsonElement jsonElement = (JsonElement) iterator.next();
            T matchMarker = gson.fromJson(jsonElement, cls);
            data.add(matchMarker);
        }

        return data;
    }

    @NonNull
    private Gson createGson() {
        Gson gson;
        if(typeAdapters.isEmpty()) {
            gson = new GsonBuilder().setDateFormat(dateFormat).create();
        } else {
            GsonBuilder builder = new GsonBuilder().setDateFormat(dateFormat);
            for (TypeAdapterEntry typeAdapterEntry : typeAdapters) {
                builder.registerTypeAdapter(typeAdapterEntry.type, typeAdapterEntry.adapter);
            }
            gson = builder.create();
        }
        return gson;
    }

    public final RetrofitError buildError() {
        TypedByteArray byteArray = new TypedByteArray("UTF-8", getErrorBody().getBytes());
        // The response inside the error holds getStatusCode() and the error body, and the Gson
        // converter lets callers decode that body with getBodyAs.
        return RetrofitError.httpError(
                "www.internet.com",
                new Response("www.internet.com", getStatusCode(), "Generic-Error-Msg", new ArrayList<Header>(), byteArray),
                new GsonConverter(new GsonBuilder().create()),
                null);
    }

    public abstract String getSuccessBody();
    public abstract String getErrorBody();

    /**
     * This is the default error status; CheckServiceMock and ConfirmActivationMock override it
     * with 400.
     */
    public int getStatusCode() {
        return 404;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
