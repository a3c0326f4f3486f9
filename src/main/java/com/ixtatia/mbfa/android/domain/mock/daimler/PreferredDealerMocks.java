/*
 * Builds the preferred-dealer answers without MockResponder. One method parses a fixed JSON object
 * into a PreferredDealerDTO, another wraps the same JSON in a 200 Response, and a third wraps an
 * error JSON in a 404 RetrofitError. Callers choose between success and error using the static
 * enabled flag. The dealer JSON is written out twice, so both copies must change together or the
 * parsed object will differ from the response body.
 */
package com.ixtatia.mbfa.android.domain.mock.daimler;

import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.StringReader;
import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

public final class PreferredDealerMocks {

    /**
     * This is separate from MockResponder.enabled; setting it false makes both dealer calls
     * deliver the 404 error.
     */
    public static boolean enabled = true;

    static PreferredDealerDTO buildPreferredDealer() {
        Gson gson = new GsonBuilder().create();
        String json = "{" +
                "\"salesDealerId\": \"GS0031277\"," +
                "\"serviceDealerId\": \"GS0001084\"," +
                "\"links\": [" +
                "{" +
                "\"rel\": \"self\"," +
                "\"href\": \"https://backend.example:443/mm-rest/v1/vehicles/WDD2042921F944624/dealers\"" +
                "}" +
                "]" +
                "}";
        // A default Gson is enough here because the JSON holds only strings and a list of link
        // objects, with no dates.
        return gson.fromJson(new StringReader(json), PreferredDealerDTO.class);
    }

    static Response buildPreferredDealerResponse() {
        String json = "{" +
                "\"salesDealerId\": \"GS0031277\"," +
                "\"serviceDealerId\": \"GS0001084\"," +
                "\"links\": [" +
                "{" +
                "\"rel\": \"self\"," +
                "\"href\": \"https://backend.example:443/mm-rest/v1/vehicles/WDD2042921F944624/dealers\"" +
                "}" +
                "]" +
                "}";
        TypedByteArray typedByteArray = new TypedByteArray("UTF-8", json.getBytes());

        Response response = new Response("https://mock.example/api", 200, "Reason-Success", new ArrayList<Header>(), typedByteArray);
        return response;
    }

    static RetrofitError buildPreferredDealerError() {
        String json =
                "{"
                    + "\"code\": 1,"
                    + "\"generalMessage\":\"Vehicle not found\","
                    + "\"technicalMessage\": \"Backend returned unexpected error code\","
                    + "\"errorId\": \"0000z5w37IPNx4BQdikyndwOMp6:19dld42oq\""
                + "}";

        TypedByteArray typedByteArray = new TypedByteArray("UTF-8", json.getBytes());

        Response response = new Response("https://mock.example/api", 404, "Reason-Error", new ArrayList<Header>(), typedByteArray);
        // The converter lets callers decode this error body with getBodyAs; the null means no
        // success type is given.
        return RetrofitError.httpError("https://mock.example/api", response, new GsonConverter(new GsonBuilder().create()), null);
    }
}
