package com.ixtatia.mbfa.android.ui.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;

/**
 * Utility to format and parse Number and Currencies.
 *
 */

public final class NumberFormatUtils {

	/**
	 * Formats the given number with at most the given digits after the decimal
	 * separator. A trailing decimal separator followed by a single 0 is removed.
	 * 
	 * @param number double
	 * @param digits int maximum number of fraction digits (values &lt;= 0 keep
	 *            the default of the locale).
	 * @param locale {@link Locale} for the computation
	 * @param grouping boolean to declare if grouping should be used or not
	 * @return String with final formatted number, including grouping and
	 *         decimal separators.
	 */
	public static String formatNumber(final double number, final int digits, final Locale locale, final boolean grouping ) {

		final NumberFormat numFormat = NumberFormat.getInstance(locale);
		numFormat.setGroupingUsed(grouping);
		
		// With digits <= 0, the locale's default maximum fraction digits stay in effect.
		if (digits > 0) {
			numFormat.setMaximumFractionDigits(digits);
		}
		
		// The separator is escaped because "." is a regex metacharacter. The pattern is anchored
		// at the end, so "12.0" becomes "12" while "12.05" stays unchanged.
		return numFormat.format(number).replaceAll("\\" + getDecimalSeparator2(locale) + "0$", "");
	}
	
	/**
     * Formats the given number as currency amount without currency symbol,
     * using the default fraction digits of the default locale.
     * 
     * @param number double
     * @return String with final formatted number, including grouping and
     *         decimal separators.
     */
    public static String formatCurrencyDefault(final double number) {
        // -1 keeps the currency's default fraction digits for the locale.
        return formatCurrency(number, -1, Locale.getDefault());
    }
	
	/**
	 * Formats the given number as currency amount without currency symbol.
	 * 
	 * @param number double
	 * @param digits int exact number of fraction digits (values &lt;= 0 keep
	 *            the default of the locale).
	 * @param locale {@link Locale} for the computation
	 * @return String with final formatted number, including grouping and
	 *         decimal separators.
	 */
	public static String formatCurrency(final double number, final int digits, final Locale locale) {
		// The locale needs a supported country, because stripping the symbol below calls
		// Currency.getInstance(locale), which throws IllegalArgumentException otherwise.
		final NumberFormat numFormat = NumberFormat.getCurrencyInstance(locale);

		// Setting both bounds gives exactly that many digits; with 2 in a US locale, 5 becomes
		// "5.00".
		if (digits > 0) {
			numFormat.setMaximumFractionDigits(digits);
			numFormat.setMinimumFractionDigits(digits);
		} 
		
		// strip the currency symbol and non-breaking spaces
		return numFormat.format(number).replace(Currency.getInstance(locale).getSymbol(locale), "")
					.replaceAll("\\u00a0", "")
					.trim();
	}
	
	/**
	 * Creates a simple formatted number from the currency String by parsing to double and back to String.
	 * @param currencyString String the currency String formatted according to locale.
	 * @param fractionDigits int number of digits to format.
	 * @param locale Locale the locale used to format the given currencyString.
	 * @return String the formatted String according to the locale.
	 */
	public static String formatCurrencyText(final String currencyString, final int fractionDigits, final Locale locale) {
		// Text that cannot be parsed becomes 0 and is formatted as a zero amount.
		return formatCurrency(parseCurrency(currencyString, locale), fractionDigits, locale);
	}

	/**
	 * Parses a given String and converts it into a double value representing
	 * the given number.
	 * 
	 * @param numberString String formatted number string with digits - containing one
	 *            decimal separator
	 * @param locale {@link Locale} used for parsing
	 * @return double the number as asked and found in numberString otherwise 0
	 *         as a default value.
	 */
	public static double parseCurrency(final String numberString, final Locale locale ) {
		final String preparedNumberString = normalizeNumberString(numberString, locale);	
		final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
		double parsedValue = 0;
		try {
			// The currency parse needs the symbol. If it fails, the fallback strips the symbol and
			// non-breaking spaces and parses a plain number; if both fail, the result is 0.
			parsedValue = currencyFormatter.parse(preparedNumberString).doubleValue();
		} catch (ParseException e) {
			// remove the currency symbol
			try {
				parsedValue = NumberFormat.getInstance(locale).parse(preparedNumberString.replace(Currency.getInstance(locale).getSymbol(locale), "")
						.replaceAll("\\u00a0", "")
						.trim()).doubleValue();
			} catch (ParseException e2) {
				// ignore exception because this way we handle faulty parsing
			}
		}
		return parsedValue;
	}

