/*
 * Runs one diagnosis read cycle per call by driving a whisper workflow over a Bluetooth OBD
 * connection held by the inherited device manager. readCyclic and readForced lock on the instance
 * and enter readInternal. readInternal configures the workflow from the context's condition,
 * connects through executeBluetoothConnect and reads the first step, then lets readNext read and
 * merge further steps until the workflow reports its step finished. A DiagnosisModelListener is
 * told of each cycle start, step, partial result, error and end, and can cancel or repeat steps
 * through the control it returns. The VIN measured in a cycle is kept in instance fields and
 * passed as the preset VIN to later reads.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfo;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ErrorInfoBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.WhisperWorkflow;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IStateListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.bluetooth.BluetoothManager;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisDataBuilder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.ObdPreferences;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosisFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.diaglogic.DiagnosisMerger;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.ObdConnectionDataMapper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.smk.SessionMasterKeyProviderFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract diagnosis data source driven by a whisper workflow.
 */
public abstract class AbstractDiagLogicDataSource extends BaseDiagLogicDataSource {
  private static final Logger LOG = LoggerFactory.getLogger("carla-fw-diaglogic--");
  /**
   * Builds a fresh session master key provider from the cycle's properties on every connection
   * attempt.
   */
  private final SessionMasterKeyProviderFactory smkProvider;
  /**
   * Counts cycles that reached a Bluetooth connection; it is only logged with each step and never
   * reset in this class.
   */
  private int cycleCount;
  /**
   * VIN of the previous cycle; overwritten with currentCycleVin at the end of every cycle that
   * entered the try block, so a cycle that measures no VIN leaves it null.
   */
  private String lastCycleVin;
  /**
   * VIN measured so far in the running cycle, or null; cleared when the cycle ends.
   */
  private String currentCycleVin;


  /**
   * @param smkProvider session master key provider
   */
  public AbstractDiagLogicDataSource(final IHwDevice hwDevice,
                                     final BluetoothManager bluetoothManager,
                                     final ObdPreferences obdPreferences, final String clientInformation,
                                     final SessionMasterKeyProviderFactory smkProvider) {
    super(hwDevice, bluetoothManager, obdPreferences, clientInformation);
    this.smkProvider = smkProvider;
  }


  /**
   * Reads the data from the data source.
   *
   * @param context           read context
   * @param modelListener     callback during the workflow
   * @return the read data
   * @throws DiagnosisException
   */
  @Override
  public final DiagnosisData readCyclic(final ConditionHolder context,
                                  final DiagnosisModelListener modelListener) throws DiagnosisException {
    // Locking on the instance keeps reads, disconnect and reset from interleaving; reset re-enters
    // the same monitor from readInternal, which Java's reentrant locks allow.
    synchronized (this) {
      return readInternal(context, modelListener, false);
    }
  }


  /**
   * Resets the workflow and reads the data from the data source.
   *
   * @param context
   * @param modelListener     callback during the workflow
   * @return the read data
   * @throws DiagnosisException
   */
  @Override
  public final DiagnosisData readForced(final ConditionHolder context,
                                       final DiagnosisModelListener modelListener) throws DiagnosisException {
    // Same as readCyclic, except the workflow is reset before it is configured.
    synchronized (this) {
      return readInternal(context, modelListener, true);
    }
  }


  @Override
  public final void disconnect() {
    synchronized (this) {
      LOG.debug("ENTER AbstractDiagLogicDataSource#disconnect " + Thread.currentThread().getId());
      // Runs under the same lock as the reads, so it waits for a running cycle to finish.
      manager.disconnect();
      LOG.debug("LEAVE AbstractDiagLogicDataSource#disconnect " + Thread.currentThread().getId());
    }
  }

