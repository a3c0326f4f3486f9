/*
 * Implements the TripManager trip operations of a driver's logbook on top of the local database
 * adapters, as one eagerly built singleton handed out by getInstance. Most public methods first
 * check the logbook and trip ids, then read or write TripModel rows through TripDatabaseAdapter,
 * and report through a DLResponse constant whose model field carries the payload. Most paths that
 * change data end by running LogbookDatabaseAdapter operation 8 with the current time. Starting,
 * stopping and cancelling a trip hand recording to RecordingServiceLauncher, and they reuse the
 * previous trip's arrival location as the new departure when the mileage gap is small. Merging
 * checks trips pairwise with canMergeTrips, stores a combined trip, reads it back and deletes the
 * sources. The lastResponse field is shared by all calls and overwritten by each one.
 */
package com.meldalio.connected.car.driverslogbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.meldalio.connected.car.database2.DlTrackPointsAdapter;
import com.meldalio.connected.car.database2.LogbookDatabaseAdapter;
import com.meldalio.connected.car.database2.PropertiesAdapter;
import com.meldalio.connected.car.database2.TripDatabaseAdapter;
import com.meldalio.connected.car.database2.WayPointAdapter;
import com.meldalio.connected.car.exception.DLResponse;
import com.meldalio.connected.car.model.AddressDataModel;
import com.meldalio.connected.car.model.AddressModel;
import com.meldalio.connected.car.model.LocationModel;
import com.meldalio.connected.car.model.LocationUseStatus;
import com.meldalio.connected.car.model.PropertyModel;
import com.meldalio.connected.car.model.TrackPointModel;
import com.meldalio.connected.car.model.TripModel;
import com.meldalio.connected.car.model.TripStatus;
import com.meldalio.connected.car.model.TripType;
import com.meldalio.connected.car.model.WayPointModel;
import com.meldalio.connected.car.model.WayPointType;
import com.meldalio.connected.car.util.GeocodingHelper;
import com.meldalio.connected.car.util.AppLogger;
import com.meldalio.connected.car.util.ServiceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DriversLogbookTripImpl implements TripManager {
	/**
	 * Built during class initialization, before tripDistanceThreshold is assigned. Neither the
	 * constructor nor the instance field initializers shown here read that threshold, so this
	 * order causes no problem.
	 */
	private static DriversLogbookTripImpl instance = new DriversLogbookTripImpl();

	/**
	 * The largest mileage gap, departure minus the previous trip's arrival, at which addTrip and
	 * finishTrip take over the previous arrival location. A gap of 1.0 passes and 1.01 does not.
	 * Any negative gap also passes.
	 */
	private static int tripDistanceThreshold = 1;
	/**
	 * Read once, when the singleton is constructed. Lines that call LogbookService2.getUserId()
	 * directly read the user id again each time they run, so the two can differ if the service's
	 * user changes later.
	 */
	private String userId = LogbookService2.getUserId();

	private DriversLogbookTripImpl() {
	}

	/**
	 * Always returns the same instance. Because it is protected and the class is final, only code
	 * in this package can reach it.
	 */
	protected static DriversLogbookTripImpl getInstance() {
		return instance;
	}

	/**
	 * Holds whichever DLResponse constant the latest call chose. Methods assign the payload to
	 * that constant's model field, so a caller must read the payload from the returned response
	 * before any other call replaces it.
	 */
	private DLResponse lastResponse;

	/**
	 * Creates and inserts a new trip in CREATED state (status value 0) with a random UUID as its
	 * module trip id. Its three last-updated stamps are set to the same current time. It is
	 * created with no server flags set and tripType is applied only when it is non-null. The
	 * logbook must exist, which is checked by loading it rather than with hasLogbook.
	 */
	@Override
	public final DLResponse getTripsByType(String logbookId, TripType tripType) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (new LogbookDatabaseAdapter(-1, userId).getLogbook(logbookId) == null) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;
		} else {

			TripModel tripModel = new TripModel((byte) 0);
			tripModel.setLogbookId(logbookId);
			tripModel.setTripStatus(TripStatus.CREATED);
			tripModel.getTripStatus().setValue(0);
			if (tripType != null) {
				tripModel.setTripType(tripType);
			}
			tripModel.setCreatedOnServer(false);
			tripModel.setSyncedToServer(false);
			String currentDateTime = ServiceUtils.getCurrentTime();
			tripModel.setLastUpdated(currentDateTime);
			tripModel.setLastUpdatedTrackPoints(currentDateTime);
			tripModel.setLastUpdatedWayPoints(currentDateTime);
			tripModel.setModuleTripId(String.valueOf(UUID.randomUUID()));

			// insert returns -1 on failure. In that case no properties are written and the logbook
			// timestamp step is skipped.
			long id = new TripDatabaseAdapter(2, logbookId, userId).insert(tripModel);
			if (id != -1) {
				// Creating new properties
				createTripProperties(logbookId, tripModel.getModuleTripId());
				lastResponse = DLResponse.SUCCESS;
				lastResponse.model = tripModel;
				// Operation 8 receives the logbook id and the time used for the trip's stamps, the
				// same closing step that the other changing methods perform.
				LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(8, userId);
				logbookDataBaseAdapter.execute(tripModel.getLogbookId(), currentDateTime, null, null);
			} else {
				lastResponse = DLResponse.CREATE_TRIP_IN_DATABSAE_FAILS;
			}
		}
		return lastResponse;
	}

	/**
	 * Writes the four way-point accuracy properties (start, pause, resume and stop) for a trip,
	 * each with the value "-1". It is called after a successful insert by both getTripsByType and
	 * updateTrips.
	 */
	private void createTripProperties(String logbookId, String dlTripId) {
		Map<String, PropertyModel> propertiesMap = new HashMap<String, PropertyModel>();

		// The model's key is never set. The key of each property comes only from the map entry it
		// is stored under.
		PropertyModel propertyModel = new PropertyModel();
		propertyModel.setLogbookId(logbookId);
		propertyModel.setTripId(dlTripId);
		propertyModel.setUserId(LogbookService2.getUserId());
		propertyModel.setValue("-1");

		// One PropertyModel instance is stored under all four keys, so changing it before the
		// insert would change every entry.
		propertiesMap.put("property.waypoint.start.accuracy", propertyModel);
		propertiesMap.put("property.waypoint.pause.accuracy", propertyModel);
		propertiesMap.put("property.waypoint.resume.accuracy", propertyModel);
		propertiesMap.put("property.waypoint.stop.accuracy", propertyModel);

		// The way-point id argument is null because these are trip-level properties, not
		// properties of a single way point.
		new PropertiesAdapter(null, dlTripId, logbookId, userId).insert(propertiesMap);
		AppLogger.debug("DLTripImpl", "startTripRecord properties created successfully");
	}

	/**
	 * Reverse-geocodes a stored trip's departure and arrival locations. It saves any addresses it
	 * finds back to the trip and returns a status that describes which sides resolved, plus an
	 * AddressDataModel in model. Zero coordinates are never sent to the geocoder.
	 */
	@Override
	public final DLResponse getTripDetails(String logBookId, String tripId) {
		if (TextUtils.isEmpty(logBookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (TextUtils.isEmpty(tripId)) {
			lastResponse = DLResponse.TRIPID_IS_NULL;
		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logBookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;
		} else {
			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logBookId, userId);
			TripModel trip = tripDatabaseAdapter.getTrip(tripId, false);
			if (trip != null) {

				// 0 means the result is decided by the flags in the switch below. 1 means the
				// departure is at position 0,0 and there is no arrival. 2 means there is no
				// departure and the arrival is at position 0,0.
				int isAddressType = 0;

				boolean isDepartureZero = false;
				boolean isArrivalZero = false;
				boolean departureAddressAvailable = false;
				boolean arrivalAddressAvailable = false;
				boolean needsSaving = false;

				AddressDataModel addressModel = new AddressDataModel();

				// When both locations are empty, the method returns at once without touching
				// lastResponse or the database.
				if (isEmptyLocation(trip.getDepartureLocation())
						&& isEmptyLocation(trip.getArrivalLocation())) {
					return DLResponse.UNRESOLVED_ADDRESSES;
				} else if (!isEmptyLocation(trip.getDepartureLocation())
						&& isEmptyLocation(trip.getArrivalLocation())) {
					// Departure present, arrival empty. A 0,0 departure goes to case 1 without any
					// geocoding. Otherwise the method falls into case 0 with the arrival marked
					// unavailable.
					if (isZeroPosition(trip.getDepartureLocation())) {
						isAddressType = 1;
						isDepartureZero = true;
					} else {
						AddressModel departAddress = geocodeLocation(trip.getDepartureLocation());
						if (departAddress != null) {
							trip.setDepartureAddress(departAddress);
							addressModel.setDepartureAddress(departAddress);
							departureAddressAvailable = true;
							needsSaving = true;
						} else {
							departureAddressAvailable = false;
						}
					}
				} else if (isEmptyLocation(trip.getDepartureLocation())
						&& !isEmptyLocation(trip.getArrivalLocation())) {
					// The mirror case: arrival present, departure empty. A 0,0 arrival becomes
					// case 2.
					if (isZeroPosition(trip.getArrivalLocation())) {
						isAddressType = 2;
						isArrivalZero = true;
					} else {
						AddressModel arrivalAddress = geocodeLocation(trip.getArrivalLocation());
						if (arrivalAddress != null) {
							trip.setArrivalAddress(arrivalAddress);
							addressModel.setArrivalAddress(arrivalAddress);
							arrivalAddressAvailable = true;
							needsSaving = true;
						} else {
							arrivalAddressAvailable = false;
						}
					}
				} else {
					// Both locations present. Each side is either marked zero or geocoded on its
					// own, and a failed lookup simply leaves that side's flag false.
					if (isZeroPosition(trip.getDepartureLocation())) {
						isDepartureZero = true;
					} else {
						AddressModel departAddress = geocodeLocation(trip.getDepartureLocation());
						if (departAddress != null) {
							trip.setDepartureAddress(departAddress);
							addressModel.setDepartureAddress(departAddress);
							departureAddressAvailable = true;
							needsSaving = true;
						}
					}

					if (isZeroPosition(trip.getArrivalLocation())) {
						isArrivalZero = true;
					} else {
						AddressModel arrivalAddress = geocodeLocation(trip.getArrivalLocation());
						if (arrivalAddress != null) {
							trip.setArrivalAddress(arrivalAddress);
							addressModel.setArrivalAddress(arrivalAddress);
							arrivalAddressAvailable = true;
							needsSaving = true;
						}
					}
				}

				// The trip is written back only when at least one address was newly resolved, so a
				// call that resolves nothing leaves the row unchanged.
				if (needsSaving) {
					tripDatabaseAdapter.update(trip);
				}

				// Example: the departure geocodes and the arrival is empty, so isAddressType stays
				// 0. The departure flag is true, the arrival flag is false and neither side is
				// zero. The first four tests fail, !departureAddressAvailable is false, and the
				// result is ARRIVAL_ADDRESS_NOT_AVAILABLE.
				switch (isAddressType) {
				case 0:
					// The order of these tests matters. Zero checks come before the not-available
					// checks, so a side at 0,0 gives ZERO_POSITION instead of a missing-address
					// code.
					if (isDepartureZero && isArrivalZero) {
						lastResponse = DLResponse.ZERO_POSITION;
					} else if (!departureAddressAvailable && !arrivalAddressAvailable) {
						lastResponse = DLResponse.ARRIVAL_AND_DEPARTURE_ADDRESS_NOT_AVAILABLE;
					} else if (departureAddressAvailable && isArrivalZero) {
						lastResponse = DLResponse.ZERO_POSITION;
					} else if (arrivalAddressAvailable && isDepartureZero) {
						lastResponse = DLResponse.ZERO_POSITION;
					} else if (!departureAddressAvailable) {
						lastResponse = DLResponse.DEPARTURE_ADDRESS_NOT_AVAILABLE;
					} else if (!arrivalAddressAvailable) {
						lastResponse = DLResponse.ARRIVAL_ADDRESS_NOT_AVAILABLE;
					} else {
						AppLogger.info("DLTripImpl", "Departure Address--Country--"
								+ addressModel.getDepartureAddress().getAddressCountry() + "Locality--"
								+ addressModel.getDepartureAddress().getAddressLocality() + "Region--"
								+ addressModel.getDepartureAddress().getAddressRegion() + "Street--"
								+ addressModel.getDepartureAddress().getStreetAddress());

						AppLogger.info("DLTripImpl", "Arrival Address--Country--"
								+ addressModel.getArrivalAddress().getAddressCountry() + "Locality--"
								+ addressModel.getArrivalAddress().getAddressLocality() + "Region--"
								+ addressModel.getArrivalAddress().getAddressRegion() + "Street--"
								+ addressModel.getArrivalAddress().getStreetAddress());

						lastResponse = DLResponse.SUCCESS;
					}
					break;
				case 1:
					lastResponse = DLResponse.DEPARTURE_ZERO_AND_ARRIVAL_NULL;
					break;

				case 2:
					lastResponse = DLResponse.DEPARTURE_NULL_AND_ARRIVAL_ZERO;
					break;
				}
				// The payload holds only the addresses resolved in this call, not addresses the
				// trip already had stored.
				lastResponse.model = addressModel;
			} else {
				lastResponse = DLResponse.TRIP_NOT_KNOWN;
			}

		}
		return lastResponse;
	}

	/**
	 * Both coordinate strings must be non-null and numeric. Double.parseDouble throws
	 * NullPointerException on null and NumberFormatException on other text. The result is true
	 * only when both values are exactly 0.
	 */
	private static boolean isZeroPosition(LocationModel loc) {
		if (Double.parseDouble(loc.getLatitude()) == 0 && Double.parseDouble(loc.getLongitude()) == 0) {
			return true;
		}
		return false;
	}

	// A location is empty when none of its declared fields holds a value.
	private static boolean isEmptyLocation(LocationModel loc) {
		// loc must be non-null. Only the fields declared on its runtime class are inspected, and
		// getDeclaredFields includes static fields but not inherited ones.
		boolean isNullType = false;
		Class<? extends LocationModel> aClass = loc.getClass();
		for (Field s : aClass.getDeclaredFields()) {
			s.setAccessible(true);
			try {
				// The first field holding any value, even an empty string, makes the location
				// non-empty. A field that cannot be read is logged and skipped, so it counts as
				// empty.
				if (s.get(loc) != null) {
					return isNullType;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns null when loc is null, when either coordinate string is null, or when
	 * GeocodingHelper finds nothing. A non-numeric coordinate throws NumberFormatException from
	 * parseDouble.
	 */
	private static AddressModel geocodeLocation(LocationModel loc) {
		AddressModel addressModel = null;
		if (loc != null) {
			// The provider string only labels the Location object. Only its coordinates are used
			// for the lookup.
			Location currentLocation = new Location("network");
			if (loc.getLatitude() != null && loc.getLongitude() != null) {
				currentLocation.setLatitude(Double.parseDouble(loc.getLatitude()));
				currentLocation.setLongitude(Double.parseDouble(loc.getLongitude()));
				addressModel = GeocodingHelper.reverseGeocode(currentLocation);
			}
		}
		return addressModel;
	}

	/**
	 * Despite the name, it only reads the trip with that module id from the database, without
	 * track points, and returns it in model. Other methods here use it to reload a trip after
	 * writing it.
	 */
	@Override
	public final DLResponse updateTrip(String logbookId, String tripModuleId) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (TextUtils.isEmpty(tripModuleId)) {
			lastResponse = DLResponse.TRIPID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;
		} else {
			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			TripModel trip = tripDatabaseAdapter.getTrip(tripModuleId, false);

			if (trip != null) {
				lastResponse = DLResponse.SUCCESS;
				lastResponse.model = trip;
				// Only the logging is guarded. An exception from toString or from the track-point
				// list is logged and the SUCCESS result stands.
				try {
					AppLogger.debug("DLTripImpl", "retrieveTripFromDB " + trip.toString());
					if (trip.getTrackPointModels() != null) {
						AppLogger.debug("DLTripImpl", "retrieveTripFromDB " + trip.getTrackPointModels().size());
					}
				} catch (Exception e) {
					AppLogger.debug("DLTripImpl", "retrieveTripFromDB catch block ");
				}

			} else {
				lastResponse = DLResponse.TRIP_NOT_KNOWN;
			}
		}
		return lastResponse;
	}

	/**
	 * Returns every trip of the logbook in descending sort order, without track points. Both a
	 * null list and an empty list give NO_TRIPS_FOUND.
	 */
	@Override
	public final DLResponse getTrip(String logbookId) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else {
			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			String sortOrder = " DESC ";
			boolean getTrackPoints = false;
			ArrayList<TripModel> tripList = tripDatabaseAdapter.getTrips(sortOrder, getTrackPoints);

			if ((tripList == null) || (tripList.isEmpty())) {
				lastResponse = DLResponse.NO_TRIPS_FOUND;
			} else {
				lastResponse = DLResponse.SUCCESS;
				lastResponse.model = tripList;
			}
		}
		return lastResponse;
	}

	/**
	 * Returns one page of the logbook's trips in descending order, filtered by tripStatuses. A
	 * limit of 0 is rejected before any trip query is made.
	 */
	@Override
	public final DLResponse getTrips(String logbookId, int limit, int offset, TripStatus[] tripStatuses) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else if (limit == 0) {
			AppLogger.debug("DLTripImpl", "limit==0");

			lastResponse = DLResponse.NO_TRIPS_IF_LIMIT_IS_ZERO;
			return lastResponse;

		} else {
			TripDatabaseAdapter dlTripsAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			// An offset equal to the trip count is allowed through. For example, with 10 trips,
			// offset 10 queries an empty page and returns NO_TRIPS_FOUND, while offset 11 returns
			// the offset code.
			if (offset > dlTripsAdapter.count()) {
				AppLogger.debug("DLTripImpl", "offset > dlTripsAdapter.getTripsCount()");
				lastResponse = DLResponse.NO_TRIPS_IF_OFFSET_IS_GREATER_THAN_AVAILABLE_TRIPS;
			} else {
				String sortOrder = " DESC ";
				ArrayList<TripModel> tripList = dlTripsAdapter.getTripsPage(sortOrder, limit, offset, tripStatuses);
				if ((tripList == null) || (tripList.isEmpty())) {
					lastResponse = DLResponse.NO_TRIPS_FOUND;
				} else {
					lastResponse = DLResponse.SUCCESS;
					lastResponse.model = tripList;
				}
			}
		}
		return lastResponse;
	}

	/**
	 * Hands the trip to a new StartWayPointTask that is given this instance. The method is
	 * synchronized on the singleton, and any exception raised while launching the task is logged,
	 * not thrown.
	 */
	private synchronized void createStartWayPoint(TripModel tripModel) {
		try {
			if (tripModel != null && tripModel.getLogbookId() != null) {
				new StartWayPointTask(this).execute(tripModel);
			} else {
				AppLogger.debug("DLTripImpl",
						"Inside createStartWayPoint::  tripModel and/or tripModel.getLogbookId() are null");
				return;
			}
		} catch (Exception e) {
			AppLogger.debug("DLTripImpl", "Exception in createStartWayPoint caught. Exception: " + e.toString());
		}
	}

	/**
	 * Writes an edited trip back to the database and marks it unsynced. When a departure mileage
	 * is given and the trip is still open, the previous trip's arrival location and address may be
	 * copied in as the departure and a start way point created. The start-accuracy property is
	 * also refreshed. newTripModel must be non-null.
	 */
	@Override
	public final DLResponse addTrip(TripModel newTripModel) {

		TripDatabaseAdapter dlTripsAdapter = new TripDatabaseAdapter(4, newTripModel.getLogbookId(), userId);

		newTripModel.setSyncedToServer(false);
		String currentDateTime = ServiceUtils.getCurrentTime();
		newTripModel.setLastUpdated(currentDateTime);

		AppLogger.debug("DLTripImpl", "updateTrip " + newTripModel.getDepartureMileage());
		boolean createNewWayPoint = false;
		// A departure mileage of exactly 0 skips the whole location carry-over.
		if (newTripModel.getDepartureMileage() != 0) {
			// Geo-coding of trip start stop.
			if (new LogbookDatabaseAdapter(-1, LogbookService2.getUserId())
					.getLocationUseStatus(newTripModel.getLogbookId()) == LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
			} else {

				// The second-latest trip is used because the latest one is taken to be this trip.
				// Its arrival location becomes the candidate departure.
				TripModel recentTripModel = new TripDatabaseAdapter(-1, newTripModel.getLogbookId(), userId)
						.getSecondLatestTrip();
				if (recentTripModel != null) {
					LocationModel locationModel = recentTripModel.getArrivalLocation();
					AppLogger.debug("DLTripImpl", "startTripRecord arrival location of recent trip" + locationModel);

					if (locationModel != null) {
						try {
							TripStatus tripStatus = newTripModel.getTripStatus();
							// The carry-over applies only while the trip is in none of these four
							// states (STOPPED, COMPLETED, PAUSED or MERGED).
							if (tripStatus != TripStatus.STOPPED && tripStatus != TripStatus.COMPLETED
									&& tripStatus != TripStatus.PAUSED && tripStatus != TripStatus.MERGED) {

								if ((locationModel.getLatitude() == null) || (locationModel.getLongitude() == null)) {
									AppLogger.debug("DLTripImpl", "startTripRecord location is null");
								} else {
									// A non-numeric coordinate throws NumberFormatException, which
									// the catch below turns into a warning. The trip is still
									// saved.
									double latitude = Double.valueOf(locationModel.getLatitude());
									double longitude = Double.valueOf(locationModel.getLongitude());
									// Both coordinates must be non-zero. This differs from
									// isZeroPosition, which needs both to be zero, so a point with
									// latitude 0 and a non-zero longitude is skipped here.
									if (latitude != 0 && longitude != 0) {
										double arrivalMileage = recentTripModel.getArrivalMileage();
										double departureMileage = newTripModel.getDepartureMileage();

										// Example: the previous arrival is 12000.0 and the
										// departure is 12000.8, so the gap of 0.8 is within 1 and
										// the location is reused. With a departure of 12002.0 the
										// gap is 2.0 and only the log line below runs.
										if ((departureMileage - arrivalMileage) <= tripDistanceThreshold) {

											newTripModel.setDepartureLocation(locationModel);
											AddressModel addressModel = null;

											// When the trip already has an arrival address, the
											// previous trip's arrival address is copied without a
											// geocoder call. Otherwise the shared coordinates are
											// reverse-geocoded.
											if (newTripModel.getArrivalAddress() != null) {

												AppLogger.debug("DLTripImpl", "reverse geocode not needed");

												addressModel = recentTripModel.getArrivalAddress();
												newTripModel.setDepartureAddress(addressModel);

											} else {
												AppLogger.debug("DLTripImpl", "reverse geocode needed");
												Location currentLocation = new Location("FUSED");

												currentLocation.setLatitude(latitude);
												currentLocation.setLongitude(longitude);
												addressModel = GeocodingHelper.reverseGeocode(currentLocation);
												AppLogger.debug("DLTripImpl", "reverse geocode needed" + addressModel);
												newTripModel.setDepartureAddress(addressModel);
											}
											// Records that a start way point was requested. The
											// broadcast below depends on this flag and also on the
											// update succeeding.
											createNewWayPoint = true;
											createStartWayPoint(newTripModel);
											// Stamped so the way-point change is reflected in the
											// trip's way-point update time.
											newTripModel.setLastUpdatedWayPoints(currentDateTime);
											AppLogger.debug("DLTripImpl",
													"startTripRecord (departureMilage - arrivalMileage) <=1:" + ":"
															+ newTripModel + " departureMilage: "
															+ newTripModel.getDepartureMileage() + " arrivalMilage "
															+ arrivalMileage);
										} else {
											AppLogger.debug("DLTripImpl",
													"startTripRecord (departureMilage - arrivalMileage) > 1:" + ":"
															+ newTripModel + " departureMilage: "
															+ newTripModel.getDepartureMileage() + " arrivalMilage "
															+ arrivalMileage);
										}
									}
								}
							}
						} catch (NumberFormatException e) {
							AppLogger.warn("DLTripImpl", e.toString());
						}
					} else {
						AppLogger.debug("DLTripImpl", "startTripRecord arrival location of recent trip is null");
					}
				} else {
					AppLogger.debug("DLTripImpl", "startTripRecord recent trip arrival location not available");
				}
			}
		}

		// Properties update starts
		HashMap<String, PropertyModel> propertiesMap = new HashMap<String, PropertyModel>();
		// Defaults to "-1". It is replaced by the previous trip's stop accuracy when that trip has
		// one.
		PropertyModel propertyModel = new PropertyModel();
		propertyModel.setLogbookId(newTripModel.getLogbookId());
		propertyModel.setTripId(newTripModel.getModuleTripId());
		propertyModel.setUserId(LogbookService2.getUserId());
		propertyModel.setKey("property.waypoint.start.accuracy");
		propertyModel.setValue("-1");

		TripDatabaseAdapter localDlTripsAdapter = new TripDatabaseAdapter(-1,
				newTripModel.getLogbookId(), LogbookService2.getUserId());
		// This lookup runs regardless of mileage, status or location settings, so the property
		// carry-over happens even when the location carry-over did not.
		TripModel secondLatestDLTripModel = localDlTripsAdapter.getSecondLatestTrip();

		if (secondLatestDLTripModel != null) {
			WayPointAdapter wayPointAdapter = new WayPointAdapter(secondLatestDLTripModel.getModuleTripId(),
					secondLatestDLTripModel.getLogbookId(), secondLatestDLTripModel.getUserId());
			// The previous trip's accuracy property is stored under its START way point, so the id
			// of that way point is needed to find the property.
			String startWayPointId = wayPointAdapter
					.findIdByType(String.valueOf(WayPointType.START.getValue()));

			PropertiesAdapter stopPropertiesAdapter = new PropertiesAdapter(startWayPointId,
					secondLatestDLTripModel.getModuleTripId(), secondLatestDLTripModel.getLogbookId(),
					secondLatestDLTripModel.getUserId());
			PropertyModel stopPropertyModel = stopPropertiesAdapter
					.find("property.waypoint.stop.accuracy");

			// Copied only when both the property and its value are non-null. Otherwise "-1" stays.
			if (stopPropertyModel != null && stopPropertyModel.getValue() != null) {
				propertyModel.setValue(stopPropertyModel.getValue());
			}
			// Properties update ends
		}
		propertiesMap.put("property.waypoint.start.accuracy", propertyModel);

		// Only the start-accuracy entry is attached, and it is attached before update is called.
		newTripModel.setProperties(propertiesMap);

		// The logbook timestamp and the way-point broadcast happen only after a successful update.
		if (dlTripsAdapter.update(newTripModel)) {
			lastResponse = DLResponse.SUCCESS;

			if (createNewWayPoint) {
				// First way point created, so the trip is valid: trigger the broadcast now.
				RecordingServiceLauncher.getInstance(LogbookService2.getContext());
				RecordingServiceLauncher.broadcastWayPointCreated();
			}

			LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(8, userId);
			logbookDataBaseAdapter.execute(newTripModel.getLogbookId(), currentDateTime, null, null);

		} else {
			lastResponse = DLResponse.EDIT_TRIP_IN_DATABSAE_FAILS;
		}
		return lastResponse;
	}

	/**
	 * Despite the name, it deletes the trip with this local id. On success it stamps the logbook
	 * through operation 8. updateTrips uses it to remove merged source trips. The ids are not
	 * validated here.
	 */
	@Override
	public final DLResponse startTrip(String logbookId, String tripId) {

		TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(4, logbookId, userId);
		String currentDateTime = ServiceUtils.getCurrentTime();

		if (tripDatabaseAdapter.deleteByLocalId(tripId)) {
			LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(8, userId);
			logbookDataBaseAdapter.execute(logbookId, currentDateTime, null, null);
			lastResponse = DLResponse.SUCCESS;
		} else {
			lastResponse = DLResponse.DELETE_TRIP_IN_DATABSAE_FAILS;
		}
		return lastResponse;
	}

	/**
	 * Despite the name, it moves a CREATED trip to STARTED (status value 1). It saves the
	 * departure time and mileage and may copy the previous arrival location as the departure. It
	 * starts GPS recording when fine-location permission is granted. The trip must exist before
	 * the logbook is checked.
	 */
	@Override
	public final DLResponse finishTrip(String logbookId, String tripId, double departureMileage) {

		AppLogger.debug("DLTripImpl", "inside startTripRecord  " + departureMileage);
		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;
		} else if (TextUtils.isEmpty(tripId)) {
			lastResponse = DLResponse.TRIPID_IS_NULL;
		} else {
			TripModel localTrip = new TripDatabaseAdapter(-1, logbookId, userId).getTrip(tripId, false);
			if (localTrip == null) {
				// Returns directly, leaving lastResponse with its earlier value.
				return DLResponse.TRIP_NOT_KNOWN;
			}
			LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(5, userId);
			if (logbookDataBaseAdapter.getLogbook(logbookId) == null) {
				lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

			} else {

				// A new model holding only the fields to change is passed to updateTripRecord,
				// with the server id and trip type copied from the stored row.
				TripModel tripModel = new TripModel((byte) 0);
				tripModel.setModuleTripId(tripId);
				tripModel.setLogbookId(logbookId);
				tripModel.setDepartureTime(ServiceUtils.getCurrentTime());
				tripModel.setTripStatus(TripStatus.STARTED);
				tripModel.getTripStatus().setValue(1);

				String currentDateTime = ServiceUtils.getCurrentTime();
				tripModel.setLastUpdated(currentDateTime);

				tripModel.setDepartureMileage(departureMileage);
				tripModel.setServerTripId(localTrip.getServerTripId());
				tripModel.setTripType(localTrip.getTripType());

				TripStatus tripStatus = localTrip.getTripStatus();

				// -1 marks "no mileage known". In that case no departure location is derived and
				// only a log line runs.
				if (departureMileage != -1) {
					// Geo-coding of trip start stop.

					if (ContextCompat.checkSelfPermission(LogbookService2.getContext(),
							"android.permission.ACCESS_FINE_LOCATION") == 0
							&& new LogbookDatabaseAdapter(-1, LogbookService2.getUserId())
									.getLocationUseStatus(tripModel.getLogbookId()) != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
						// Reached only when checkSelfPermission returns 0
						// (PackageManager.PERMISSION_GRANTED) for fine location and the logbook
						// allows location use.
						TripModel recentTripModel = new TripDatabaseAdapter(-1, logbookId, userId)
								.getSecondLatestTrip();
						if (recentTripModel != null) {
							LocationModel locationModel = recentTripModel.getArrivalLocation();
							AppLogger.debug("DLTripImpl",
									"startTripRecord arrival location of recent trip" + locationModel);

							if (locationModel != null) {
								try {

									if ((locationModel.getLatitude() == null)
											|| (locationModel.getLongitude() == null)) {
										AppLogger.debug("DLTripImpl",
												"startTripRecord location is null");
									} else {
										double latitude = Double.valueOf(locationModel.getLatitude());
										double longitude = Double.valueOf(locationModel.getLongitude());
										// Both coordinates must be non-zero, as in addTrip. A
										// NumberFormatException from Double.valueOf is caught
										// below and only logged.
										if (latitude != 0 && longitude != 0) {
											double arrivalMileage = recentTripModel.getArrivalMileage();
											// The same threshold rule as in addTrip. Example: a
											// previous arrival of 500 and a departure of 501 give
											// a gap of 1, which is accepted.
											if ((departureMileage - arrivalMileage) <= tripDistanceThreshold) {
												tripModel.setDepartureLocation(locationModel);
												AddressModel addressModel = null;

												if (tripModel.getArrivalAddress() != null) {
													AppLogger.debug("DLTripImpl",
															"reverse geocode not needed");
													addressModel = recentTripModel.getArrivalAddress();
													tripModel.setDepartureAddress(addressModel);
												} else {
													Location currentLocation = new Location("FUSED");
													currentLocation.setLatitude(latitude);
													currentLocation.setLongitude(longitude);
													addressModel = GeocodingHelper.reverseGeocode(currentLocation);
													AppLogger.debug("DLTripImpl",
															"reverse geocode needed" + addressModel);
													tripModel.setDepartureAddress(addressModel);
												}

												AppLogger.debug("DLTripImpl",
														"startTripRecord (departureMilage - arrivalMileage) <=1:"
																+ ":" + tripModel + " departureMilage: "
																+ departureMileage + " arrivalMilage "
																+ arrivalMileage);
											} else {
												AppLogger.debug("DLTripImpl",
														"startTripRecord (departureMilage - arrivalMileage) > 1:"
																+ ":" + tripModel + " departureMilage: "
																+ departureMileage + " arrivalMilage "
																+ arrivalMileage);
											}
										}
									}
								} catch (NumberFormatException e) {
									AppLogger.warn("DLTripImpl", e.toString());
								}
							} else {
								AppLogger.debug("DLTripImpl",
										"startTripRecord arrival location of recent trip is null");
							}
						} else {
							AppLogger.debug("DLTripImpl",
									"startTripRecord recent trip arrival location not available");
						}
					} else {
						AppLogger.debug("DLTripImpl",
								"startTripRecord LocationUseStatus.DO_NOT_USE_LOCATION_INFO or LOCATION_PERMISSION_NOT_AVAILABLE");
					}
				} else {
					AppLogger.debug("DLTripImpl", "startTripRecord departureMilage is not available at start");
				}

				// These status checks come after the geocoding above, so the address lookup can
				// run even when the call then returns TRIP_IS_ALREADY_STOPPED or
				// TRIP_IS_ALREADY_STARTED. Both of these return paths leave lastResponse
				// unchanged.
				if (tripStatus != null) {

					if (tripStatus == TripStatus.STOPPED) {
						return DLResponse.TRIP_IS_ALREADY_STOPPED;
					} else if (tripStatus == TripStatus.STARTED || tripStatus == TripStatus.PAUSED) {
						return DLResponse.TRIP_IS_ALREADY_STARTED;
					}

				}

				boolean updateTripStatus = false;
				// Stays as the answer when the stored status is null or is any status other than
				// CREATED, or when the update fails.
				lastResponse = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
				if (tripStatus == TripStatus.CREATED) {
					updateTripStatus = new TripDatabaseAdapter(4, logbookId, userId)
							.updateTripRecord(tripModel);
				}

				if (updateTripStatus) {
					AppLogger.debug("DLTripImpl", "startTripRecord trip updated successfully");
					// The trip is saved as STARTED even without permission, but recording starts
					// only when permission is granted. Otherwise the method returns
					// LOCATION_PERMISSION_NOT_AVAILABLE.
					if (ContextCompat.checkSelfPermission(LogbookService2.getContext(),
							"android.permission.ACCESS_FINE_LOCATION") == 0) {
						lastResponse = DLResponse.SUCCESS;
						RecordingServiceLauncher.getInstance(LogbookService2.getContext());
						RecordingServiceLauncher.startRecording(tripModel);
					} else {
						lastResponse = DLResponse.LOCATION_PERMISSION_NOT_AVAILABLE;
					}
					// The adapter built with 5 for the logbook lookup is switched to operation 8
					// before execute, matching the new LogbookDatabaseAdapter(8, ...) used in the
					// other methods.
					logbookDataBaseAdapter.operation = 8;
					logbookDataBaseAdapter.execute(tripModel.getLogbookId(), currentDateTime, null, null);
				}
			}
		}
		return lastResponse;

	}

	/**
	 * Set by finishTripAsync on each call, so a later call replaces an earlier caller's listener.
	 */
	LogbookListener listener;

	/**
	 * Moves a STARTED or PAUSED trip to STOPPED (status value 3), recording the arrival time and
	 * mileage, and stops recording when permission is granted. Failures are reported through
	 * driversLogbookListener.onFailure. On the permission-granted success path this method calls
	 * no listener method itself. The listener is kept in a field that the receiver built with this
	 * instance can read.
	 */
	@Override
	public final void finishTripAsync(String logbookId, String tripId, double arrivalMileage,
			LogbookListener driversLogbookListener) {
		AppLogger.debug("DLTripImpl", "stopTripRecord arrivalMilage" + arrivalMileage);

		listener = driversLogbookListener;

		Context context = LogbookService2.getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.meldalio.ecodrive.EcoDriveService.ACTION_TRIP_STOP_SUCCESS");
		// Registered at the start of every call, before any argument is checked. Only senders
		// holding GPSRecordingService.RECORDING_PERMISSION can deliver the stop action to this
		// receiver.
		context.registerReceiver(stopReceiver, filter, GPSRecordingService.RECORDING_PERMISSION, null);

		if (TextUtils.isEmpty(logbookId)) {
			driversLogbookListener.onFailure(DLResponse.LOGBOOKID_IS_NULL.toString());

		} else if (TextUtils.isEmpty(tripId)) {
			driversLogbookListener.onFailure(DLResponse.TRIPID_IS_NULL.toString());
		} else {
			LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(5, userId);
			if (logbookDataBaseAdapter.getLogbook(logbookId) == null) {
				driversLogbookListener.onFailure(DLResponse.LOGBOOK_NOT_KNOWN.toString());
			} else {
				TripModel localTrip = new TripDatabaseAdapter(-1, logbookId, userId).getTrip(tripId,
						false);
				if (localTrip == null) {
					driversLogbookListener.onFailure(DLResponse.TRIP_NOT_KNOWN.toString());

				} else {
					try {
						AppLogger.debug("DLTripImpl", "stopTripRecord departure milage " + localTrip.getDepartureMileage());
					} catch (Exception e) {
						AppLogger.debug("DLTripImpl", "stopTripRecord catch block");
					}

					TripModel tripModel = new TripModel();
					tripModel.setModuleTripId(tripId);
					tripModel.setLogbookId(logbookId);
					tripModel.setTripStatus(TripStatus.STOPPED);
					tripModel.getTripStatus().setValue(3);
					String currentDateTime = ServiceUtils.getCurrentTime();
					tripModel.setArrivalTime(currentDateTime);
					tripModel.setLastUpdated(currentDateTime);
					tripModel.setArrivalMileage(arrivalMileage);

					tripModel.setTripType(localTrip.getTripType());
					tripModel.setServerTripId(localTrip.getServerTripId());

					// A null stored status leads to no update and no listener call.
					TripStatus tripStatus = localTrip.getTripStatus();
					if (tripStatus != null) {
						boolean updateTripStatus = false;
						lastResponse = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
						// Only STARTED and PAUSED trips are updated. CREATED and STOPPED trips
						// each get their own onFailure below, and other statuses get no callback.
						if (tripStatus == TripStatus.STARTED || tripStatus == TripStatus.PAUSED) {

							updateTripStatus = new TripDatabaseAdapter(4, logbookId, userId)
									.updateTripRecord(tripModel);
						}
						if (tripStatus == TripStatus.CREATED) {
							driversLogbookListener.onFailure(DLResponse.TRIP_STILL_NOT_STARTED.toString());
						}
						if (tripStatus == TripStatus.STOPPED) {
							driversLogbookListener.onFailure(DLResponse.TRIP_IS_ALREADY_STOPPED.toString());
						}
						if (updateTripStatus) {
							AppLogger.warn("DLTripImpl", "calling stop service");
							if (ContextCompat.checkSelfPermission(LogbookService2.getContext(),
									"android.permission.ACCESS_FINE_LOCATION") == 0) {
								lastResponse = DLResponse.SUCCESS;
								// When location use is allowed, fixDepartureLocations is run on
								// the second-latest trip and its result is only logged.
								if (logbookDataBaseAdapter
										.getLocationUseStatus(tripModel.getLogbookId()) != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {

									// Feature 1 implementation
									TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(
											-1, tripModel.getLogbookId(),
											LogbookService2.getUserId());

									AppLogger.debug("DLTripImpl",
											"feature 1: departure location updated "
													+ tripDatabaseAdapter.fixDepartureLocations(
															tripDatabaseAdapter.getSecondLatestTrip()));

								}
								RecordingServiceLauncher.getInstance(LogbookService2.getContext());
								RecordingServiceLauncher.stopRecording(tripModel);
							} else {
								// Without permission there is no recording to stop, so the stored
								// trip is read back at once and delivered to onResult with code 1,
								// or the read failure to onFailure.
								lastResponse = DLResponse.LOCATION_PERMISSION_NOT_AVAILABLE;
								DLResponse response = updateTrip(tripModel.getLogbookId(), tripModel.getModuleTripId());
								if (response == DLResponse.SUCCESS) {
									AppLogger.debug("DLTripImpl",
											"stopTripRecord location permission not available driversLogbookListener.onSuccess");
									driversLogbookListener.onResult(1, response.model);
								} else {
									AppLogger.debug("DLTripImpl",
											"stopTripRecord location permission not available driversLogbookListener.onFail");
									driversLogbookListener.onFailure(response.toString());
								}
							}
							// Runs on both permission paths, and only after a successful status
							// update.
							logbookDataBaseAdapter.operation = 8;
							logbookDataBaseAdapter.execute(tripModel.getLogbookId(), currentDateTime, null, null);

						}
					}
				}
			}
		}
	}

	/**
	 * Despite the name, it cancels the trip: the status becomes CANCELED (value 8), the arrival
	 * time is set to now, and the arrival location and address are replaced with empty models. On
	 * success it returns the trip as read back through updateTrip.
	 */
	@Override
	public final DLResponse findTrip(String logbookId, String tripId) {
		AppLogger.debug("DLTripImpl", "inside cancelTripRecord");

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (TextUtils.isEmpty(tripId)) {
			lastResponse = DLResponse.TRIPID_IS_NULL;

		} else {
			LogbookDatabaseAdapter logbookDataBaseAdapter = new LogbookDatabaseAdapter(5, userId);
			if (logbookDataBaseAdapter.getLogbook(logbookId) == null) {
				lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

			} else {
				TripModel localTrip = new TripDatabaseAdapter(-1, logbookId, userId).getTrip(tripId,
						false);
				if (localTrip == null) {
					lastResponse = DLResponse.TRIP_NOT_KNOWN;
				} else {
					TripModel tripModel = new TripModel();
					tripModel.setModuleTripId(tripId);
					tripModel.setLogbookId(logbookId);
					tripModel.setTripStatus(TripStatus.CANCELED);
					tripModel.getTripStatus().setValue(8);
					String currentDateTime = ServiceUtils.getCurrentTime();
					tripModel.setArrivalTime(currentDateTime);
					tripModel.setLastUpdated(currentDateTime);

					tripModel.setTripType(localTrip.getTripType());
					tripModel.setServerTripId(localTrip.getServerTripId());

					// Empty models rather than null are passed for the arrival location and
					// address.
					tripModel.setArrivalLocation(new LocationModel());
					tripModel.setArrivalAddress(new AddressModel());

					TripStatus tripStatus = localTrip.getTripStatus();
					boolean updateTripStatus = false;
					lastResponse = DLResponse.UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED;
					// CANCELED and STOPPED trips are refused, and any other non-null status is
					// updated. A null status leaves UPDATE_TRIP_STATUS_IN_DATABSAE_FAILED.
					if (tripStatus != null) {
						if (tripStatus == TripStatus.CANCELED) {
							return DLResponse.TRIP_IS_ALREADY_CANCELED;
						} else if (tripStatus == TripStatus.STOPPED) {
							return DLResponse.TRIP_IS_ALREADY_STOPPED;
						}
						updateTripStatus = new TripDatabaseAdapter(4, logbookId, userId)
								.updateTripRecord(tripModel);
					}

					// After a successful update, departure locations are repaired only with
					// fine-location permission and location use allowed. Either way the trip is
					// then reloaded.
					if (updateTripStatus) {
						if (ContextCompat.checkSelfPermission(LogbookService2.getContext(),
								"android.permission.ACCESS_FINE_LOCATION") == 0
								&& logbookDataBaseAdapter
										.getLocationUseStatus(tripModel.getLogbookId()) != LocationUseStatus.DO_NOT_USE_LOCATION_INFO) {
							// Feature 1 implementation
							TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1,
									tripModel.getLogbookId(), LogbookService2.getUserId());

							AppLogger.debug("DLTripImpl",
									"feature 1: departure location updated "
											+ tripDatabaseAdapter
													.fixDepartureLocations(tripDatabaseAdapter.getSecondLatestTrip()));
						} else {
							AppLogger.debug("DLTripImpl",
									"cancelTripRecord: LOCATION_PERMISSION_NOT_GRANTED or locationstatus is DO_NOT_USE_LOCATION_INFO");
						}

						// The final answer is the reload result, so a failed read replaces the
						// successful status update in the returned response.
						lastResponse = updateTrip(tripModel.getLogbookId(), tripModel.getModuleTripId());

						if (lastResponse == DLResponse.SUCCESS) {
							AppLogger.debug("DLTripImpl",
									"cancelTripRecord: retrieveTripFromDB successful ");
						} else {
							AppLogger.debug("DLTripImpl",
									"cancelTripRecord: retrieveTripFromDB failed " + lastResponse.toString());
						}

						logbookDataBaseAdapter.operation = 8;
						logbookDataBaseAdapter.execute(tripModel.getLogbookId(), currentDateTime, null, null);
					}
				}
			}
		}
		return lastResponse;
	}

	/**
	 * Initialized while the singleton is constructed, and registered by finishTripAsync for the
	 * trip-stop success action.
	 */
	private BroadcastReceiver stopReceiver = new TripStopReceiver(this);

	/**
	 * Despite the name, it returns all track points of an existing trip in model. A null or empty
	 * list gives NO_TRACKPOINTS_FOR_TRIP. Both the logbook and the trip must exist.
	 */
	@Override
	public final DLResponse stopTrip(String logbookId, String tripId) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (TextUtils.isEmpty(tripId)) {
			lastResponse = DLResponse.TRIPID_IS_NULL;
		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else if (!new TripDatabaseAdapter(-1, logbookId, userId).hasLocalTrip(tripId)) {
			lastResponse = DLResponse.TRIP_NOT_KNOWN;

		} else {
			DlTrackPointsAdapter dlTrackPointsAdapter = new DlTrackPointsAdapter(tripId, logbookId, userId);
			ArrayList<TrackPointModel> trackPoints = dlTrackPointsAdapter.getAllTrackPoints();

			if ((trackPoints == null) || (trackPoints.isEmpty())) {
				lastResponse = DLResponse.NO_TRACKPOINTS_FOR_TRIP;
			} else {
				AppLogger.warn("DLTripImpl", "Retrieved Trip trackPoints");
				lastResponse = DLResponse.SUCCESS;
				lastResponse.model = trackPoints;
			}
		}
		return lastResponse;
	}

	/**
	 * Inserts one track point for the trip, then marks the trip unsynced and stamps its
	 * last-updated and track-point times. model must be non-null and the ids are not validated.
	 */
	@Override
	public final DLResponse addTrackPoint(String logbookId, String tripId, TrackPointModel model) {

		// The trip id is set on the point before the insert, so the stored row belongs to tripId
		// whatever the model carried before.
		model.setTripId(tripId);
		DlTrackPointsAdapter dlTrackPointsAdapter = new DlTrackPointsAdapter(tripId, logbookId, userId);
		long id = dlTrackPointsAdapter.insertModel(model);
		if (id != -1) {

			TripModel newTripModel = new TripModel();
			newTripModel.setLogbookId(logbookId);
			newTripModel.setModuleTripId(tripId);
			newTripModel.setSyncedToServer(false);

			newTripModel.setLastUpdated(ServiceUtils.getCurrentTime());
			newTripModel.setLastUpdatedTrackPoints(ServiceUtils.getCurrentTime());
			// This UUID is set after insertModel has run. The returned model carries it.
			model.setId(String.valueOf(UUID.randomUUID()));
			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(4, logbookId, userId);
			// A failed trip-field update is reported with the same code as a failed insert, even
			// though the point was already inserted.
			if (tripDatabaseAdapter.updateLocalTripFields(newTripModel)) {
				AppLogger.warn("DLTripImpl", "Updated Trip");
				lastResponse = DLResponse.SUCCESS;
				lastResponse.model = model;
			} else {
				lastResponse = DLResponse.CREATE_TRACKPOINT_IN_DATABSAE_FAILS;
			}
		} else {
			lastResponse = DLResponse.CREATE_TRACKPOINT_IN_DATABSAE_FAILS;
		}
		return lastResponse;
	}

	/**
	 * True only for STOPPED. PAUSED, COMPLETED and MERGED trips do not count.
	 */
	private static boolean isStopped(TripStatus tripStatus) {
		return (tripStatus == TripStatus.STOPPED) ? true : false;
	}

	/**
	 * Decides whether two trips next to each other in the list may be merged. On refusal it leaves
	 * the reason in lastResponse. The checks run in order: both trips stopped, same trip type, no
	 * trip stored between them, both arrival mileages non-zero, then the mileage gap. On success
	 * lastResponse is left untouched.
	 */
	private boolean canMergeTrips(String logbookId, TripModel currentTripModel, TripModel nextTripModel) {
		boolean canMerge = false;
		if ((isStopped(currentTripModel.getTripStatus())) && (isStopped(nextTripModel.getTripStatus()))) {
			// Compared by reference with !=, so only the identical TripType object counts as the
			// same type.
			if (currentTripModel.getTripType() != nextTripModel.getTripType()) {
				lastResponse = DLResponse.MERGE_TRIP_TRIP_TYPE_NOT_SAME;
				AppLogger.warn("DLTripImpl",
						"currentTripModel.getTripType() != nextTripModel.getTripType() && currentTripModel.getArrivalMileage() != 0");
			} else {

				TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
				boolean tripsInSequence = tripDatabaseAdapter.hasNoTripBetween(currentTripModel, nextTripModel);

				if (!tripsInSequence) {
					lastResponse = DLResponse.MERGE_TRIPS_ARE_NOT_IN_SEQUENCE;
					AppLogger.warn("DLTripImpl", "trips not in sequence");
				} else if (currentTripModel.getArrivalMileage() == 0 || nextTripModel.getArrivalMileage() == 0) {
					lastResponse = DLResponse.MILEAGE_IS_ZERO;
					AppLogger.warn("DLTripImpl", "currentTripModel.getArrivalMileage() == 0");
				} else if (nextTripModel.getDepartureMileage() - currentTripModel.getArrivalMileage() < 2
						&& nextTripModel.getDepartureMileage() - currentTripModel.getArrivalMileage() > -2) {

					// Example: the current arrival is 1000.5 and the next departure is 1001.9, so
					// the gap of 1.4 lies strictly between -2 and 2 and the trips merge. With a
					// next departure of 1002.5 the gap is 2.0, which fails and gives
					// MERGE_TRIP_DISTANCE_GREATER_THAN_2KM.
					canMerge = true;
				} else {
					lastResponse = DLResponse.MERGE_TRIP_DISTANCE_GREATER_THAN_2KM;
					AppLogger.warn("DLTripImpl", "Distance is more than 2KMs");
				}

			}
		} else {
			lastResponse = DLResponse.MERGE_TRIP_STATUS_NOT_STOPPED;
			AppLogger.warn("DLTripImpl", "isTripStopped failed");
		}
		return canMerge;
	}

	/**
	 * Despite the name, it only checks whether the listed trips could be merged and changes
	 * nothing. It answers TRIPS_CAN_BE_MERGED when every adjacent pair passes, or the first
	 * failing pair's reason.
	 */
	@Override
	public final DLResponse removeTrips(String logbookId, List<String> ids) {
		// Preset so that it stands as the answer when every adjacent pair passes, because
		// canMergeTrips writes lastResponse only on refusal.
		lastResponse = DLResponse.TRIPS_CAN_BE_MERGED;

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else if (ids.size() > 1) {

			// Fewer than two ids never reach this point. The pairs are taken in the order
			// getTripsByLocalIds returns the trips.
			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			List<TripModel> mLogs = tripDatabaseAdapter.getTripsByLocalIds(ids);
			TripModel currentTripModel = new TripModel();
			TripModel nextTripModel = new TripModel();
			boolean canMerge = false;

			// The loop stops at the first refusal. For example, with trips A, B and C, a refusal
			// on A–B means B–C is never checked.
			for (int i = 0; i < mLogs.size() - 1; i++) {
				currentTripModel = mLogs.get(i);
				nextTripModel = mLogs.get(i + 1);

				canMerge = canMergeTrips(logbookId, currentTripModel, nextTripModel);

				if (!canMerge) {
					break;
				}
			}
		} else {
			lastResponse = DLResponse.ATLEAST_TWO_TRIPS_NEEDED_FOR_MERGING;
		}
		return lastResponse;
	}

	/**
	 * Merges two or more stored trips into one new STOPPED trip. It checks every adjacent pair,
	 * joins the text fields with ";", concatenates track points, combines way points, takes the
	 * departure side from the first listed trip and the arrival side from the last, inserts the
	 * result, reloads it and deletes the source trips.
	 */
	@Override
	public final DLResponse updateTrips(String logbookId, List<String> ids) {

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else if (ids.size() > 1) {

			TripDatabaseAdapter tripDatabaseAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			List<TripModel> mLogs = tripDatabaseAdapter.getTripsByLocalIds(ids);

			TripModel mergedTripModel = new TripModel();

			TripModel currentTripModel;
			TripModel nextTripModel;

			boolean canMerge = false;

			for (int i = 0; i < mLogs.size() - 1; i++) {
				currentTripModel = mLogs.get(i);
				nextTripModel = mLogs.get(i + 1);

				canMerge = canMergeTrips(logbookId, currentTripModel, nextTripModel);

				if (!canMerge) {
					// Returns the refusal reason that canMergeTrips left, before anything is
					// written.
					return lastResponse;
				}
			}

			if (mLogs.size() > 0) {
				// Element 0 (lastTripModel) supplies the departure data and element size-1
				// (firstTripModel) supplies the arrival data. The loop further down covers only
				// the elements in between.
				TripModel firstTripModel = mLogs.get(mLogs.size() - 1);
				TripModel lastTripModel = mLogs.get(0);

				StringBuilder mergedname = new StringBuilder();
				StringBuilder mergedDescription = new StringBuilder();
				StringBuilder mergedNote = new StringBuilder();
				StringBuilder mergedPurpose = new StringBuilder();
				StringBuilder mergedOrgn = new StringBuilder();
				ArrayList<TrackPointModel> mergedTrackPoints = new ArrayList<TrackPointModel>();

				boolean nameFlag = false;
				boolean descriptionFlag = false;
				boolean noteFlag = false;
				boolean purposeFlag = false;
				boolean orgnFlag = false;
				ArrayList<WayPointModel> wayPoints = new ArrayList<WayPointModel>();

				// Each text field starts from element 0, and a flag records that something was
				// written so later parts get a ";" before them. Example: names "A", "" and "C"
				// give "A" and then ";C", that is "A;C".
				if (!TextUtils.isEmpty(lastTripModel.getName())) {
					mergedname.append(lastTripModel.getName());
					nameFlag = true;
				}
				if (!TextUtils.isEmpty(lastTripModel.getDescription())) {
					mergedDescription.append(lastTripModel.getDescription());
					descriptionFlag = true;
				}
				if (!TextUtils.isEmpty(lastTripModel.getNote())) {
					mergedNote.append(lastTripModel.getNote());
					noteFlag = true;
				}
				if (!TextUtils.isEmpty(lastTripModel.getTripPurpose())) {
					mergedPurpose.append(lastTripModel.getTripPurpose());
					purposeFlag = true;
				}
				if (!TextUtils.isEmpty(lastTripModel.getVisitedOrganization())) {
					mergedOrgn.append(lastTripModel.getVisitedOrganization());
					orgnFlag = true;
				}

				// getTrackPointModels must be non-null on every merged trip. The points are
				// appended in list order: element 0, then the middle trips, then the last element.
				if (lastTripModel.getTrackPointModels().size() > 0) {
					mergedTrackPoints.addAll(lastTripModel.getTrackPointModels());
				}

				// With exactly two trips this loop does not run, and only the first and last
				// elements contribute.
				for (int i = 1; i < mLogs.size() - 1; i++) {
					TripModel loopTripModel = mLogs.get(i);
					if (!TextUtils.isEmpty(loopTripModel.getName())) {
						if (nameFlag) {
							mergedname.append(";").append(loopTripModel.getName());
						} else {
							mergedname.append(loopTripModel.getName());
						}
						nameFlag = true;
					}

					if (!TextUtils.isEmpty(loopTripModel.getDescription())) {
						if (descriptionFlag) {
							mergedDescription.append(";").append(loopTripModel.getDescription());
						} else {
							mergedDescription.append(loopTripModel.getDescription());
						}

						descriptionFlag = true;
					}
					if (!TextUtils.isEmpty(loopTripModel.getNote())) {
						if (noteFlag) {
							mergedNote.append(";").append(loopTripModel.getNote());
						} else {
							mergedNote.append(loopTripModel.getNote());
						}
						noteFlag = true;
					}

					if (!TextUtils.isEmpty(loopTripModel.getTripPurpose())) {
						if (purposeFlag) {
							mergedPurpose.append(";").append(loopTripModel.getTripPurpose());
						} else {
							mergedPurpose.append(loopTripModel.getTripPurpose());
						}

						purposeFlag = true;
					}
					if (!TextUtils.isEmpty(loopTripModel.getVisitedOrganization())) {
						if (orgnFlag) {
							mergedOrgn.append(";").append(loopTripModel.getVisitedOrganization());
						} else {
							mergedOrgn.append(loopTripModel.getVisitedOrganization());
						}

						orgnFlag = true;
					}

					if (loopTripModel != null && loopTripModel.getTrackPointModels().size() > 0) {
						mergedTrackPoints.addAll(loopTripModel.getTrackPointModels());
					}

					// A middle trip keeps only way points that are neither START nor STOP. These
					// are added to the list before the first and last trips' way points.
					List<WayPointModel> loopWayPointModels = loopTripModel.getWayPointModels();
					if (loopWayPointModels != null && loopWayPointModels.size() > 0) {
						for (WayPointModel loopWayPointModel : loopWayPointModels) {
							// Extract Pause and Resume way points
							if (loopWayPointModel.getWayPointType() != WayPointType.START
									&& loopWayPointModel.getWayPointType() != WayPointType.STOP) {
								wayPoints.add(loopWayPointModel);
							}
						}
					}
				}

				// The last element is appended after the middle trips, with a ";" only when an
				// earlier part of that field was written.
				if (!TextUtils.isEmpty(firstTripModel.getName())) {
					mergedname.append(nameFlag ? ";" : "").append(firstTripModel.getName());
				}
				if (!TextUtils.isEmpty(firstTripModel.getDescription())) {
					mergedDescription.append(descriptionFlag ? ";" : "").append(firstTripModel.getDescription());
				}
				if (!TextUtils.isEmpty(firstTripModel.getNote())) {
					mergedNote.append(noteFlag ? ";" : "").append(firstTripModel.getNote());
				}

				if (!TextUtils.isEmpty(firstTripModel.getTripPurpose())) {
					mergedPurpose.append(purposeFlag ? ";" : "").append(firstTripModel.getTripPurpose());
				}
				if (!TextUtils.isEmpty(firstTripModel.getVisitedOrganization())) {
					mergedOrgn.append(orgnFlag ? ";" : "").append(firstTripModel.getVisitedOrganization());
				}

				if (firstTripModel.getTrackPointModels().size() > 0) {
					mergedTrackPoints.addAll(firstTripModel.getTrackPointModels());
				}

				mergedTripModel.setName(mergedname.toString());
				mergedTripModel.setDescription(mergedDescription.toString());
				mergedTripModel.setNote(mergedNote.toString());
				mergedTripModel.setTripPurpose(mergedPurpose.toString());
				mergedTripModel.setVisitedOrganization(mergedOrgn.toString());
				mergedTripModel.setTripStatus(TripStatus.STOPPED);
				mergedTripModel.getTripStatus().setValue(3);
				mergedTripModel.setTrackPointModels(mergedTrackPoints);

				// The merged trip takes the trip type object of element 0 and sets its value from
				// TripType.toValue.
				if (lastTripModel != null) {
					TripType tripType = lastTripModel.getTripType();
					tripType.setValue(TripType.toValue(tripType));
					mergedTripModel.setTripType(tripType);

					// From element 0, every way point except STOP is kept, so the merged trip
					// begins with that trip's START.
					List<WayPointModel> loopWayPointModels = lastTripModel.getWayPointModels();
					if (loopWayPointModels != null && loopWayPointModels.size() > 0) {
						for (WayPointModel loopWayPointModel : loopWayPointModels) {
							// all but the stop way point
							if (loopWayPointModel.getWayPointType() != WayPointType.STOP)
								wayPoints.add(loopWayPointModel);
						}
					}

					mergedTripModel.setDepartureTime(lastTripModel.getDepartureTime());
					LocationModel dLocationModel = lastTripModel.getDepartureLocation();
					// The departure location is kept when either coordinate is present and
					// non-zero. For example, latitude "0" with longitude "8.5" is kept, while 0,0
					// or two null coordinates give a null departure. A non-numeric coordinate
					// throws NumberFormatException here.
					if ((dLocationModel.getLatitude() != null
							&& Double.valueOf(dLocationModel.getLatitude()) != 0)
							|| (dLocationModel.getLongitude() != null
									&& Double.valueOf(dLocationModel.getLongitude()) != 0))
						mergedTripModel.setDepartureLocation(dLocationModel);
					else
						mergedTripModel.setDepartureLocation(null);
					mergedTripModel.setDepartureAddress(lastTripModel.getDepartureAddress());
					mergedTripModel.setDepartureMileage(lastTripModel.getDepartureMileage());
				}

				if (firstTripModel != null) {

					// From the last element, every way point except START is kept, so the merged
					// trip ends with that trip's STOP.
					List<WayPointModel> loopWayPointModels = firstTripModel.getWayPointModels();
					if (loopWayPointModels != null && loopWayPointModels.size() > 0) {
						for (WayPointModel loopWayPointModel : loopWayPointModels) {
							// all but the start way point
							if (loopWayPointModel.getWayPointType() != WayPointType.START)
								wayPoints.add(loopWayPointModel);
						}
					}

					mergedTripModel.setArrivalTime(firstTripModel.getArrivalTime());
					LocationModel aLocationModel = firstTripModel.getArrivalLocation();
					// The arrival side follows the same keep-or-null rule as the departure above.
					if ((aLocationModel.getLatitude() != null
							&& Double.valueOf(aLocationModel.getLatitude()) != 0)
							|| (aLocationModel.getLongitude() != null
									&& Double.valueOf(aLocationModel.getLongitude()) != 0))
						mergedTripModel.setArrivalLocation(aLocationModel);
					else
						mergedTripModel.setArrivalLocation(null);
					mergedTripModel.setArrivalAddress(firstTripModel.getArrivalAddress());
					mergedTripModel.setArrivalMileage(firstTripModel.getArrivalMileage());
				}

				mergedTripModel.setWayPointModels(wayPoints);
			}

			// Store the merged trip as a new trip
			if (TextUtils.isEmpty(logbookId)) {
				lastResponse = DLResponse.LOGBOOKID_IS_NULL;
			} else if (new LogbookDatabaseAdapter(-1, userId).getLogbook(logbookId) == null) {
				lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;
			} else {
				mergedTripModel.setLogbookId(logbookId);
				if (mergedTripModel.getTripStatus() == TripStatus.STOPPED) {
					mergedTripModel.setTripStatus(TripStatus.STOPPED);
					mergedTripModel.getTripStatus().setValue(3);
				} else {
					mergedTripModel.setTripStatus(TripStatus.CREATED);
					mergedTripModel.getTripStatus().setValue(0);
				}
				// Like a trip created by getTripsByType, the merged trip is unsynced, has a fresh
				// UUID module id and has all three stamps set to one current time.
				mergedTripModel.setCreatedOnServer(false);
				mergedTripModel.setSyncedToServer(false);
				String currentDateTime = ServiceUtils.getCurrentTime();
				mergedTripModel.setLastUpdated(currentDateTime);
				mergedTripModel.setLastUpdatedTrackPoints(currentDateTime);
				mergedTripModel.setLastUpdatedWayPoints(currentDateTime);
				mergedTripModel.setModuleTripId(String.valueOf(UUID.randomUUID()));

				// The default accuracy properties and the logbook timestamp are written only after
				// a successful insert.
				if (new TripDatabaseAdapter(2, logbookId, userId).insert(mergedTripModel) != -1) {
					createTripProperties(logbookId, mergedTripModel.getModuleTripId());
					lastResponse = DLResponse.SUCCESS;
					lastResponse.model = mergedTripModel;
					new LogbookDatabaseAdapter(8, userId).execute(mergedTripModel.getLogbookId(), currentDateTime,
							null, null);
				} else {
					lastResponse = DLResponse.CREATE_TRIP_IN_DATABSAE_FAILS;
				}
			}

			TripModel storedTripModel = null;
			// The merged trip is reloaded from the database, so the returned model is the stored
			// form and not the in-memory one.
			if (lastResponse == DLResponse.SUCCESS) {
				lastResponse = updateTrip(((TripModel) lastResponse.model).getLogbookId(),
						((TripModel) lastResponse.model).getModuleTripId());
				if (lastResponse == DLResponse.SUCCESS) {
					storedTripModel = (TripModel) lastResponse.model;
					lastResponse.model = storedTripModel;
				}
			}

			// Remove the source trips once the merged trip is stored
			if (storedTripModel != null) {

				// Each source trip is deleted through startTrip only after the reload succeeded.
				// The returned response stays the reload result whatever each deletion reports.
				for (String aTripId : ids) {

					startTrip(logbookId, aTripId);

				}

			}
		} else {
			lastResponse = DLResponse.ATLEAST_TWO_TRIPS_NEEDED_FOR_MERGING;
		}
		return lastResponse;
	}

	/**
	 * Searches the logbook's trips by name, type, description or purpose, one page at a time in
	 * descending order. At least one of the four filters must be set, and this check comes before
	 * the logbook checks.
	 */
	@Override
	public final DLResponse searchTrips(String logbookId, String name, TripType tripType, String description,
			String tripPurpose, int limit, int offset, TripStatus[] tripStatuses) {

		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(description) && TextUtils.isEmpty(tripPurpose)
				&& tripType == null) {
			lastResponse = DLResponse.FILTER_TRIPS_MANDATORY_PARAMETER_MISSING;
			return lastResponse;
		}

		if (TextUtils.isEmpty(logbookId)) {
			lastResponse = DLResponse.LOGBOOKID_IS_NULL;

		} else if (!new LogbookDatabaseAdapter(-1, userId).hasLogbook(logbookId)) {
			lastResponse = DLResponse.LOGBOOK_NOT_KNOWN;

		} else if (limit == 0) {
			AppLogger.debug("DLTripImpl", "limit==0");

			lastResponse = DLResponse.NO_TRIPS_IF_LIMIT_IS_ZERO;
			return lastResponse;

		} else {
			TripDatabaseAdapter dlTripsAdapter = new TripDatabaseAdapter(-1, logbookId, userId);
			// The offset is checked against the logbook's trip count, with the same rule as
			// getTrips: an offset equal to the count still queries.
			if (offset > dlTripsAdapter.count()) {
				AppLogger.debug("DLTripImpl", "offset > dlTripsAdapter.getTripsCount()");

				lastResponse = DLResponse.NO_TRIPS_IF_OFFSET_IS_GREATER_THAN_AVAILABLE_TRIPS;
			} else {
				// The search adapter is built without a logbook id, and the logbook id is passed
				// to searchTrips instead.
				dlTripsAdapter = new TripDatabaseAdapter(-1, null, userId);
				String sortOrder = " DESC ";
				ArrayList<TripModel> tripList = dlTripsAdapter.searchTrips(logbookId, name, tripType, description,
						tripPurpose, sortOrder, limit, offset, tripStatuses);

				// The returned list must be non-null, because isEmpty is called on it with no null
				// check.
				if (!tripList.isEmpty()) {
					lastResponse = DLResponse.SUCCESS;
					lastResponse.model = tripList;
				} else {
					lastResponse = DLResponse.NO_TRIPS_FOUND;
				}
			}
		}

		return lastResponse;
	}

}
