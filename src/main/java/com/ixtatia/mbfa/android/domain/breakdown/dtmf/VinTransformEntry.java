/*
 * Bean for one VIN transform entry with four string fields. Each field carries Gson's @Expose, so
 * it is read and written when the Gson instance is built to honour that annotation.
 */
package com.ixtatia.mbfa.android.domain.breakdown.dtmf;

import com.google.gson.annotations.Expose;

/**
 * Vin transform entry for evaluation of VINs in dtmf request.
 *
 */
public class VinTransformEntry {

	@Expose
	private String encoding;

	@Expose
	private String wmi;

	@Expose
	private String productionPlant;

	@Expose
	private String manufacturer;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getWmi() {
		return wmi;
	}

	public void setWmi(String wmi) {
		this.wmi = wmi;
	}

	public String getProductionPlant() {
		return productionPlant;
	}

	public void setProductionPlant(String productionPlant) {
		this.productionPlant = productionPlant;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

}