  /**
   * Reads data from the whisper workflow.
   *
   * @param context           read context
   * @param freshRead         resets the workflow before reading
   * @return collected diagnosis data
   * @throws DiagnosisException in case something eventually went wrong during reading
   */
  private DiagnosisData readInternal(final ConditionHolder context, final DiagnosisModelListener modelListener,
                                     final boolean freshRead) throws DiagnosisException {
    DiagnosisData diagnosisData = null;
    // The current cycle's VIN wins; because the finally block clears it, at entry this is in
    // practice the previous cycle's VIN, or null on the first read.
    String presetVin = (currentCycleVin != null) ? currentCycleVin : lastCycleVin;
    LOG.debug("ENTER AbstractDiagLogicDataSource#readInternal presetVin={}, currentCycleVin={}, lastCycleVin={}",
        new Object[]{presetVin, currentCycleVin, lastCycleVin});

    // Without a condition nothing is read, no listener is notified and null is returned.
    if (Optional.fromNullable(context.condition).isAbsent()) {
      LOG.warn("AbstractDiagLogicDataSource#readInternal: no configuration present.");
    } else {

      if (freshRead) {
        // Reset comes before configure, so a forced read configures a freshly reset workflow with
        // the new properties.
        reset();
      }

      final PropertyMap properties = Optional.fromNullable(context.condition).get();
      getWhisper().configure(properties);
      final WorkflowStep workflowStep = getWhisper().getStep();
      // A step that is pending and has a positive interval skips the whole cycle: no connection,
      // no listener calls, and null is returned.
      if (workflowStep.isPending() && workflowStep.getInterval() > 0) {
        LOG.info("AbstractDiagLogicDataSource#readInternal: workflowStep.interval="
            + workflowStep.getInterval() + ", skip diagnosis and return null");

      } else {
        modelListener.notifyStartReadCycle();
        // Blocks in a retry loop until an adapter id is found, the listener cancels, or an error
        // is answered with CANCEL.
        final Optional<String> obdAdapterId = executeBluetoothConnect(properties, modelListener);
        // This early return lies before the try block, so releaseConnection and the VIN
        // bookkeeping do not run and cycleCount is not raised; the caller gets an empty user
        // diagnosis for the preset VIN.
        if (obdAdapterId.isAbsent()) {
          reset();
          modelListener.notifyEndReadCycle();
          return VehicleDiagnosisFactory.createForUser(presetVin);
        }

        // Raised only once a connection exists; for example, the third connected cycle logs
        // cycleId=3.
        cycleCount++;
        // continue diagnosis with workflow cycles

        try  {

          // The listener sees the step's pending token and repeatability, and returns false to
          // cancel the cycle.
          SimpleWorkflowStep cycleStep = new SimpleWorkflowStep(workflowStep.getPendingActionToken(),
              workflowStep.isRepeatable());
          if (modelListener.notifyAfterRunCycleStep(cycleStep)) {
            // A null result skips all later handling, and the method returns null after cleanup.
            diagnosisData = getWhisper().readCyclic(presetVin);
            LOG.info(AbstractDiagLogicDataSource.class.getSimpleName() + "#readInternal: ");
            if (diagnosisData != null) {
              diagnosisData = VehicleDiagnosisFactory.attachUser(diagnosisData, obdAdapterId.get());
              CycleStepLogger.logCycleStep(properties, workflowStep, diagnosisData.vehicle, cycleCount);
              // Runs before the error check, so a VIN from a failing step still becomes the preset
              // VIN.
              updateCurrentCycleVin(modelListener, diagnosisData, presetVin);

              final ErrorInfo status = diagnosisData.status;
              if (hasError(status)) {
                final WorkflowControl control = notifyError(modelListener,
                    status.errorMessage, status.errorCode, cycleStep);
                // CANCEL returns this single step's data unmerged and without readNext; the
                // finally block still releases the connection and ends the cycle.
                if (control == WorkflowControl.CANCEL) {
                  reset();
                  return diagnosisData;

                } else if (WorkflowControl.REPEAT == control) {
                  getWhisper().isActive();
                }
              }
            }
            // Merges this first result with every further step that readNext reads.
            diagnosisData = diagnosisData == null
                ? null
                : readNext(diagnosisData, modelListener, properties);

          } else {
            //user cancelled the read cycle
            reset();
            // Cancelled before the first read: the workflow is reset and an empty user diagnosis
            // is returned, still followed by the finally cleanup.
            modelListener.notifyCancelReadCycle();
            diagnosisData = VehicleDiagnosisFactory.createForUser(presetVin);
          }

        } catch (final DiagnosisException e) {
          // Lets the listener react to the failure before the exception propagates; the finally
          // block still runs.
          modelListener.notifyDataSourceProblem();
          throw e;

        } finally {
          // Rolls the VIN over for the next cycle; if none was measured, lastCycleVin becomes
          // null.
          lastCycleVin = currentCycleVin;
          LOG.debug("LEAVE " + AbstractDiagLogicDataSource.class.getSimpleName()
                  + "#readInternal+the cycle is completed"
                  + " the last measured Vin was: " + lastCycleVin);
          currentCycleVin = null;
          // Keeps or drops the adapter connection according to the cycle's properties.
          releaseConnection(properties);

          if (Optional.fromNullable(context.condition).isPresent()) {
            // Reapplies the condition to the workflow after its reads, reset or cancel.
            getWhisper().configure(Optional.fromNullable(context.condition).get());
          }
          // Pairs with notifyStartReadCycle on every path that entered the try block.
          modelListener.notifyEndReadCycle();
        }
      }
    }

    // Null when the condition was missing, the cycle was skipped, or the workflow returned no
    // data.
    return diagnosisData;
  }

