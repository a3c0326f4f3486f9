package com.caltelix.cc.app.toolkit.authentication.auth_management;

import android.content.Context;

import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.CredentialStore;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AbstractAppComponent;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent.AppComponentState;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.app_component_management.InitialisationException;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one default permission checker plus optional per-context ones. Every public lookup except
 * isAuthenticated requires the STARTED state.
 */
public class DefaultAuthManagementService extends AbstractAppComponent implements AuthManagementService {

    private PermissionChecker defaultAuthenticator;
    /**
     * Keyed by the context object's equals/hashCode. HashMap accepts a null key, so a checker can
     * be registered under null.
     */
    private Map<Object, PermissionChecker> authenticators = new HashMap<>();
    private CredentialStore storedCredentials;
    private boolean clearing;

    Context context;

    public DefaultAuthManagementService(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns the session of the authenticator registered for the given context
     * @param context
     * @return the session of the requested context
     */
    @Override
    public AuthSession getSession(Object context) {
        checkState(new AppComponentState[]{AppComponentState.STARTED});
        return authenticatorFor(context).getSession();
    }

    /**
     * Registers the given permission checker for the specified context
     * @param pc to register
     * @param context that the permission check is valid in
     */
    @Override
    public void registerPermissionChecker(PermissionChecker pc, Object context) {
        checkState(new AppComponentState[]{AppComponentState.STARTED});
        // Registering again for the same context replaces the previous checker.
        this.authenticators.put(context, pc);
    }

    private PermissionChecker authenticatorFor(Object context) {
        // containsKey is used instead of a null check on get, so a context registered with a null
        // checker yields null rather than the default.
        if (authenticators.containsKey(context)) {
            // get the authenticator for the given context
            return authenticators.get(context);
        } else {
            // we have no authenticator for the given context -> take the default one
            return defaultAuthenticator;
        }
    }

    /**
     * Assume all operations as anonymous
     * @param permission is granted
     * @return true = permission granted, false = denied
     */
    @Override
    public boolean hasPermission(String permission) {
        // A null context uses a checker registered under null if there is one, otherwise the
        // default. getSession() ignores such a registration.
        return hasPermission((Object) null, permission);
    }

    /**
     * @see AuthManagementService#hasPermission(Object, String)
     * @param context in which the permission will be evaluated
     * @param permission to be verified
     * @return true if the permission has been granted, false of not
     */
    @Override
    public boolean hasPermission(Object context, String permission) {
        checkState(new AppComponentState[]{AppComponentState.STARTED});
        boolean granted = authenticatorFor(context).hasPermission(permission);
        if (granted) {
            new StringBuilder("Permission '").append(permission).append("' is granted.");
        } else {
            new StringBuilder("Permission '").append(permission).append("' is denied.");
        }
        return granted;
    }

    /**
     * Returns the session of the default authenticator
     * @see AuthManagementService#getSession()
     * @return AuthSession
     */
    @Override
    public AuthSession getSession() {
        checkState(new AppComponentState[]{AppComponentState.STARTED});
        // Always the default checker, even if one is registered under a null context.
        return defaultAuthenticator.getSession();
    }

    @Override
    public boolean isAuthenticated() {
        // isStarted is tested first, so a stopped component returns false instead of hitting
        // getSession's state check.
        return isStarted() && getSession().isLoggedIn();
    }

    void setClearing(boolean clearing) {
        this.clearing = clearing;
    }

    @Override
    protected void validateConfiguration(AppComponentConfiguration c) throws ConfigurationException {
        // Any configuration other than AuthenticationConfiguration throws ClassCastException here.
        validateAuthenticationConfiguration((AuthenticationConfiguration) c);
    }

    protected void validateAuthenticationConfiguration(AuthenticationConfiguration conf) throws ConfigurationException {
        // Only these two are required; scopes and cipherKey may be null.
        checkNotNull(conf.getTokenURI(), "You need to specify an uri for the token request");
        checkNotNull(conf.getHttpConfiguration(), "You need to specify the http configuration");
    }

    @Override
    protected void initialise(AppComponentConfiguration c) throws InitialisationException {
        // Same cast rule as validateConfiguration.
        initialiseAuthentication((AuthenticationConfiguration) c);
    }

    protected void initialiseAuthentication(AuthenticationConfiguration conf) throws InitialisationException {
        try {
            // Assumes the provider is an AuthComponentConfigurator, as createDefaultProvider
            // returns; any other provider throws ClassCastException.
            AuthComponentConfigurator configurator = (AuthComponentConfigurator)getConfigurationProvider();
            // "default" names the fallback authenticator used for contexts without their own.
            this.defaultAuthenticator = configurator.createAuthenticator(conf, "default");
            this.storedCredentials = configurator.createCredentialStore();
        } catch (ConfigurationException e) {
            // Wraps configuration failures so that startup fails with an initialisation error.
            throw new InitialisationException("Default authenticator could not be instantiated!", e);
        }
    }

    /**
     * Authenticators and the credential store are created in initialise.
     */
    @Override
    protected void onStart() throws AppToolkitException {

    }

    @Override
    protected void onStop() {

    }

    @Override
    protected AppComponentProvider createDefaultProvider() {
        return new AuthComponentConfigurator(context);
    }

    @Override
    public void clearCredentials() throws AuthManagementException {
        setClearing(true);
        try {
            // Every failure, including a NullPointerException when called before initialisation,
            // is rethrown as INTERNAL_ERROR.
            storedCredentials.clear();
        } catch (Exception e) {
            throw new AuthManagementException("StoredCredentials could not be deleted!", AuthManagementErrorType.INTERNAL_ERROR, e);
        }
    }
}
