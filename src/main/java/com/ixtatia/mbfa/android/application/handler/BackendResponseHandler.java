package com.ixtatia.mbfa.android.application.handler;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAccBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAppBackendResponseEvent;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnFrameworkBackendResponseEvent;

import java.util.Arrays;
import java.util.List;

import roboguice.event.Observes;

/**
 * Observes backend response events and passes on those that belong to the handler's own {@link BackendApi}s.
 */
public abstract class BackendResponseHandler {

	/**
	 * APIs whose responses this handler takes. BackendApi.ALL makes it take every response. This
	 * is read again for each event and must not return null.
	 */
	protected abstract BackendApi[] getBackendApis();

	public abstract String getLogPrefix();

	/**
	 * Called only for events that pass the API filter in the matching observer below.
	 */
	protected abstract void handleAccResponse(OnAccBackendResponseEvent responseEvent);

	protected abstract void handleAppResponse(OnAppBackendResponseEvent responseEvent);

	protected abstract void handleFrameworkResponse(OnFrameworkBackendResponseEvent responseEvent);

	/**
	 * The three observers differ only in event type. Each passes the event on when the APIs
	 * contain ALL or the event's API, and drops it otherwise.
	 */
	public void handleAccResponseEvent(@Observes final OnAccBackendResponseEvent responseEvent) {
		//we observes responses only for our own defined {@link BackendApi}s or ALL
		new StringBuilder().append(getLogPrefix()).append("handleAccResponseEvent# retrieved. event=").append(responseEvent);
		final List<BackendApi> ourBackendApis = Arrays.asList(getBackendApis());

		if (ourBackendApis.contains(BackendApi.ALL) || ourBackendApis.contains(responseEvent.getApi())) {
			new StringBuilder().append(getLogPrefix()).append("handleAccResponseEvent# handle it.");
			handleAccResponse(responseEvent);
		}
	}

	public void handleAppResponseEvent(@Observes final OnAppBackendResponseEvent responseEvent) {
		//we observes responses only for our own defined {@link BackendApi}s or ALL
		new StringBuilder().append(getLogPrefix()).append("handleAppResponseEvent# retrieved. event=").append(responseEvent);
		final List<BackendApi> ourBackendApis = Arrays.asList(getBackendApis());

		if (ourBackendApis.contains(BackendApi.ALL) || ourBackendApis.contains(responseEvent.getApi())) {
			new StringBuilder().append(getLogPrefix()).append("handleAppResponseEvent# handle it.");
			handleAppResponse(responseEvent);
		}
	}

	public void handleFrameworkResponseEvent(@Observes final OnFrameworkBackendResponseEvent responseEvent) {
		//we observes responses only for our own defined {@link BackendApi}s or ALL
		new StringBuilder().append(getLogPrefix()).append("handleFrameworkResponseEvent# retrieved. event=").append(responseEvent);
		final List<BackendApi> ourBackendApis = Arrays.asList(getBackendApis());

		if (ourBackendApis.contains(BackendApi.ALL) || ourBackendApis.contains(responseEvent.getApi())) {
			new StringBuilder().append(getLogPrefix()).append("handleFrameworkResponseEvent# handle it.");
			handleFrameworkResponse(responseEvent);
		}
	}

}