  /**
   * Reports the data to the listener as a partial result, then takes its "vin" measured item as
   * currentCycleVin if the value is a non-blank String; a missing item or a blank value such as "
   * " leaves the previous value.
   */
  private void updateCurrentCycleVin(final DiagnosisModelListener modelListener, final DiagnosisData diagnosisData,
                                     final String presetVin) {
    modelListener.notifyPartialReadResult(diagnosisData, presetVin);
    MeasuredItem measuredItem = diagnosisData.vehicle.getMeasuredItem("vin");

    if (measuredItem != null) {
      // A non-String value, including null, is only logged.
      if (!(measuredItem.getValue() instanceof String)) {
        LOG.error("AbstractDiagLogicDataSource#updateCurrentCycleVin: measuredVIN null");

      } else {
        String measuredVin = (String) measuredItem.getValue();

        if (StringUtils.isNotBlank(measuredVin)) {
          currentCycleVin = measuredVin;

          LOG.info("{}#updateCurrentCycleVin:", AbstractDiagLogicDataSource.class.getSimpleName());
          LOG.info("{}#updateCurrentCycleVin: {}",
              AbstractDiagLogicDataSource.class.getSimpleName(),
              measuredVin);
        }
      }
    }
  }

  /**
   * An error means a status whose error code is not blank; an error message alone does not count.
   */
  private static boolean hasError(final ErrorInfo status) {
    return status != null && !StringUtils.isBlank(status.errorCode);
  }

  /**
   * Forwards the error with a null second argument and returns the listener's decision, which
   * callers compare against CANCEL and REPEAT.
   */
  private static WorkflowControl notifyError(final DiagnosisModelListener modelListener,
                                             final String message, final String code,
                                             final com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep step) {
    final WorkflowControl control = modelListener.notifyError(message, null, code, step);
    LOG.info("AbstractDiagLogicDataSource#notifyError: status has error for action=" + step.getName()
        + ", control=" + control);
    return control;
  }

  /**
   * Puts the first result and every later workflow step into a list and merges them into one
   * DiagnosisData. Each pass reconnects if needed, asks the listener, reads the next step with the
   * current preset VIN and records it. The loop ends when the step is finished, the connection
   * fails, the listener cancels, or an error is answered with CANCEL; data read so far is merged
   * in every case.
   */
  private DiagnosisData readNext(final DiagnosisData diagnosisData,
                                 final DiagnosisModelListener modelListener,
                                 final PropertyMap properties) throws DiagnosisException {
    LOG.debug("ENTER " + AbstractDiagLogicDataSource.class.getSimpleName() + "#readNext");

    final List<DiagnosisData> resultList = new ArrayList<>();
    WorkflowStep workflowStep = getWhisper().getStep();
    // The first result gets the step interval as its next delay only if the workflow is already
    // finished.
    resultList.add(withInterval(diagnosisData, workflowStep));

    while (!workflowStep.isFinished()) {
      final Optional<String> obdAdapterId = executeBluetoothConnect(properties, modelListener);
      // Without an adapter the workflow is reset and the results gathered so far are merged.
      if (obdAdapterId.isAbsent()) {
        reset();
        break;
      }

      final SimpleWorkflowStep cycleStep = new SimpleWorkflowStep(workflowStep.getPendingActionToken(),
          workflowStep.isRepeatable());

      if (!modelListener.notifyAfterRunCycleStep(cycleStep)) {
        // workflow cycle canceled
        LOG.debug("AbstractDiagLogicDataSource#readNext: beforeRunCycleStep=false");
        reset();
        modelListener.notifyCancelReadCycle();
        break;
      }

      // Recomputed on each pass, so a VIN measured in an earlier step of this cycle is used for
      // later steps.
      String presetVin = (currentCycleVin != null) ? currentCycleVin : lastCycleVin;
      final DiagnosisData next = VehicleDiagnosisFactory.attachUser(getWhisper().readNext(presetVin),
          obdAdapterId.get());
      CycleStepLogger.logCycleStep(properties, workflowStep, next.vehicle, cycleCount);
      updateCurrentCycleVin(modelListener, next, presetVin);

      final ErrorInfo status = next.status;

      if (hasError(status)) {
        final WorkflowControl control = notifyError(modelListener,
            status.errorMessage, status.errorCode, cycleStep);

        // On CANCEL this step's data is still added, with the step state read after the error,
        // before the reset.
        if (WorkflowControl.CANCEL == control) {
          workflowStep = getWhisper().getStep();
          resultList.add(withInterval(next, workflowStep));
          reset();
          break;

        } else if (WorkflowControl.REPEAT == control) {
          getWhisper().isActive();
        }
      }
      // The step is read again after readNext, so the loop condition and withInterval see the
      // workflow's new state.
      workflowStep = getWhisper().getStep();
      resultList.add(withInterval(next, workflowStep));
    }

    // The list always holds at least the first result.
    final DiagnosisData mergedDiagnosisData = DiagnosisMerger.mergeResults(
        resultList.toArray(new DiagnosisData[resultList.size()]));
    LOG.info("AbstractDiagLogicDataSource#readNext: return with identificationData "
        + mergedDiagnosisData.vehicle);
    return mergedDiagnosisData;
  }


