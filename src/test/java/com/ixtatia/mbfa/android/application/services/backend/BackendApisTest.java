package com.ixtatia.mbfa.android.application.services.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.caltelix.cc.app.toolkit.chc.HttpConfiguration;
import com.caltelix.cc.app.toolkit.chc.OkHttpClientFactory;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.SignIn;
import com.ixtatia.mbfa.android.application.services.backend.client.CookieOkClient;
import com.ixtatia.mbfa.android.application.services.backend.client.daimler.VehicleApi;
import com.ixtatia.mbfa.android.application.services.backend.client.mbfa.CheckServiceApi;
import com.ixtatia.mbfa.android.domain.backend.daimler.DaimlerBackendErrorDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;
import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import roboguice.RoboGuice;
import standin.StandInServer;

/**
 * The MBFA and Daimler APIs as the app builds them (BackendServiceImpl: the toolkit's TLS-only http client, the
 * app's cookie client, envBaseServerUrl + "/mbfa" or "/daimler", the signed-in user's bearer token and CIAM id, the
 * Daimler app id), run against the stand-in server: the service check and activation of the setup wizard
 * (CheckServicesCommand, ActivateServiceCommand), and the error answers that those commands handle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendApisTest {

    private static final String VIN = "WDD2040081A123456";

    private Context context;
    private String base;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // RoboGuice as MBFAApplication sets it up, with its default module only (the app's module is issue 9's)
        RoboGuice.setUseAnnotationDatabases(false);
        context = RuntimeEnvironment.getApplication();
        RoboGuice.getOrCreateBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(RuntimeEnvironment.getApplication()));
        base = context.getString(R.string.envBaseServerUrl);
    }

    @Test
    public void serviceIsCheckedThenActivatedAndTheDaimlerApiSeesTheVehicleAssigned() throws Exception {
        String user = "ciam-" + System.nanoTime();
        CheckServiceApi mbfa = mbfa(signIn(user), user);
        VehicleApi daimler = daimler("MBFA");

        assertEquals(2003, mbfa.checkService(VIN).getCode());
        assertFalse(daimler.getVehicleStatus(VIN).isAssigned());
        assertEquals(ServiceStatusDTO.STATUS.INACTIVE.name(), daimler.getServiceStatus(VIN).get(0).getActivationStatus());

        assertEquals(0, ((ConfirmActivationDTO) SignIn.confirmActivation(mbfa, VIN, "MB-4711")).getCode());

        assertEquals(0, mbfa.checkService(VIN).getCode());
        VehicleStatusDTO status = daimler.getVehicleStatus(VIN);
        assertTrue(status.isAssigned());
        assertEquals(VehicleStatusDTO.USER_ROLE.MBC_VEHICLE_MASTERUSER.name(), status.getUserAssignmentRole());
        List<ServiceStatusDTO> services = daimler.getServiceStatus(VIN);
        assertEquals(40, services.get(0).getServiceId());
        assertEquals(ServiceStatusDTO.STATUS.ACTIVE.name(), services.get(0).getActivationStatus());

        // activated again: the answer that ActivateServiceCommand takes as "already in the garage, go on"
        RetrofitError again = (RetrofitError) SignIn.confirmActivation(mbfa, VIN, "MB-4711");
        assertEquals(1028, ((ConfirmActivationDTO) again.getBodyAs(ConfirmActivationDTO.class)).getCode());
    }

    @Test
    public void unknownTokenIsRefusedUnknownDealerIsNotFoundAndInvalidVinIsABadRequest() throws Exception {
        try {
            mbfa("not-issued", "ciam-x").checkService(VIN);
            fail("no error");
        } catch (RetrofitError e) {
            assertEquals(401, e.getResponse().getStatus());
        }
        VehicleApi daimler = daimler("MBFA");
        try {
            daimler.getPreferredDealer("WDD2040081A654321");
            fail("no error");
        } catch (RetrofitError e) {
            assertEquals(404, e.getResponse().getStatus());
            assertEquals(DaimlerBackendErrorDTO.ERROR_VEHICLE_NOT_FOUND, ((DaimlerBackendErrorDTO) e.getBodyAs(DaimlerBackendErrorDTO.class)).getCode());
        }
        try {
            daimler.getVehicleStatus("no-vin");
            fail("no error");
        } catch (RetrofitError e) {
            assertEquals(DaimlerBackendErrorDTO.ERROR_INVALID_VIN, ((DaimlerBackendErrorDTO) e.getBodyAs(DaimlerBackendErrorDTO.class)).getCode());
        }
    }

    private CheckServiceApi mbfa(final String accessToken, final String ciamId) {
        return new RestAdapter.Builder()
                .setClient(new CookieOkClient(OkHttpClientFactory.createClient(new HttpConfiguration()), context))
                .setEndpoint(base + "/mbfa")
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Authorization", "Bearer " + accessToken);
                        request.addHeader("X-CIAM-ID", ciamId);
                    }
                })
                .build().create(CheckServiceApi.class);
    }

    private VehicleApi daimler(final String appId) {
        return new RestAdapter.Builder()
                .setClient(new CookieOkClient(OkHttpClientFactory.createClient(new HttpConfiguration()), context))
                .setEndpoint(base + "/daimler")
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("X-MME-Application-Id", appId);
                        request.addHeader("Accept-Language", "de-DE");
                    }
                })
                .build().create(VehicleApi.class);
    }

    /** What the login web view and the toolkit do with the sign-in server: the user's access token. */
    private String signIn(String user) throws Exception {
        String redirect = "mbfa://signed-in";
        HttpURLConnection authorize = post(base + "/oauth2/authorize", "client_id=mbfa&redirect_uri="
                + URLEncoder.encode(redirect, "UTF-8") + "&scope=openid&username=" + user + "&password=secret", false);
        String code = authorize.getHeaderField("Location").replaceFirst(".*code=", "");
        HttpURLConnection token = post(base + "/oauth2/token", "grant_type=authorization_code&code=" + code
                + "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8"), true);
        return new JSONObject(IOUtils.toString(token.getInputStream(), "UTF-8")).getString("access_token");
    }

    private static HttpURLConnection post(String url, String form, boolean asClient) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (asClient) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("mbfa:mbfa-secret".getBytes("UTF-8")));
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        connection.getResponseCode();
        return connection;
    }
}
