/*
 * Minimal account authenticator for the app's sync account type. MBFAStubAuthenticatorService
 * creates one in onCreate and returns its binder to the account framework. None of its operations
 * do real work: each one returns null or throws UnsupportedOperationException. Accounts come from
 * SyncAdapter.createSyncAccount through addAccountExplicitly, not from this class.
 */
package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

public final class SyncAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Creates a new instance of AbstractAccountAuthenticator.
     *
     * @param context The {@link android.content.Context Context} which the AbstractAccountAuthenticator
     *                does work within.
     */
    public SyncAuthenticator(final Context context) {
        // AbstractAccountAuthenticator builds the binder that getIBinder later returns.
        super(context);
    }

    @Override
    public Bundle editProperties(final AccountAuthenticatorResponse response,
                                 final String accountType) {
        // Editing, token, label, credential-update and feature queries all throw to the caller,
        // since this class holds no credentials.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(final AccountAuthenticatorResponse response,
                             final String accountType, final String authTokenType, final String[] requiredFeatures,
                             final Bundle options) throws NetworkErrorException {
        // Returns no result bundle and creates no account.
        return null;
    }

    @Override
    public Bundle confirmCredentials(final AccountAuthenticatorResponse response,
                                     final Account account, final Bundle options) throws NetworkErrorException {
        // Unlike most operations here, confirmCredentials returns null instead of throwing.
        return null;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response,
                               final Account account, final String authTokenType, final Bundle options)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(final String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(final AccountAuthenticatorResponse response,
                                    final Account account, final String authTokenType, final Bundle options)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(final AccountAuthenticatorResponse response,
                              final Account account, final String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

}