  /**
   * Returns the data unchanged unless the step is finished; in that case it copies the data with
   * the status nextDelay replaced by the step interval, keeping the code and message. For example,
   * a finished step with interval 60000 yields status.nextDelay 60000. A null status throws from
   * Validate.notNull.
   */
  private static DiagnosisData withInterval(final DiagnosisData diagnosisData,
                                            final WorkflowStep workflowStep) {
    DiagnosisData modifiedDiagnostics = diagnosisData;
    if (diagnosisData != null && workflowStep.isFinished()) {
      Long interval = workflowStep.getInterval();

      ErrorInfo status = Validate.notNull(diagnosisData.status);
      ErrorInfoBuilder statusBuilder = new ErrorInfoBuilder(status.nextDelay, status.errorCode,
          status.errorMessage, (byte) 0);
      statusBuilder.nextDelay = interval;
      ErrorInfo newStatus = statusBuilder.build();
      DiagnosisDataBuilder dataBuilder = DiagnosisData.builder(Validate.notNull(modifiedDiagnostics));
      dataBuilder.status = newStatus;
      modifiedDiagnostics = dataBuilder.build();
    }
    return modifiedDiagnostics;
  }

  /**
   * Stops or keeps the connection, depending on the diagnosis configuration.
   *
   * @param properties
   */
  private void releaseConnection(final PropertyMap properties) {
    final DiagnosisConfig config = new DiagnosisConfigBuilder(properties).build();
    // The flag defaults to false, so without it the connection stays open and only a pending
    // connection problem is cleared.
    final Boolean stopAfterAction = config.getOrDefault("stopConnectionAfterDiagnosis",
        Boolean.class, Boolean.FALSE);
    if (stopAfterAction) {
      manager.disconnect();

    } else {
      manager.fixPendingConnectionProblem();
    }
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public final void reset() {
    synchronized (this) {
      // Does nothing while getWhisper returns null.
      if (getWhisper() != null) {
        LOG.info("AbstractDiagLogicDataSource#reset");
        getWhisper().reset();
      }
    }
  }


  /**
   * Loops until an adapter id is obtained or an error is answered with CANCEL, and returns absent
   * when cancelled. On each attempt, if there is no connection, the listener must first accept the
   * connect action. It then checks Bluetooth, tries the stored adapter id and finally
   * auto-detection. On failure it reports the problem to the listener as an error, and the
   * returned control decides whether to try again.
   */
  private Optional<String> executeBluetoothConnect(PropertyMap properties, DiagnosisModelListener modelListener) {
    Optional<String> obdAdapterId = AbsentOptional.absent();
    WorkflowControl control = WorkflowControl.CONTINUE;
    final BluetoothConnectAction connectAction = new BluetoothConnectAction();
    while (obdAdapterId.isAbsent() && control != WorkflowControl.CANCEL) {
      // Listener approval is asked only when no connection exists; a connected manager goes
      // straight to reusing the stored adapter.
      if (!manager.isConnected()
          && !modelListener.notifyAfterRunCycleStep(connectAction)) {
        reset();
        modelListener.notifyCancelReadCycle();
        LOG.debug("AbstractDiagLogicDataSource#executeBluetoothConnectActionIfNotConnected: "
            + "stop bluetooth connect action because of canceled read cycle.");
        break;
      }

      ISessionMasterKeyProvider smkProvider = this.smkProvider.createProvider(properties);

      HwDeviceManager.LOG.debug("ENTER HwDeviceManager#connect: clientInformation=" + manager.adapterId);
      final String leavePrefix = "LEAVE " + "HwDeviceManager#connect: ";
      ConnectResult connectResult = null;
      // Disabled Bluetooth is reported to the device's state listeners and turned into a failed
      // result without trying any adapter.
      if (!manager.isBluetoothUsable()) {
        HwDeviceManager.LOG.warn("HwDeviceManager#connect: " + "Bluetooth seems disabled");
        manager.hwDevice.notifyReasonChanged(IStateListener.Reason.R_BT_NOT_AKTIVE);
        HwDeviceManager.LOG.debug(leavePrefix + "Bluetooth seems disabled");
        connectResult = new ConnectResult(
            ObdConnectionDataMapper.toObdConnectionData(IStateListener.Reason.R_BT_NOT_AKTIVE).connectionProblem);
      } else {
        // The adapter id stored in preferences is tried before detection.
        final String knownAdapterId = manager.prefs.getAdapterId();
        if (knownAdapterId != null) {
          if (manager.isConnected()) {
            HwDeviceManager.LOG.debug(leavePrefix + "isConnected to " + knownAdapterId);
            connectResult = manager.connectionSucceeded(knownAdapterId);
          } else {
            HwDeviceManager.LOG.info("HwDeviceManager#connect: "
                + "Choosing already known {} as it is still connectable", knownAdapterId);
            // Reasons other than the three handled here leave connectResult null and fall through
            // to auto-detection.
            final IStateListener.Reason reason = manager.connect(knownAdapterId, smkProvider);
            if (reason == IStateListener.Reason.R_STARTED) {
              HwDeviceManager.LOG.debug(leavePrefix + "connect to " + knownAdapterId);
              connectResult = manager.connectionSucceeded(knownAdapterId);
            } else if (reason == IStateListener.Reason.R_BUS_ERROR_35) {
              HwDeviceManager.LOG.debug(leavePrefix + "Error 35 with " + knownAdapterId);
              connectResult = manager.connectionFailed(ConnectionProblem.BUS_ERROR_35);
            } else if (reason == IStateListener.Reason.R_SMK_NOT_AVAILABLE) {
              HwDeviceManager.LOG.debug(leavePrefix + "SMK not available with " + knownAdapterId);
              connectResult = manager.connectionFailed(ConnectionProblem.SMK_NOT_AVAILABLE);
            }
          }
        }
        if (connectResult == null) {
          // detect a paired adapter and connect to it
          final AdapterDetectionResult detection = manager.autoSenseObdDeviceId(knownAdapterId);
          final ConnectionProblem detectionProblem = detection.problem;
          if (!ConnectionProblem.NO_PROBLEM.equals(detectionProblem)) {
            HwDeviceManager.LOG.info(
                "HwDeviceManager#connect: Could not connect, could not figure out obd adapter id: "
                    + detectionProblem);
            HwDeviceManager.LOG.debug(leavePrefix + "autoSenseObdDeviceId = " + detectionProblem
                + " pairedObdAdapters=" + detection.pairedObdAdapters);
            connectResult = manager.connectionFailed(detectionProblem);
          } else {
            final String detectedAdapterId = detection.obdAdapterId;
            final IStateListener.Reason reason = manager.connect(detectedAdapterId, smkProvider);
            if (reason != IStateListener.Reason.R_STARTED) {
              HwDeviceManager.LOG.debug(leavePrefix + "connect to " + detectedAdapterId + " failed: " + reason);
              // Maps the connect reason to a connection problem for the failed result.
              connectResult = manager.connectionFailed(ObdConnectionDataMapper.toObdConnectionData(reason).connectionProblem);
            } else {
              HwDeviceManager.LOG.debug(leavePrefix + "connect to " + detectedAdapterId);
              connectResult = manager.connectionSucceeded(detectedAdapterId);
            }
          }
        }
      }

      // Every branch above sets connectResult, so it is non-null here.
      obdAdapterId = connectResult.result;
      if (!obdAdapterId.isPresent()) {
        modelListener.notifyDataSourceProblem();
        ConnectionProblem problem = connectResult.problem;

        LOG.debug(AbstractDiagLogicDataSource.class.getSimpleName()
            + "#executeBluetoothConnectActionIfNotConnected: "
            + " problem=" + problem.name());
        // The problem name becomes the message and its numeric code, turned into a String, the
        // error code; CONTINUE or REPEAT retries the loop, and CANCEL ends it with an absent id.
        control = notifyError(modelListener, problem.name(), "" + problem.errorCode, connectAction);
      }
    }
    return obdAdapterId;
  }

  /**
   * Supplies the workflow that readInternal configures, steps and resets; it may be null, which
   * reset tolerates.
   */
  public abstract WhisperWorkflow getWhisper();
}
