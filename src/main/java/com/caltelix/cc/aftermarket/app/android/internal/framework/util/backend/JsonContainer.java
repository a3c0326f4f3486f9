package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pojo for deserializing either {@link JSONArray} or {@link JSONObject} data from REST services.
 */
public final class JsonContainer {
    /** an array containing the data, can be {@code null} if the received document is not an array. */
    private final JSONArray jsonArray;
    /** an object containing the data, can be {@code null} if the received document is not an object. */
    public final JSONObject jsonObject;

    /**
     * Constructor.
     * @param input the input JSON string to parse
     * @throws JSONException if parsing the given input fails.
     */
    public JsonContainer(final String input) throws JSONException {
        Validate.notNull(input);

        // The trimmed copy is only used to pick the parser by its first character; the parser
        // itself receives the untrimmed input.
        final String sanitizedInput = input.trim();

        if (sanitizedInput.startsWith("{")) {
            this.jsonObject = new JSONObject(input);
            this.jsonArray = null;
        } else if (sanitizedInput.startsWith("[")) {
            this.jsonArray = new JSONArray(input);
            this.jsonObject = null;
        } else {
            // Anything else, including an empty or blank string, is rejected with the input as the
            // message. After construction exactly one of the two fields is non-null.
            throw new JSONException(input);
        }
    }

    /**
     * @return  the received data as a {@link JSONObject}
     * @throws  ClassCastException if the input data was not parseable as an object.
     */
    public JSONObject getJsonObject() throws ClassCastException {
        if (this.jsonObject == null) {
            // Thrown when the document was an array; the message carries that array's JSON text.
            throw new ClassCastException(toString());
        }
        return this.jsonObject;
    }

    @Override
    public String toString() {
        return (this.jsonArray != null) ? this.jsonArray.toString()
            : ((this.jsonObject != null) ? this.jsonObject.toString() : "");
    }

}
