package com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parser is used to parse a JWT (Json Web Token).
 *
 * The JWT has a header, payload and signature separated by dots.
 * Each part is separately Base64url encoded.
 *
 * The payload contains the claims segment as a JSON object.
 *
 * This Parser implements the means to read all claims in the JWT.
 * The signature is not verified.
 *
 * Currently the algorithm announced in the header is not considered.
 *
 */
public class JsonJWTParser implements JWTParser {

	@Override
	public Map<String, String> parse(String accessToken) throws JWTParserException {

		// split into tupel
		String[] elements = accessToken.split("\\.");
		// A token without a dot, including an empty string, gives an empty map instead of an
		// exception.
		if (elements.length < 2) {
			// no claims segment present
			return Collections.emptyMap();
		}

		// decode the second element and create a new String form it (i.e. the JSON claims segment)
		String payloadJson = new String(Base64Codec.decode(elements[1]));

		// initialize a variable that will hold the parsed claims
		Map<String, String> claims;
		// Only invalid JSON is turned into an empty map here; runtime exceptions from decoding the
		// segment are not caught.
		try {

			// convert the string into a JSON Object
			JSONObject o = new JSONObject(payloadJson);

			// convert the JSON object into a map (using the toMap() function)
			claims = toMap(o);

		} catch (JSONException e) {
			// the payload of the JWT was not a valid JSON object
			claims = Collections.emptyMap();
		}
		// Values are never null: nested objects and arrays arrive as their JSON text, and numbers
		// as their string form.
		return claims;
	}

	/**
	 * Takes the JSON object and converts it into a map of key/value pairs.
	 *
	 * Only string values are allowed in this map, any other values will be converted
	 * by a call to toString().
	 *
	 * @param jsonobj
	 *            JSONObject to convert into a Map<String, String> where all JSON attributes have been flattened.
	 * @return the map with all JSON attributes flattened;
	 * @throws org.json.JSONException
	 */
	private Map<String, String> toMap(JSONObject jsonobj) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		// JSONObject.NULL yields an empty map
		if (jsonobj != JSONObject.NULL) {
			// A JSON null value becomes the string "null" through JSONObject.NULL.toString().
			Iterator<?> keys = jsonobj.keys();
			while (keys.hasNext()) { // iterate over all keys in the JWT payload
				String key = (String) keys.next();
				String value = jsonobj.get(key).toString();
				map.put(key, value);
			}
		}
		return map;
	}
}
