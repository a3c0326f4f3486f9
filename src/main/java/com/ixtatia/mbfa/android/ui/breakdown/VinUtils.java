package com.ixtatia.mbfa.android.ui.breakdown;

import android.content.Context;

import com.ixtatia.mbfa.android.domain.breakdown.dtmf.VinTransformEntry;
import com.ixtatia.mbfa.android.domain.breakdown.dtmf.VinTransformList;
import com.ixtatia.mbfa.android.ui.common.utils.JsonAssetLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A util class for VINs.
 */
public final class VinUtils {

  /**
   * Converts the given VIN to an encoded VIN based on the JSON asset file "breakdown/dtmf/dtmf_transform_vin.json".
   *
   * @param context The application context.
   * @param vin     The VIN.
   * @return The encoding of the matching entry plus the shortened VIN, "97" plus the shortened VIN if no entry
   *         matches, an empty string for an empty VIN and null if the lookup fails.
   */
  public static String toEncodedVin(Context context, final String vin) {
    if (vin == null || vin.isEmpty()) {
      return "";
    }

    // removes the first three and the eleventh character from the VIN
    final StringBuilder vinCharSequence = new StringBuilder(vin);
    // After the first three characters are removed, the original eleventh character sits at index
    // 7. A 17-character VIN becomes 13 characters. The VIN needs at least 10 characters here, or
    // replace throws before the try is reached.
    vinCharSequence.replace(0, 3, "").replace(7, 8, "");

    try {
      // the prefix depends on the entry matching the WMI and the production plant of the VIN
      final List<VinTransformEntry> examples = JsonAssetLoader
        .loadFromAssets(context, "breakdown/dtmf/dtmf_transform_vin.json", VinTransformList.class).getEntries();
      // The first entry that matches wins, so the order of entries in the asset decides the
      // encoding.
      for (final VinTransformEntry vinTransformEntry : examples) {
        // The plant is the eleventh character, the same one left out of the shortened VIN. A VIN
        // shorter than 11 characters throws here and leads to null.
        if (vin.startsWith(vinTransformEntry.getWmi())
          && vinTransformEntry.getProductionPlant().equals(String.valueOf(vin.charAt(10)))) {
          return vinTransformEntry.getEncoding() + vinCharSequence.toString();
        }
      }
    } catch (final Exception e) {
       // Any failure while loading the asset or matching an entry gives null, which callers can
       // tell apart from the empty string returned for empty input.
       return null;
    }
    return "97" + vinCharSequence.toString();
  }

  /**
   * Sums up all digits except the last one. The rest of the division of the sum by 10 is the check-digit.
   * @param vinDigits The list of the digits of the VIN, index starting at 0.
   * @return The check-digit of the VIN as string.
   */
  public static String computeCheckDigit(List<Integer> vinDigits) {
    int checkSum = 0;
    // The last element is the check-digit position, so it is left out of the sum. For example, [1,
    // 2, 3, 9] sums to 6 and gives "6". An empty or single-element list gives "0".
    for (int i = 0; i < vinDigits.size() - 1; i++) {
      checkSum += vinDigits.get(i);
    }

    return String.valueOf(checkSum % 10);
  }

  /**
   * Fills a list representing our digits, ordered as they appear in our VIN.
   *
   * @param vin The VIN string.
   * @return The digits list.
   */
  public static List<Integer> toDigitList(String vin) {
    final List<Integer> numbers = new ArrayList<Integer>();
    char[] chars = vin.toCharArray();
    for (char aChar : chars) {
      // Letters map to 10 to 35 (for example 'A' gives 10), and characters without a numeric value
      // map to -1.
      numbers.add(Character.getNumericValue(aChar));
    }
    return numbers;
  }
}