	/**
	 * Formats the given number with at most the given digits after the decimal
	 * separator using the default locale and grouping.
	 * 
	 * @param number double
	 * @param digits int maximum number of fraction digits (values &lt;= 0 keep
	 *            the default of the locale).
	 * @return String with final formatted number, including grouping and
	 *         decimal separators.
	 */
	public static String formatNumber(final double number, final int digits) {
		return formatNumber(number, digits,  Locale.getDefault(), true);
	}

	/**
	 * Formats the given number with at most the given digits after the decimal
	 * separator using the default locale.
	 * 
	 * @param number double
	 * @param digits int maximum number of fraction digits (values &lt;= 0 keep
	 *            the default of the locale).
	 * @param grouping boolean to declare if grouping should be used or not
	 * @return String with final formatted number, including grouping and
	 *         decimal separators.
	 */
	public static String formatNumber(final double number, final int digits, final boolean grouping) {
		return formatNumber(number, digits,  Locale.getDefault(), grouping);
	}

	/**
	 * Parses a given String and converts it into a double value representing
	 * the given number.
	 * 
	 * @param locale {@link Locale}
	 * @param numberString String formatted number string with digits -
	 *            containing one decimal separator
	 * @return double the number as asked and found in numberString otherwise 0
	 *         as a default value.
	 */
	public static double parseNumber(final String numberString, final Locale locale) {
		final NumberFormat decimalFormatter = NumberFormat.getInstance(locale);
		double parsedValue = 0;
		try {
			// parse reads only the leading number, so "12abc" gives 12, and text that does not
			// start with a number gives 0.
			parsedValue = decimalFormatter.parse(numberString).doubleValue();
		} catch (ParseException e) {
			// ignore exception because this way we handle faulty parsing
		}
		return parsedValue;
	}

	/**
	 * <p>
	 * Removes malformed chars from the decimal String: only the last decimal
	 * separator is kept, all other decimal and grouping separators are removed.
	 * </P>
	 * 
	 * @param numberString String or null to be normalized
	 * @param locale {@link Locale} -> used to resolve the decimal and grouping
	 *            separators for the given Locale.
	 * @return String, or null if either numberString or locale is null.
	 */
	public static String normalizeNumberString(final String numberString, final Locale locale) {
		String preparedNumberString = null;
		if (numberString != null && locale != null) {
			preparedNumberString = numberString;

			// we first recognize the last separator, mark it with a &
			final int decimalSeparatorLastIdx = numberString.lastIndexOf(getDecimalSeparator2(locale));
			final int groupingSeparatorLastIdx = numberString.lastIndexOf(getGroupingSeparator2(locale));

			if (decimalSeparatorLastIdx != -1 || groupingSeparatorLastIdx != -1) {
				// first set a marker between integral and decimal part ->
				// creates 1.000.0&0
				final StringBuilder preparedNumberStringBuilder = new StringBuilder(numberString);
				if (decimalSeparatorLastIdx >= 0) {
					preparedNumberStringBuilder.insert(decimalSeparatorLastIdx, "&");
				}
				// next phase: remove all decimal separators and grouping separators
				final String patternString = "[" + getDecimalSeparator2(locale) + "|" + getGroupingSeparator2(locale) + "]";

				// replace the marker with the decimal separator of the locale
				preparedNumberString = preparedNumberStringBuilder.toString().replaceAll(patternString, "")
						.replaceAll("&", getDecimalSeparator2(locale));
			}
		}

		return preparedNumberString;
	}

	/**
	 * Retrieve the decimal separator character for the given Locale.
	 * 
	 * @return String representing a single char
	 */
	private static String getDecimalSeparator2(final Locale locale) {
		return Character.toString(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
	}

	/**
	 * Retrieve the grouping separator character for the given Locale.
	 * 
	 * @return String representing a single char
	 */
	private static String getGroupingSeparator2(final Locale locale) {
		return Character.toString(DecimalFormatSymbols.getInstance(locale).getGroupingSeparator());
	}

	/**
	 * Rounds the given number to the given decimal digits after the comma.
	 * Uses HALF_UP rounding mode.
	 * 
	 * @param number double
	 * @param decimalPlace int number of digits after the decimal separator
	 * @return double final rounded number.
	 */
	public static double roundTo(final double number, final int decimalPlace) {
		// Going through Double.toString makes 2.675 round to 2.68. The exact binary value of 2.675
		// is slightly lower and would round to 2.67. NaN or infinity throws NumberFormatException
		// here. A negative decimalPlace rounds to tens or hundreds, e.g. 1234.5 with -2 gives
		// 1200.0.
		BigDecimal bd = new BigDecimal(Double.toString(number));
		// HALF_UP rounds halves away from zero, so -2.5 at scale 0 gives -3.
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

}
