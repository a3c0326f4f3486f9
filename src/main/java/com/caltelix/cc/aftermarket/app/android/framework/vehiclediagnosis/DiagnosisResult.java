package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.user.NameProvider;

import java.util.Date;
import java.util.List;

/**
 * Outcome of one diagnosis. Trouble codes come both as plain strings and as IErrorDetail entries.
 */
public interface DiagnosisResult {
	public NameProvider getUser();
	public MeasuredItem getMeasuredItem(final String name);
	/**
	 * Deprecated; single items can be looked up by name through getMeasuredItem.
	 */
	@Deprecated
	public List<MeasuredItem> getMeasuredItems();

    /**
     * Gets the detected list of dtc error code as strings.
     *
     * @return the dtc error codes as strings
     */
	public List<String> getDtcCodes();

    /**
     * Gets the detailed list of dtc error codes.
     *
     * @return the detailed dtc error codes
     */
    public List<IErrorDetail> getErrorDetails();
	public Date getTimestamp();
}
