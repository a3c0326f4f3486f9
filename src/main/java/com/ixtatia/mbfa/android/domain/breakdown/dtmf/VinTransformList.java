/*
 * Wraps a Gson-exposed list of VinTransformEntry that stays null until set or parsed; the getter
 * returns that same list instance.
 */
package com.ixtatia.mbfa.android.domain.breakdown.dtmf;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * List of VIN transform entries.
 *
 */
public class VinTransformList {

	@Expose
	private List<VinTransformEntry> entries;

	public List<VinTransformEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<VinTransformEntry> entries) {
		this.entries = entries;
	}

}
