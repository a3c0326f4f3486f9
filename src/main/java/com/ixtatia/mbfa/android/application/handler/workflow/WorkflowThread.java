/*
 * Runs the active diagnosis workflow on its own thread and passes control back and forth with
 * ActiveWorkflowHandler.runWorkflow through two latches. doneLatch is what the caller of
 * runWorkflow waits on; latch is what this thread waits on whenever it stops at a pending step or
 * an error. At each stop the thread publishes the handler's nextAction, makes a new latch,
 * releases doneLatch and waits until the next runWorkflow or cancelWorkflow counts latch down. The
 * handler's started, cancelRequested and nextAction fields are shared with the calling thread, and
 * the finally block releases the last caller when the run ends.
 */
package com.ixtatia.mbfa.android.application.handler.workflow;

import com.ixtatia.mbfa.android.domain.diagnosis.workflow.ErrorWorkflowAction;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowErrorHandler;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowException;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import java.util.concurrent.CountDownLatch;

/**
 * Thread that runs the Diagnosis workflow.
 */
    final class WorkflowThread extends Thread
    {
        /**
         * The handler whose started, cancelRequested and nextAction fields are shared between this
         * thread and its callers.
         */
        final ActiveWorkflowHandler handler;

        /**
         * Null until the first stop, then replaced by a new one-count latch at every stop;
         * cancelWorkflow acts only when it is non-null.
         */
        CountDownLatch latch;

        /**
         * runWorkflow replaces this before counting latch down, so each countDown here releases
         * the caller that is waiting now.
         */
        CountDownLatch doneLatch;

        WorkflowThread(final ActiveWorkflowHandler handler, final CountDownLatch doneLatch)
        {
            this.handler = handler;
            this.doneLatch = doneLatch;
        }

        /**
         * Runs the diagnosis workflow.
         */
        @Override
        public final void run()
        {
            // started stays true for the whole of run(); runWorkflow uses it to choose between
            // starting a new thread and resuming this one.
            this.handler.started = true;
            // Cleared so that a cancel request left over from an earlier run does not stop this
            // one.
            this.handler.cancelRequested = false;

            try
            {
                // execute blocks this thread for the whole workflow and calls the handler below
                // for steps, completion and errors.
                this.handler.workflowEngine.getWorkflow().execute(this.handler.appServices.getActiveDiagnoseConfig(),
                        new WorkflowErrorHandler()
                        {
                            @Override
                            public boolean accepts(WorkflowStep action)
                            {
                                new StringBuilder("ActiveWorkflowHandler: onPendingAction# ENTER action=")
                                        .append(action.getName());

                                // A requested cancel publishes cancelAction and returns false
                                // without stopping or releasing doneLatch; the finally block
                                // releases the waiting caller when execute returns.
                                if (handler.cancelRequested)
                                {
                                    new StringBuilder("ActiveWorkflowHandler: onPendingAction# CANCEL action=")
                                    .append(action.getName());

                                    handler.nextAction = ActiveWorkflowHandler.cancelAction;

                                    return false;
                                }

                                handler.nextAction = action;
                                // The new latch is in place before doneLatch is released, so the
                                // resuming call counts down this step's latch. Example: the first
                                // call waits on A; step X sets latch L1 and releases A, so X is
                                // returned; the next call swaps in B and counts down L1; step Y
                                // then makes L2 and releases B.
                                latch = new CountDownLatch(1);

                                doneLatch.countDown();
                                // If a cancel arrived in between, the thread does not stop here;
                                // if interrupted while waiting, it releases doneLatch again and
                                // goes on.
                                if (!handler.cancelRequested)
                                {
                                    try
                                    {
                                        latch.await();
                                    }
                                    catch (InterruptedException e)
                                    {
                                        doneLatch.countDown();
                                    }
                                }

                                new StringBuilder("ActiveWorkflowHandler: onPendingAction# LEAVE action=")
                                        .append(action.getName());

                                // true is returned even when the thread was resumed by
                                // cancelWorkflow; that request is seen at the next accepts or
                                // error.
                                return true;
                            }

                            @Override
                            public void reset()
                            {
                                new StringBuilder("ActiveWorkflowHandler: onWorkflowCompleted# called. nextAction=")
                                        .append(handler.nextAction.getName());

                                // Only a last step named ENDSTATE is turned into completeAction;
                                // any other nextAction, such as an error or cancelAction, is left
                                // for the caller.
                                if ("ENDSTATE".equals(handler.nextAction.getName()))
                                {
                                    handler.nextAction = ActiveWorkflowHandler.completeAction;
                                }
                            }

                            @Override
                            public WorkflowControl handleError(WorkflowException exception, WorkflowStep step)
                            {
                                if ("CC002901".equals(exception.errorCode))
                                {
                                    // workflow error can be ignored => continue the workflow.
                                    return WorkflowControl.CONTINUE;
                                }

                                // otherwise the error is relevant => update the event model
                                new StringBuilder("ActiveWorkflowHandler: onError# update eventUpdateModel with code=")
                                        .append(exception.errorCode);

                                // Every error except the ignored code is recorded in the event
                                // model and published as an error action that carries the step's
                                // cancelled flag, then the thread stops as in accepts.
                                handler.eventUpdateModel.updateEventCode(exception.errorCode);

                                handler.nextAction = new ErrorWorkflowAction(
                                        "APP_WORKFLOW_EXCEPTION", step.isCancelled(), exception.errorCode);

                                new StringBuilder("ActiveWorkflowHandler: onError# set nextAction=")
                                        .append(handler.nextAction);

                                latch = new CountDownLatch(1);

                                doneLatch.countDown();
                                if (!handler.cancelRequested)
                                {
                                    try
                                    {
                                        latch.await();
                                    }
                                    catch (InterruptedException e)
                                    {
                                        doneLatch.countDown();
                                    }
                                }

                                // repeat the step unless the application requested cancellation
                                if (step.isCancelled() && !handler.cancelRequested)
                                {
                                    // Example: a cancelled step resumed by runWorkflow is
                                    // repeated, while the same step resumed by cancelWorkflow, or
                                    // a step that was not cancelled, ends the workflow.
                                    return WorkflowControl.REPEAT;
                                }

                                // otherwise cancel the workflow
                                return WorkflowControl.CANCEL;
                            }

                        });
            }
            catch (WorkflowException e)
            {
                // A WorkflowException that leaves execute is published as an error action whose
                // cancelled flag is false; other exceptions pass through after the finally block.
                this.handler.nextAction = new ErrorWorkflowAction("APP_WORKFLOW_EXCEPTION", false, e.errorCode);

                new StringBuilder(
                        "ActiveWorkflowHandler: onError# caught error while executing diagnosis workflow. nextAction=")
                        .append(this.handler.nextAction);
            }
            finally
            {
                // Whether the run ended normally, by cancel or by an exception, started is cleared
                // and the waiting runWorkflow is released to return the last nextAction.
                this.handler.started = false;
                this.doneLatch.countDown();
            }
        }
    }
