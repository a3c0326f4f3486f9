/*
 * Wizard step that uploads the recorded diagnosis with the AUTOMATIC_DIAGNOSTICS reason and
 * completes the step on success. A BackendCommException is mapped by its HTTP status: statuses the
 * AuthHandler says it should handle become a NotLoggedInError, and all others a
 * DiagnosisDataUploadFailedError.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.DiagnosisDataUploadFailedError;
import com.ixtatia.mbfa.android.ui.setup.workflow.error.NotLoggedInError;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Wizard Command for uploading the recorded diagnosis to the backend.
 */
public final class UploadDiagnosisCommand extends AsyncWizardStep
{

    @Inject
    private DiagnosisService adapterService;
    @Inject
    private AuthHandler       handler;

    public UploadDiagnosisCommand(Context context)
    {
        super(context);
    }

    @Override
    protected boolean isReady()
    {
        return true;
    }

    @Override
    protected void onNotReady()
    {

        // Only BackendCommException is caught here; any other exception from the upload leaves
        // this method.
        try
        {
            adapterService.uploadDiagnosis(DiagnosisUploadReason.AUTOMATIC_DIAGNOSTICS);
            // Reached only if uploadDiagnosis returns without throwing.
            postComplete();
        }
        catch (BackendCommException e)
        {
            // The AuthHandler decides from e.httpStatusCode whether the failure is login-related;
            // this command does not inspect the code itself.
            if (handler.shouldHandleStatus(e.httpStatusCode))
            {
                postInfo(new NotLoggedInError(getContext()));
            }
            else
            {
                postInfo(new DiagnosisDataUploadFailedError(getContext()));
            }
        }
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    protected void onCancelled()
    {
    }

    @Override
    public int getStepId()
    {
        return R.string.setupStepDiagnosisUploadProgressText;
    }

    @Override
    public String getMessage()
    {
        return "DiagnosisUploadCommand";
    }

}
