/*
 * Base class for wizard steps whose work runs on AsyncTask's thread pool. start runs a readiness
 * and network check, execute2 runs onBackground, and cancel2 stops the start task while it is
 * still running. Results reach the UI through postInfo, postComplete and postMessage, inherited
 * from BaseWizardStep, which fire their events on the main thread.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.validation.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NetworkOffError;
import com.google.inject.Inject;

import java.lang.ref.WeakReference;

/**
 * (Async) Wizard step, with ready checks, cancel support and checking network availability
 */
public abstract class AsyncWizardStep extends BaseWizardStep
{

    @Inject
    ConnectivityManager connectivityManager;
    /**
     * milliseconds to wait before reporting a missing network connection
     */
    long delayMillis = 3000;
    /**
     * Held weakly so the step does not keep the context alive; getContext returns null once the
     * context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Only the task made by start is kept here, weakly; execute2 does not store its task, so
     * cancel2 does not reach it.
     */
    private WeakReference<AsyncTask> taskRef;

    public AsyncWizardStep(Context context)
    {
        super(context);
        this.contextRef = new WeakReference<Context>(context);
    }

    public Context getContext()
    {
        return contextRef.get();
    }

    @Override
    public final void start()
    {//always runs in background
        taskRef = new WeakReference<AsyncTask>(
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // When isReady() is true and no network is reported, the task waits
                        // delayMillis (3000 ms by default) and then posts a NetworkOffError, which
                        // also sets complete to false; in every other case onNotReady() runs,
                        // still on the background thread.
                        if (isReady() && !NetworkUtils.isNetworkAvailable(connectivityManager))
                        {
                            try
                            {
                                Thread.sleep(delayMillis);
                            }
                            catch (InterruptedException e)
                            {
                                // interrupted while sleeping, the missing network is reported anyway
                            }
                            postInfo(new NetworkOffError(getContext()));
                        }
                        else
                        {
                            onNotReady();
                        }
                        return null;
                    }
                }
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    protected void onBackground()
    {

    }

    protected abstract boolean isReady();

    protected abstract void onNotReady();

    @Override
    public final void execute2()
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                onBackground();
                return null;
            }
        }
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract void onCancelled();

    @Override
    public final void cancel2()
    {
        if (taskRef != null && taskRef.get() != null)
        {
            // Only a RUNNING task is cancelled, and only then does onCancelled run; a pending,
            // finished or collected task leaves both untouched.
            if (taskRef.get().getStatus().equals(AsyncTask.Status.RUNNING))
            {
                taskRef.get().cancel(true);
                onCancelled();
            }
        }
    }
}
