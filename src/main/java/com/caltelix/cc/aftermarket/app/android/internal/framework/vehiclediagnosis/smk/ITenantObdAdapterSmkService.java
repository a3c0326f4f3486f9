package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Backend service that hands out the session master key of an OBD adapter of the tenant.
 */
public interface ITenantObdAdapterSmkService {

	@POST("/tenants/{tenantId}/obdAdapters/{obdAdapterId}/smk")
	@Headers({ "ACCEPT: application/json", "CONTENT-TYPE: application/json" })
	SessionMasterKey post(@Body SessionMasterKeyRequest request, @Path("tenantId") String tenantId,
			@Path("obdAdapterId") String obdAdapterId);

	/** The request: the pass key that the adapter presented. */
	final class SessionMasterKeyRequest {
		private String passKey;

		public void setPassKey(final String passKey) {
			this.passKey = passKey;
		}
	}

	/** The answer: the session master key. */
	final class SessionMasterKey {
		private String smk;

		public String getSmk() {
			return smk;
		}
	}
}
