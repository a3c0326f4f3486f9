package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.Context;
import android.location.Location;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.carlocator.location.AddressComponent;
import com.ixtatia.mbfa.android.domain.carlocator.location.GoogleMapsLocation;
import com.ixtatia.mbfa.android.domain.carlocator.location.Result;
import com.ixtatia.mbfa.android.domain.common.address.AddressVO;
import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Common Location handling.
 */
public final class LocationUtils {

	/**
	 * Parses the given geocoding result and retrieves the address data of its first result.
	 * 
	 * @param googleMapsLocation GoogleMapsLocation parsed from the geocoding response
	 * @return AddressVO or null if the location is null, not OK or has no results
	 */
	private static AddressVO parseAddress(final GoogleMapsLocation googleMapsLocation) {
		AddressVO address = null;
		// The status must be exactly "OK" and there must be at least one result; otherwise null is
		// returned.
		if (null != googleMapsLocation && googleMapsLocation.getStatus().equals("OK")
				&& googleMapsLocation.getResults() != null && googleMapsLocation.getResults().size() != 0) {
			final Result result0  = googleMapsLocation.getResults().get(0);
			Map<String, Integer> addressComponentIndexMap = new TreeMap<String, Integer>();
			int idx = 0;
			for( AddressComponent addressComponent : result0.getAddressComponents()) {
				// Only the first type of each component is used as its key; if two components
				// share a first type, the later index wins.
				String componentType = addressComponent.getTypes().get(0);
				addressComponentIndexMap.put(componentType, idx);
				idx++;
			}
			
			// set address info
			address = new AddressVO();
			
			final Result result = googleMapsLocation.getResults().get(0);
			if ( addressComponentIndexMap.containsKey("street_number"))  address.streetNumber = getAddressComponent(result, addressComponentIndexMap.get("street_number"));
			if ( addressComponentIndexMap.containsKey("route") ) address.street = getAddressComponent(result, addressComponentIndexMap.get("route"));
			if ( addressComponentIndexMap.containsKey("postal_code") ) address.postCode = getAddressComponent(result, addressComponentIndexMap.get("postal_code"));
			if ( addressComponentIndexMap.containsKey("administrative_area_level_1") )address.state = getAddressComponent(result, addressComponentIndexMap.get("administrative_area_level_1"));
			addressComponentIndexMap.remove("administrative_area_level_2");
			if ( addressComponentIndexMap.containsKey("locality") )  address.city = getAddressComponent(result, addressComponentIndexMap.get("locality"));
			else if ( addressComponentIndexMap.containsKey("administrative_area_level_2") )address.city = getAddressComponent(result, addressComponentIndexMap.get("administrative_area_level_2"));
			if ( addressComponentIndexMap.containsKey("country") ) address.country =getAddressComponent(result,  addressComponentIndexMap.get("country"));
			if ( addressComponentIndexMap.containsKey("sublocality_level_1") ) address.district = getAddressComponent(result,  addressComponentIndexMap.get("sublocality_level_1"));

			new StringBuilder("LocationUtils:address information parsed successful=").append(address);
		} else {
			new StringBuilder("LocationUtils:Location is null or result empty abort address parsing! location=")
					.append(googleMapsLocation);
		}
		return address;
	}

