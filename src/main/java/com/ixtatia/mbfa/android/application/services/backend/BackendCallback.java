package com.ixtatia.mbfa.android.application.services.backend;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback of an asynchronous backend call that hands on the result or the error alone.
 */
public abstract class BackendCallback<T> implements Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable error);

    @Override
    public final void success(T result, Response response) {
        onSuccess(result);
    }

    @Override
    public final void failure(RetrofitError error) {
        onFailure(error);
    }
}
