/*
 * Builds Retrofit REST clients for the check service (path /mbfa) and the vehicle backend (path
 * /daimler), or returns mock services when the static mock flags are set. Each create call builds
 * a new RestAdapter and proxy. The OkHttp clients, interceptors and error handlers are created
 * lazily on the first non-mock call and then reused by this singleton, so settings taken from that
 * first call stay in effect. Check-service requests get token and user-id headers that are read
 * from the UserService on each request. Daimler requests get fixed headers and a Gson converter
 * with a custom Date deserializer. Errors from both backends go to a BackendErrorHandler, which
 * fires them on the global event manager.
 */
package com.ixtatia.mbfa.android.application.services.backend;

import android.app.Application;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.LogLevelProvider;
import com.ixtatia.mbfa.android.application.services.backend.json.DateDeserializer;
import com.ixtatia.mbfa.android.application.services.backend.client.CookieOkClient;
import com.ixtatia.mbfa.android.application.services.backend.client.daimler.VehicleApi;
import com.ixtatia.mbfa.android.application.services.backend.client.mbfa.CheckServiceApi;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.mock.daimler.DaimlerMockService;
import com.ixtatia.mbfa.android.domain.mock.activation.MockActivationService;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.web.certificate.SslContextFactory;
import com.google.gson.GsonBuilder;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;
import com.caltelix.cc.app.toolkit.chc.HttpConfigComponent;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.net.ssl.SSLContext;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import roboguice.event.EventManager;

/**
 * Creates the retrofit clients for the MBFA and Daimler backends.
 */
@Singleton
public class BackendServiceImpl implements ApiFactory {

  /**
   * Static switches read on every create call; when one is true, the matching method returns a
   * mock and touches none of the network fields below.
   */
  public static boolean mockDaimler = false;
  public static boolean mockMbfa = false;
  /**
   * Application context rather than the per-call one; it supplies the check-service timeouts and
   * the SSL context.
   */
  private final Context appContext;
  private final ToolkitComponents clientProvider;
  private final EventManager eventManager;
  final UserService userSession;
  private OkHttpClient daimlerClient;
  private RequestInterceptor daimlerInterceptor;
  private OkHttpClient mbfaClient;
  private Interceptor mbfaInterceptor;
  private BackendErrorHandler mbfaErrorHandler;
  private BackendErrorHandler daimlerErrorHandler;

  @Inject
  public BackendServiceImpl(Application application, UserService userSession, ToolkitComponents clientProvider, @Named("GlobalEventManager") EventManager globalEventManager) {
    this.appContext = application.getApplicationContext();
    this.userSession = userSession;
    this.clientProvider = clientProvider;
    this.eventManager = globalEventManager;
  }

  @Override
  public CheckServiceApi createMbfaApi(final Context context) {
    CheckServiceApi serviceApi;

    if (mockMbfa) {
      serviceApi = new MockActivationService(context);
    } else {


      final HttpConfigComponent httpComponent = this.clientProvider.getHttpComponent();

      // Built once but reads the tokens and the current user at request time, so a later login or
      // logout takes effect without rebuilding the client.
      if (mbfaInterceptor == null) {
        mbfaInterceptor = new Interceptor() {
          @Override
          public Response intercept(final Chain chain) throws IOException {

            final Request originalRequest = chain.request();
            final Request.Builder requestBuilder = originalRequest.newBuilder();

            // Each token attribute becomes a header with the same name and value; a null array
            // adds no headers.
            final Attribute[] tokens = userSession.getAuthTokens();
            if (tokens != null) {
              for (final Attribute token : tokens) {
                requestBuilder.addHeader(token.getName(), token.getValue());
              }
            }

            final UserVO user = userSession.getCurrentUser();
            // The user id header is added only for a non-null user with a non-empty id; otherwise
            // the request goes out without it.
            if ((user != null) && (user.id != null) && !user.id.isEmpty()) {
              requestBuilder.addHeader("X-CIAM-ID", user.id);
            } else {
              new StringBuilder("BackendService: createMbfaInterceptor# user=").append(user)
                      .append(" is not valid! do not add header (key=X-CIAM-ID) for this request.");
            }

            final Request request = requestBuilder.build();
            return chain.proceed(request);
          }
        };
      }

      if (mbfaClient == null) {
        // Works on a clone, so the added interceptor and timeouts stay off the toolkit's default
        // client. As a network interceptor it runs for each request that reaches the network,
        // followed redirects included.
        mbfaClient = httpComponent.getDefaultClient().clone();
        mbfaClient.networkInterceptors().add(mbfaInterceptor);
        // Both timeout integer resources are taken as milliseconds.
        mbfaClient.setReadTimeout(this.appContext.getResources().
                getInteger(R.integer.envReadTimeout), TimeUnit.MILLISECONDS);
        mbfaClient.setConnectTimeout(this.appContext.getResources().
                getInteger(R.integer.envConnectionTimeout), TimeUnit.MILLISECONDS);
      }

      if (mbfaErrorHandler == null) {
        mbfaErrorHandler = new BackendErrorHandler(eventManager, BackendApi.APP_MBFA);
      }

      // Wraps the shared client in a CookieOkClient bound to the caller's context. The endpoint is
      // the base server url plus /mbfa.
      serviceApi = new RestAdapter.Builder()
              .setClient(new CookieOkClient(mbfaClient, context))
              .setEndpoint(BackendUtils.buildUrl(context, "/mbfa"))
              .setLogLevel(LogLevelProvider.getLogLevel())
              .setErrorHandler(mbfaErrorHandler)
              .build()
              .create(CheckServiceApi.class);
    }

    return serviceApi;
  }