	/**
	 * Fetch the address data for the GPS coordinates latitude and longitude.
	 * 
	 * @param ctx Context
	 * @param latitude double
	 * @param longitude double
	 * @return {@link AddressVO}
	 * @throws Exception
	 */
	public static AddressVO fetchAddress(final Context ctx, final double latitude, final double longitude) throws Exception {
		InputStream inputStream = null;
		
		try {
			// locale string for the geocoding request
			final String localeString = LocaleUtils.getLocaleString(ctx);

			// request URL for the geocoding service
			final String googleMapsUrl = String.format(ctx.getString(R.string.geocodingRequestUrl), latitude, longitude, localeString);

			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(googleMapsUrl).build();

			Response response = client.newCall(request).execute();
			
			inputStream = response.body().byteStream();
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
			
			final Gson gson = new GsonBuilder().create();
			final GoogleMapsLocation location = gson.fromJson(bufferedReader, GoogleMapsLocation.class);
			new StringBuilder("LocationUtils:got parsed location=").append(location).append(" from request with url=")
					.append(googleMapsUrl);
			// Returns null when the response holds no usable result. Network and JSON errors reach
			// the caller, and the stream is closed in either case.
			return parseAddress(location);
		}catch (Exception e) {
			throw e;
		}finally {
			try {
				// Close failures are ignored so they cannot replace the returned address or the
				// exception being thrown.
				if ( inputStream != null ) inputStream.close();
			} catch (IOException e) {
				// ignore
			}
		}

	}

	
	/**
	 * Retrieve the long name of an address element.
	 * 
	 * @param result
	 *            Result containing the address components
	 * @param index
	 *            int 0 based index of the address element to be retrieved
	 * @return String the relevant address element or "" if not found
	 */
	private static String getAddressComponent(final Result result, final int index) {
		String addressValue = result.getAddressComponents().get(index).getLongName();	
		// A long name of the literal text "null" becomes an empty string, and a missing long name
		// becomes "" as well.
		return null != addressValue ? addressValue.replaceAll("^null$", "") : "";
	}

	/**
	 * Joins the two Address parts with a space character in between. 
	 * e.g. 
	 * <ul>
	 * 	<li>front = "End of World", end="5" => "End of World 5"</li>
	 * 	<li>front = "End of World", end=""  => "End of World"</li>
	 * 	<li>front = ""            , end="5" => " 5"</li>
	 * 	<li>front = ""            , end=""  => ""</li>
	 * </ul>
	 * 
	 * @param front	String the part before the separator
	 * @param end	String the part after the separator
	 * @return the created String.
	 */
	public static String joinWithSpace(final String front, final String end) {
		String joinedAddress = "";
		if ( CompareUtils.isBlank(front) && CompareUtils.isBlank(end)) {
			joinedAddress = "";
		}else if ( CompareUtils.isBlank(end)) {
			joinedAddress = front;
		}else {
			joinedAddress = front + " " + end;
		}
		return joinedAddress;
	}
	
	/**
	 * Returns true if location2 has nearly the same location (within less than 10m difference) as location1.
	 * 
	 * @param location1 {@link GeoLocation}
	 * @param location2 {@link GeoLocation}
	 * @return true if locations are nearly the same, otherwise false.
	 */
	private static boolean isSameLocation(final GeoLocation location1, final GeoLocation location2) {
	    double point1lat = location1.getLatitude();
	    double point1lon = location1.getLongitude();
	    double point2lat = location2.getLatitude();
	    double point2lon = location2.getLongitude();
	    // Haversine formula
	    double dLat = Math.toRadians(point2lat - point1lat);
	    double dLon = Math.toRadians(point2lon - point1lon);
	    double radLat1 = Math.toRadians(point1lat);
	    double radLat2 = Math.toRadians(point2lat);
		// Distance is RADIUS * c in km, and the limit is 0.01 km, i.e. 10 m. For example, 0.0001
		// degrees of latitude is about 0.0000017 rad * 6372.8 = 0.0111 km, so the points do not
		// count as the same.
		double RADIUS = 6372.8; // Earth Radius in Km
	    double a = Math.pow(Math.sin(dLat / 2),2) + Math.pow(Math.sin(dLon / 2), 2)
	    * Math.cos(radLat1) * Math.cos(radLat2);
	    double c = 2 * Math.asin(Math.sqrt(a));
	    // Strictly less than 10 m; two points exactly 10 m apart count as distinct.
	    return (RADIUS * c)< 0.01;
	}

