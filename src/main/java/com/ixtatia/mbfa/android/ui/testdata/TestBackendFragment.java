/*
 * Provides a manual test screen for backend calls. Two text fields supply a VIN and an OBD adapter
 * id, buttons fire single requests and write a readable dump of each reply into one result text
 * view, and toggles switch process-wide static mock flags on the backend and mock classes. All
 * wiring happens in onViewCreated. Request callbacks and a background task only write to
 * resultView, so whichever call finishes last is what the view shows. Attaching and detaching the
 * fragment report the TEST and DIAGNOSIS activity types to AppStateDetector.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.backend.BackendServiceImpl;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.CheckServiceDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;
import com.ixtatia.mbfa.android.domain.mock.activation.CheckServiceMock;
import com.ixtatia.mbfa.android.domain.mock.activation.ConfirmActivationMock;
import com.ixtatia.mbfa.android.domain.mock.daimler.PreferredDealerMocks;
import com.ixtatia.mbfa.android.domain.mock.daimler.ServiceStatusMock;
import com.ixtatia.mbfa.android.domain.mock.daimler.VehicleStatusMock;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.domain.vehicle.ObdAdapterDataVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.setup.workflow.command.CheckServicesCommand;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import roboguice.inject.InjectView;

public class TestBackendFragment
    extends TitledFragment
{
    /**
     * Factory for the REST clients. Each button click asks it for a new client bound to the
     * current activity instead of keeping one in a field.
     */
    @Inject
    ApiFactory mbfaBackendService;
    /**
     * Used only by the adapter button, whose lookup runs on a background thread.
     */
    @Inject
    DiagnosisService vehicleService;

    @Inject
    private AppStateDetector appStateDetector;

    /**
     * Backs the persisted security-provider flag shown on providerInstallerButton.
     */
    @Inject
    AppSettings appSettings;

    /**
     * Last command started by the complete button, kept so that a new click can cancel one that
     * has not finished yet. It is null until the first click.
     */
    CheckServicesCommand checkServicesCommand;

    /**
     * For these two toggles and the five per-endpoint ones, checked means the real call is used.
     * Each listener stores the inverse of isChecked into its static mock flag.
     */
    @InjectView(R.id.tglTestMockMbfaBackend)
    private ToggleButton mockMbfaToggle;
    @InjectView(R.id.tglTestMockDaimlerBackend)
    private ToggleButton mockDaimlerToggle;

    @InjectView(R.id.btnTestProviderInstaller)
    Button providerInstallerButton;

    /**
     * The VIN is read from this field at each click, so an edit applies to the next request
     * without any other step.
     */
    @InjectView(R.id.edtVin)
    EditText vinField;
    @InjectView(R.id.edtObd)
    EditText obdField;

    @InjectView(R.id.btnTestPreferredDealer)
    private Button preferredDealerButton;
    @InjectView(R.id.tglTestPreferredDealer)
    private ToggleButton preferredDealerToggle;

    @InjectView(R.id.btnTestCheckService)
    private Button checkServiceButton;
    @InjectView(R.id.tglTestCheckService)
    private ToggleButton checkServiceToggle;

    @InjectView(R.id.btnTestVehicleStatus)
    private Button vehicleStatusButton;
    @InjectView(R.id.tglTestVehicleStatus)
    private ToggleButton vehicleStatusToggle;

    @InjectView(R.id.btnTestConfirmActivation)
    private Button confirmActivationButton;

    @InjectView(R.id.btnTestServiceStatus)
    private Button serviceStatusButton;
    @InjectView(R.id.tglTestServiceStatus)
    private ToggleButton serviceStatusToggle;

    @InjectView(R.id.tglTestConfirmActivation)
    private ToggleButton confirmActivationToggle;

    @InjectView(R.id.btnTestComplete)
    private Button completeButton;

    @InjectView(R.id.btnTestAdapter)
    private Button adapterButton;

    @InjectView(R.id.btnClear)
    private Button clearButton;

    /**
     * Single output area shared by every button. Each callback replaces its whole text.
     */
    @InjectView(R.id.result)
    TextView resultView;

    /**
     * Title resource the test screen shows for this page.
     */
    @Override
    public final int getTitleResId()
    {
        return R.string.testTitleBackend;
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_testdata_backend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Everything below uses the @InjectView fields, so it runs only after super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);

        // Sample values are written only into empty fields, so text already present is kept.
        if (vinField.getText().toString().isEmpty())
        {
            vinField.setText("WDD2452312J338887");
        }
        if (obdField.getText().toString().isEmpty())
        {
            obdField.setText("OBD2-2ADE3F3");
        }

        // The value returned by toggleFlag is treated as the current setting and is only shown in
        // the label here. Nothing is written at this point.
        boolean providerInstaller = appSettings.toggleFlag(R.string.testPrefKeyProviderInstaller, true);
        providerInstallerButton.setText(String.format("Security-Provider required: %b", providerInstaller));
        providerInstallerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click reads the setting again and stores its inverse, so the stored flag and
                // the label stay in step. For example, if toggleFlag returns true, false is saved
                // and the label shows false.
                boolean enabled = appSettings.toggleFlag(R.string.testPrefKeyProviderInstaller, true);
                appSettings.setFlag(R.string.testPrefKeyProviderInstaller, !enabled);
                providerInstallerButton.setText(String.format("Security-Provider required: %b", !enabled));
            }
        });

        // The checked state is set before the listener is attached, so this first setChecked does
        // not write the static flag back. Because the flag is static, its value outlives the
        // fragment, and the toggle shows it again when the view is rebuilt.
        mockMbfaToggle.setChecked(!BackendServiceImpl.mockMbfa);
        mockMbfaToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking the toggle turns mocking off: isChecked true stores mockMbfa false.
                // Every later reader of the static field sees the change at once.
                BackendServiceImpl.mockMbfa = !isChecked;
                new StringBuilder("MBFA_MOCKUP_ENABLED=").append(BackendServiceImpl.mockMbfa);
            }
        });

        mockDaimlerToggle.setChecked(!BackendServiceImpl.mockDaimler);
        mockDaimlerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same inverted rule for mockDaimler as for mockMbfa above.
                BackendServiceImpl.mockDaimler = !isChecked;
                new StringBuilder("OEM_MOCKUP_ENABLED=").append(BackendServiceImpl.mockDaimler);
            }
        });

        preferredDealerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click builds a new client from createDaimlerApi and queues an asynchronous
                // request for the field's VIN. The reply arrives in one of the two callback
                // methods below.
                mbfaBackendService.createDaimlerApi(getActivity()).getPreferredDealer(vinField.getText().toString(), new Callback<PreferredDealerDTO>()
                {
                    @Override
                    public void success(PreferredDealerDTO preferredDealerDTO, Response response)
                    {
                        // The dump lists the DTO's toString, then the raw reply: URL, status, and
                        // the body. The body is cast to TypedByteArray and its bytes are turned
                        // into a String with the platform default charset. A missing DTO or
                        // response is written as "null", and a missing body as "no content".
                        String text = "PreferredDealer" + ":  "
                                + "Check passed!" + "\n"
                                + "\n" + "Dto:" + "\n"
                                + (preferredDealerDTO == null ? "null" : preferredDealerDTO)
                                + "\n" + "\n" + "Response:" + "\n"
                                + (response == null ? "null" : String.format("Url: %s\nStatus: %s\nContent:\n%s",
                                        response.getUrl(),
                                        response.getStatus(),
                                        response.getBody() == null ? "no content" : new String(((TypedByteArray) response.getBody()).getBytes()))
                                );
                        resultView.setText(text);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        // Unlike the other failure handlers, this one prints the error body parsed
                        // as a PreferredDealerDTO rather than the error itself.
                        resultView.setText("PreferredDealer" + ":  "
                                + "Check failed!" + "\n"
                                + error.getBodyAs(PreferredDealerDTO.class)
                        );
                    }
                });
            }
        });

        checkServiceButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same request-and-dump pattern as the preferred-dealer button, but sent through
                // the client from createMbfaApi.
                mbfaBackendService.createMbfaApi(getActivity()).checkService(vinField.getText().toString(), new Callback<CheckServiceDTO>()
                {
                    @Override
                    public void success(CheckServiceDTO checkServiceDTO, Response response)
                    {
                        String text = "CheckService" + ":  "
                                + "Call passed!" + "\n"
                                + "\n" + "Dto:" + "\n"
                                + (checkServiceDTO == null ? "null" : checkServiceDTO)
                                + "\n" + "\n" + "Response:" + "\n"
                                + (response == null ? "null" : String.format("Url: %s\nStatus: %s\nContent:\n%s",
                                        response.getUrl(),
                                        response.getStatus(),
                                        response.getBody() == null ? "no content" : new String(((TypedByteArray) response.getBody()).getBytes()))
                                );
                        resultView.setText(text);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        // Failure shows the RetrofitError's toString. The vehicle-status,
                        // service-status and activation handlers do the same.
                        resultView.setText("CheckService" + ":  "
                                + "Call failed!" + "\n"
                                + (error)
                        );
                    }
                });
            }
        });

        vehicleStatusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Vehicle status goes through the createDaimlerApi client, with only the VIN as
                // input.
                mbfaBackendService.createDaimlerApi(getActivity()).getVehicleStatus(vinField.getText().toString(), new Callback<VehicleStatusDTO>()
                {
                    @Override
                    public void success(VehicleStatusDTO vehicleStatusDTO, Response response)
                    {
                        String text = "VehicleStatus" + ":  "
                                + "Call passed!" + "\n"
                                + "\n" + "Dto:" + "\n"
                                + (vehicleStatusDTO == null ? "null" : vehicleStatusDTO)
                                + "\n" + "\n" + "Response:" + "\n"
                                + (response == null ? "null" : String.format("Url: %s\nStatus: %s\nContent:\n%s",
                                        response.getUrl(),
                                        response.getStatus(),
                                        response.getBody() == null ? "no content" : new String(((TypedByteArray) response.getBody()).getBytes()))
                                );
                        resultView.setText(text);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        resultView.setText("VehicleStatus" + ":  "
                                + "Call failed!" + "\n"
                                + (error)
                        );
                    }
                });
            }
        });

        serviceStatusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This endpoint answers with a list, so the DTO part of the dump is the list's
                // toString.
                mbfaBackendService.createDaimlerApi(getActivity()).getServiceStatus(vinField.getText().toString(), new Callback<List<ServiceStatusDTO>>()
                {
                    @Override
                    public void success(List<ServiceStatusDTO> serviceStatusDTO, Response response)
                    {
                        String text = "ServiceStatus" + ":  "
                                + "Call passed!" + "\n"
                                + "\n" + "Dto:" + "\n"
                                + (serviceStatusDTO == null ? "null" : serviceStatusDTO)
                                + "\n" + "\n" + "Response:" + "\n"
                                + (response == null ? "null" : String.format("Url: %s\nStatus: %s\nContent:\n%s",
                                        response.getUrl(),
                                        response.getStatus(),
                                        response.getBody() == null ? "no content" : new String(((TypedByteArray) response.getBody()).getBytes()))
                                );
                        resultView.setText(text);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        resultView.setText("ServiceStatus" + ":  "
                                + "Call failed!" + "\n"
                                + (error)
                        );
                    }
                });
            }
        });

        confirmActivationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The only request here that sends both fields: the VIN and the OBD adapter id.
                mbfaBackendService.createMbfaApi(getActivity()).confirmActivation(vinField.getText().toString(), obdField.getText().toString(), new Callback<ConfirmActivationDTO>()
                {
                    @Override
                    public void success(ConfirmActivationDTO confirmActivationDTO, Response response)
                    {
                        String text = "ConfirmActivation" + ":  "
                                + "Call passed!" + "\n"
                                + "\n" + "Dto:" + "\n"
                                + (confirmActivationDTO == null ? "null" : confirmActivationDTO)
                                + "\n" + "\n" + "Response:" + "\n"
                                + (response == null ? "null" : String.format("Url: %s\nStatus: %s\nContent:\n%s",
                                        response.getUrl(),
                                        response.getStatus(),
                                        response.getBody() == null ? "no content" : new String(((TypedByteArray) response.getBody()).getBytes()))
                                );
                        resultView.setText(text);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        resultView.setText("ConfirmActivation" + ":  "
                                + "Call failed!" + "\n"
                                + (error)
                        );
                    }
                });
            }
        });

        // The per-endpoint mock switches follow the same pattern as the backend toggles. Checked
        // means the static enabled flag is false, and the state is set before the listener so that
        // setting it up does not write back.
        preferredDealerToggle.setChecked(!PreferredDealerMocks.enabled);
        preferredDealerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking the dealer toggle sets PreferredDealerMocks.enabled to false, and
                // unchecking sets it to true.
                PreferredDealerMocks.enabled = !isChecked;
            }
        });

        checkServiceToggle.setChecked(!CheckServiceMock.enabled);
        checkServiceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                CheckServiceMock.enabled = !isChecked;
            }
        });

        vehicleStatusToggle.setChecked(!VehicleStatusMock.enabled);
        vehicleStatusToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                VehicleStatusMock.enabled = !isChecked;
            }
        });

        serviceStatusToggle.setChecked(!ServiceStatusMock.enabled);
        serviceStatusToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ServiceStatusMock.enabled = !isChecked;
            }
        });

        confirmActivationToggle.setChecked(!ConfirmActivationMock.enabled);
        confirmActivationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ConfirmActivationMock.enabled = !isChecked;
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Builds a SetupVO from the two fields as the input for a full service check.
                SetupVO test = new SetupVO();
                test.vin = vinField.getText().toString();
                test.obdAdapterId = obdField.getText().toString();

                // A command that is still running is cancelled before its field is overwritten. A
                // finished command, or a null field, is simply replaced.
                if (checkServicesCommand != null && !checkServicesCommand.complete)
                {
                    checkServicesCommand.cancel2();
                }
                // The result view only reports that the command started; this handler writes no
                // outcome.
                checkServicesCommand = new CheckServicesCommand(getActivity(), test);
                checkServicesCommand.start();
                resultView.setText("CheckServiceCommand" + ":  "
                        + "Run Command ..."
                );
            }
        });

        adapterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The OBD id is read on the main thread at click time and passed in as params[0].
                // The lookup itself runs on the AsyncTask's background thread.
                new AsyncTask<String, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(String... params)
                    {
                        try
                        {
                            // The service is called directly here because this code already runs
                            // off the main thread.
                            final ObdAdapterDataVO adapterData = vehicleService.getObdAdapterData(params[0]);
                            // Views may only be touched on the main thread, so both outcomes are
                            // posted there with UiThread.runOnMainThread.
                            UiThread.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    resultView.setText("ConfirmActivation" + ":  "
                                            + "Output: " + adapterData);
                                }
                            });
                        }
                        catch (final BackendCommException e)
                        {
                            // Only BackendCommException is caught here. The exception variable is
                            // final so that the posted Runnable can capture it.
                            UiThread.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    resultView.setText("ConfirmActivation" + ":  "
                                            + "Call failed!" + "\n"
                                            + (e)
                                    );
                                }
                            });
                        }
                        // The task returns nothing, since all output is posted from inside
                        // doInBackground.
                        return null;
                    }
                }.execute(obdField.getText().toString());
            }
        });

        // Empties the output area. Requests still in flight are not cancelled, so their callbacks
        // can write to the view afterwards.
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resultView.setText("");
            }
        });
    }

    /**
     * Attaching reports the TEST activity type to AppStateDetector as a resumed activity.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        AppStateDetector.onActivityResumed(getActivity(), AppStateDetector.ActivityType.TEST);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Detaching reports DIAGNOSIS, after super.onDetach has run.
        AppStateDetector.onActivityResumed(getActivity(), AppStateDetector.ActivityType.DIAGNOSIS);
    }
}
