/*
 * Listens for the sync progress broadcast during login or auto-login and releases the waiting
 * thread once the sync ends. A final progress value other than 1 carries a response code. If
 * shouldHandleStatus accepts that code, the receiver clears syncResult.done and logs out. The
 * autoLogin flag decides whether that logout shows the login screen.
 */
package com.ixtatia.mbfa.android.application.handler.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtatia.mbfa.android.domain.sync.SyncSignal;

final class VehicleSyncReceiver extends BroadcastReceiver {
	final AuthenticationHandler handler;
	final SyncSignal syncResult;
	final boolean autoLogin;

	VehicleSyncReceiver(AuthenticationHandler handler, SyncSignal syncResult, boolean autoLogin) {
		super();
		this.handler = handler;
		this.syncResult = syncResult;
		this.autoLogin = autoLogin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		new StringBuilder().append("AuthenticationHandler: vehicleSyncReceiver# got intent with extras=").append(intent.getExtras());
		// A missing extra gives -1, which ends the wait like any other non-zero value.
		int action = intent.getIntExtra("EXTRA_PROGRESS", -1);
		// progress 0 keeps waiting; any other value ends the wait, and all but 1 carry a response code to check
		if (action != 0) {
			boolean logout = false;
			if (action != 1) {
				// A missing code gives -1, which is not in AUTH_STATUS_CODES, so it causes no
				// logout.
				int responseCode = intent.getIntExtra("EXTRA_DATA", -1);
				if (handler.shouldHandleStatus(responseCode)) {
					new StringBuilder().append("AuthenticationHandler: vehicleSyncReceiver# response code {").append(responseCode).append("} has to be handled! logout user and show login!");
					syncResult.done = Boolean.FALSE;
					logout = true;
				} else {
					new StringBuilder().append("AuthenticationHandler: vehicleSyncReceiver# response code {").append(responseCode).append("} has not to be handled!");
				}
			}
			context.unregisterReceiver(this);
			// The latch is released before logout is called. performLogout is synchronized on the
			// same handler that login or autoLogin holds while waiting, so calling logout first
			// could block forever.
			syncResult.latch.countDown();
			if (logout) {
				handler.logout(autoLogin);
			}
		}
	}
}
