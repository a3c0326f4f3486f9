/*
 * Empty reply type; it can serve as post's responseClass when no reply fields are read.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

@SuppressWarnings("unused")
public class ReportResponse {
}
