/*
 * Turns hardware state callbacks into updates of one ObdConnectionModel. A state change maps the
 * reason to connection data and the QoS state to a ConnectionQuality, storing each and calling
 * notifyChanged only when the stored value actually differs, so one callback can notify zero, one
 * or two times. Adapter id changes and connection attempts update the adapter id and the connect
 * failure count on the same model.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionQuality;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.QosState;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener.Reason;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionDataMapper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionModel;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObdConnectionModelUpdatingListener implements IStateListener {

	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diagnosis--");

	private final ObdConnectionModel connectionModel;

	private final ObdConnectionDataMapper connectionDataMapper;

	public ObdConnectionModelUpdatingListener(final ObdConnectionModel model) {

		this.connectionDataMapper = new ObdConnectionDataMapper();;
		// Validate.notNull throws NullPointerException for a null model, so construction fails at
		// once instead of at the first callback.
		this.connectionModel = Validate.notNull(model);
	}

	@Override
	public void onStateChanged(final QosState qosState, final Reason reason) {

		LOG.info("ObdConnectionModelUpdatingListener#stateChanged qosState=" + qosState + ", reason="
				+ reason);

		final ObdConnectionModel model = this.connectionModel;
		final ObdConnectionData obdConnectionData = ObdConnectionDataMapper.toObdConnectionData(reason);
		// A null mapping result throws NullPointerException here, before the model is touched.
		Validate.notNull(obdConnectionData);
		// Calls equals on the stored data, so model.connectionData must already be non-null.
		final boolean changed = !model.connectionData.equals(obdConnectionData);
		ObdConnectionModel.LOGGER.debug("ObdConnectionModel#setObdConnectionData " + obdConnectionData
				+ ", obdAdapterId=" + model.adapterModel.getAdapterId() + ", changed=" + changed);
		// store the new connection data; listeners are only notified on an actual change
		model.connectionData = obdConnectionData;
		// Runs on every state change, changed or not, and before notifyChanged is called.
		model.resetAdapterIdIfDisconnected();
		if (changed) {
			model.notifyChanged();
		}

		final ConnectionQuality mappedQuality;
		final ObdConnectionModel qualityModel = this.connectionModel;

		// Unknown states map to NONE and are logged as errors. A null qosState throws
		// NullPointerException at the switch itself.
		switch (qosState) {
			case QOS_BAD:
				mappedQuality = ConnectionQuality.BAD;
				break;
			case QOS_GOOD:
				mappedQuality = ConnectionQuality.GOOD;
				break;
			case QOS_STOPPED:
				mappedQuality = ConnectionQuality.NONE;
				break;
			case QOS_WEAK:
				mappedQuality = ConnectionQuality.WEAK;
				break;
			default:
				LOG.error("ObdConnectionModelUpdatingListener#map: Unknown qosState " + qosState);
				mappedQuality = ConnectionQuality.NONE;
				break;
		}

		if (qualityModel.quality != mappedQuality) {
			qualityModel.quality = mappedQuality;
			qualityModel.notifyChanged();
		}
	}

	@Override
	public void onObdAdapterIdChanged(final String obdAdapter) {
		final ObdConnectionModel model = this.connectionModel;
		Validate.notNull(obdAdapter);

		// The adapter model gets the id on every call, while notifyChanged fires only when the
		// stored obdAdapterId differs; that field must be non-null for equals.
		model.adapterModel.setAdapterId(obdAdapter);
		if (!model.obdAdapterId.equals(obdAdapter)) {
			model.obdAdapterId = obdAdapter;
			model.notifyChanged();
		}
	}

	@Override
	public void onConnectionAttempt(final boolean success) {

		LOG.info("ObdConnectionModelUpdatingListener#connectionAttempt success=" + success);

		if (success) {
			this.connectionModel.setConnectFailureCount(0);
		} else {
			final ObdConnectionModel model = this.connectionModel;
			// Failures count up from the adapter model's value, e.g. 2 becomes 3; one success sets
			// the count back to 0.
			model.setConnectFailureCount(model.adapterModel.getConnectFailureCount() + 1);
		}
	}
}