	/**
	 * Removes nearby positions in the list of locations:
	 * a location is only kept if it is not nearly the same as the previously kept one.
	 *
	 * @param locations list of locations to be checked
	 * @return filtered list of locations without duplicated coordinates to same neighbor point
	 */
	public static List<GeoLocation> removeNearbyDuplicates(final List<? extends GeoLocation> locations) {
		List<GeoLocation> filteredPoints;
		if ( null != locations && !locations.isEmpty()) {
			filteredPoints = new ArrayList<>();
			final Iterator<? extends GeoLocation> locationIter = locations.iterator();
			// Each point is compared with the last kept point, not its direct predecessor. Steps
			// of 6 m therefore keep every second point, once the 10 m limit is passed.
			filteredPoints.add(locationIter.next());
			
			while(locationIter.hasNext()) {
				final GeoLocation previousLocation = filteredPoints.get(filteredPoints.size()-1);
				final GeoLocation nextLocation = locationIter.next();
				if (!isSameLocation(previousLocation, nextLocation)) {
	    	    	filteredPoints.add(nextLocation);
	    	    }
	    	}
		}else {
			// return empty list
			filteredPoints = new ArrayList<GeoLocation>();
		}
	    
	    return filteredPoints;
	}

	/**
	 * Checks if any location of the list is not nearly the same as the first one.
	 * 
	 * @param locations non-empty list of locations to be checked
	 * @return true if at least one location differs from the first one, false otherwise
	 */
	public static boolean hasDistinctLocations(final List<? extends GeoLocation> locations) {
		boolean distinctLocations = false;
		final List<GeoLocation> filteredPoints = new ArrayList<GeoLocation>();
		// The list must be non-empty, because next() is called without a check.
		final Iterator<? extends GeoLocation> locationIter = locations.iterator();
		filteredPoints.add(locationIter.next());
		
		while(locationIter.hasNext()) {
			// filteredPoints only ever holds the first element, so every location is compared with
			// the first one.
			final GeoLocation previousLocation = filteredPoints.get(filteredPoints.size()-1);
			final GeoLocation nextLocation = locationIter.next();
			if (! isSameLocation(previousLocation, nextLocation)) {
				distinctLocations = true;
				break;
		    }
    	}
		return distinctLocations;
	}

	/**
	 * Checks if the given Location is a valid Location or the default value /
	 * null.
	 * 
	 * @param location Location to check
	 * @return true if location is invalid false otherwise
	 */
	public static boolean isInvalidLocation(final Location location) {
		// (0, 0) is taken as the unset default, so a real fix at exactly that point is also
		// reported as invalid.
		return location == null || (location.getLatitude() == 0 && location.getLongitude() == 0);
	}

	/**
	 * Checks if the given latitude longitude are a valid or invalid coordinate.
	 * 
	 * @param latitude Double to be checked
	 * @param longitude Double to be checked
	 * @return true if coordinates are invalid, false otherwise.
	 */
	public static boolean isInvalidCoordinate(final Double latitude, final Double longitude) {
		// The null checks must come first, because comparing with 0 unboxes the Doubles.
		return CompareUtils.isNull(latitude) || CompareUtils.isNull(longitude) || (latitude == 0 && longitude == 0);
	}

	/**
	 * Returns true if the given Location is a recent measurement and thus
	 * cannot be an old stored one.
	 * 
	 * @param location Location to be measured.
	 * @return true if location is an actual measurement, false otherwise
	 */
	public static boolean isRecentLocation(final Location location) {
		// Recent means the fix time lies within the last 15000 ms (15 s) of the device clock. A
		// fix stamped later than now also counts as recent.
		return location != null && GregorianCalendar.getInstance().getTime().getTime()-15000 < location.getTime();
	}

	/**
	 * Returns true if the result is distinct enough to be valid.
	 * 
	 * @param result Location result taken from LocationRequest
	 * @param distinctLevel int level of accuracy required
	 * @return true if result matches the required accuracy level
	 */
	public static boolean isAccurateLocation(final Location result, final int distinctLevel) {
		// Accuracy is a radius in metres, so distinctLevel is the largest radius accepted: with
		// 20, a 15.0 m fix passes and a 25.0 m fix fails. A null location ends at
		// isRecentLocation, before getAccuracy is called.
		return isRecentLocation(result) && result.getAccuracy() <= distinctLevel;
	}

}