  @Override
  public VehicleApi createDaimlerApi(final Context context) {
    VehicleApi api;

    if (mockDaimler) {
      api = new DaimlerMockService(context);
    } else {

      final HttpConfigComponent httpComponent = this.clientProvider.getHttpComponent();

      if (daimlerInterceptor == null) {
        // Captures the context of the call that creates it; later calls reuse this interceptor, so
        // the app id string is always read through that first context.
        daimlerInterceptor = new RequestInterceptor() {
          @Override
          public void intercept(final RequestInterceptor.RequestFacade request) {
            request.addHeader("X-MME-Application-Id",
                context.getString(R.string.envDaimlerApiAppId));
            // Every Daimler request carries a German Accept-Language and a JSON Content-Type
            // header.
            request.addHeader("Accept-Language", "de-DE");
            request.addHeader("Content-Type", "application/json");
          }
        };
      }

      if (daimlerClient == null) {
        // Unlike the check-service client, these timeouts are read through the caller's context.
        daimlerClient = httpComponent.getDefaultClient().clone();
        daimlerClient.setReadTimeout(
            context.getResources().getInteger(R.integer.envReadTimeout), TimeUnit.MILLISECONDS);
        daimlerClient.setConnectTimeout(context.getResources().getInteger(
            R.integer.envConnectionTimeout), TimeUnit.MILLISECONDS);
      }

      // When this resource flag is set, the shared client is given a socket factory from the app's
      // certificate-based SSL context.
      final boolean certSupportEnabled = context.getResources().
          getBoolean(R.bool.envDaimlerSHECertSupport);

      new StringBuilder("BackendService: initDaimlerInterface# daimler certificate support for backend requests is ")
          .append(certSupportEnabled ? "enabled" : "disabled").append(".");

      // This runs on every create call while the flag is on, so each call replaces the shared
      // client's socket factory with one from a newly created SSLContext.
      if (certSupportEnabled) {
        OkHttpClient client = daimlerClient;
        try {
          final SSLContext sslContext = SslContextFactory.createSslContext(appContext);
          client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
          // the client keeps its previous socket factory
        }
      }

      if (daimlerErrorHandler == null) {
        daimlerErrorHandler = new BackendErrorHandler(eventManager, BackendApi.APP_DAIMLER);
      }

      final RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder().
          setClient(new CookieOkClient(daimlerClient, context))
          .setEndpoint(BackendUtils.buildUrl(context, "/daimler"))
          .setRequestInterceptor(daimlerInterceptor)
          .setLogLevel(LogLevelProvider.getLogLevel());

      // Replaces the default converter so that Date fields in Daimler responses are parsed by
      // DateDeserializer.
      final GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
      restAdapterBuilder.setConverter(new GsonConverter(gsonBuilder.create()));

      // The error handler is added just before build; the result is a Retrofit proxy implementing
      // VehicleApi.
      api = restAdapterBuilder.setErrorHandler(daimlerErrorHandler).build().create(VehicleApi.class);
    }

    return api;
  }
}
