/*
 * Treats the last argument as the latest snapshot. Later entries win for names and measured items,
 * error details and VINs accumulate, and the last entry supplies the timestamp and status.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.diaglogic;

import com.caltelix.cc.aftermarket.app.android.framework.user.PersonName;
import com.caltelix.cc.aftermarket.app.android.framework.user.PersonNameBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisDataBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Merges multiple {@link DiagnosisData}s into one {@link DiagnosisData}.
 */
public final class DiagnosisMerger {

  public static DiagnosisData mergeResults(DiagnosisData... resultsPerVin) {

    // An empty call throws ArrayIndexOutOfBoundsException here.
    DiagnosisData latestDiagnosisData = resultsPerVin[resultsPerVin.length - 1];

    PersonNameBuilder usernameBuilder = PersonName.builder();

    Map<String, MeasuredItem> measuredValues = new HashMap<String, MeasuredItem>();
    List<IErrorDetail> errorDetails = new ArrayList<IErrorDetail>();
    Set<String> requestedVins = new TreeSet<String>();

    // First and last names are each taken from the last entry where they are non-blank; if only
    // the first entry has a first name and only the second has a last name, the merged user gets
    // both. Each entry needs a vehicle with a user, or this throws NullPointerException.
    for (DiagnosisData diagnosisData : resultsPerVin) {
      String firstname = diagnosisData.vehicle.getUser().getFirstName();
      if (firstname != null && firstname.trim().length() > 0) {
        usernameBuilder.firstName = firstname;
      }
      String lastname = diagnosisData.vehicle.getUser().getLastName();
      if (lastname != null && lastname.trim().length() > 0) {
        usernameBuilder.lastName = lastname;
      }
      for (MeasuredItem item : diagnosisData.vehicle.getMeasuredItems()) {
        // Keyed by description, so an item from a later entry replaces an earlier one with the
        // same description; the resulting list follows HashMap iteration order, not input order.
        measuredValues.put(item.getDescription(), item);
      }
      // Error details are appended in input order with duplicates kept, while the TreeSet drops
      // repeated VINs and sorts them lexicographically.
      errorDetails.addAll(diagnosisData.vehicle.getErrorDetails());
      requestedVins.addAll(diagnosisData.requestedVins);
    }

    VehicleDiagnosis vehicleDiagnosis =
        VehicleDiagnosis.builder().setUser(usernameBuilder.build()).setErrorDetails(errorDetails)
            .setDtcCollections(new ArrayList<MeasuredItem>(measuredValues.values())).setDate((latestDiagnosisData
            .vehicle
            .getTimestamp())).build();

    DiagnosisDataBuilder diagnosisDataBuilder = DiagnosisData.builder();
    diagnosisDataBuilder.vehicle = vehicleDiagnosis;
    diagnosisDataBuilder.status = latestDiagnosisData.status;
    return diagnosisDataBuilder
        .setRequestedVins(requestedVins)
        .build();
  }

} // class
