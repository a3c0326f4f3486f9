/*
 * Reads settings from Android string and string-array resources into an
 * AuthenticationConfiguration, then uses that configuration to build an OAuth2Authenticator.
 * createConfiguration hands back the result of buildAuthenticationConfiguration, which gathers the
 * feature flags, HTTP settings, scopes and token endpoint. createAuthenticator then calls
 * createOAuth2Config to wire a credential store, user info store, JWT parser and HTTP client
 * factory into an OAuth2AuthManager, and chooses a scope-mapped permission authorisation or an
 * allow-all one. The protected create methods are override points, and each store that is given a
 * CryptoService gets one built by createCryptoKey from the configuration's cipher key.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

import android.content.Context;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl.PersistentPermissionStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl.WildcardPermissionChecker;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.CredentialStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.credentials.SecureCredentialStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2AuthManager;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.OAuth2Authenticator;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation.AllowAllAuthorisation;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation.Authorisation;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.authorisation.MappedPermissionAuthorisation;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.JWTParser;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.JsonJWTParser;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.SecureUserInfoStore;
import com.caltelix.cc.app.toolkit.caa.auth_management.oauth2.userinfo.UserInfoStore;
import com.caltelix.cc.app.toolkit.util.commons.http.HttpClientFactory;
import com.caltelix.cc.app.toolkit.util.commons.http.okhttp.OkHttpClientFactory;
import com.caltelix.cc.app.toolkit.util.commons.security.AesCipher;
import com.caltelix.cc.app.toolkit.util.commons.security.CryptoService;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;
import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentProvider;
import com.caltelix.cc.app.toolkit.cam.app_component_management.ConfigurationException;
import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gives access to objects necessary for authentication and authorisation.
 */
public class AuthComponentConfigurator implements AppComponentProvider {

	private CredentialStore credentialStore;

	protected Context context;

	@Override
	public AppComponentConfiguration createConfiguration()  throws ConfigurationException {
		// Only the configuration is built here; no stores or authenticator are created until
		// createAuthenticator is called with it.
		return buildAuthenticationConfiguration();
	}


	public AuthComponentConfigurator( Context context) {
		// Keeps the application context rather than the passed one, so a shorter-lived context
		// such as an Activity is not held by this object.
		this.context = context.getApplicationContext();
	}

	/**
	 * Each flag goes through Boolean.parseBoolean, so any resource text other than "true" (case
	 * ignored) becomes false. Only URISyntaxException is wrapped in ConfigurationException; a
	 * NumberFormatException from the HTTP timeouts propagates unchanged.
	 */
	public AuthenticationConfiguration buildAuthenticationConfiguration() throws ConfigurationException{
		AuthenticationConfiguration authCfg = new AuthenticationConfiguration();
		try {

			boolean persistCredentials =Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_persistCredentials));
			boolean enablePermissions = Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_enablePermissions));
			boolean enableOpenId = Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_enableOpenId));


			authCfg.setPersistCredentials(persistCredentials);
			authCfg.setEnablePermissions(enablePermissions);
			authCfg.setEnableOpenId(enableOpenId);

			HttpConfiguration httpConfig = buildHttpConfiguration();
			authCfg.setHttpConfiguration(httpConfig);

			// May be null when the scopes resource is blank; createOAuth2Config accepts a null
			// array.
			String[] scopes = getScopes();
			authCfg.setScopes(scopes);

			String uri = getTokenUri();
			authCfg.setTokenURI(uri);
		} catch (URISyntaxException ex ) {
			throw new ConfigurationException("token uri is invalid", ex);
		}
		return authCfg;
	}


	/**
	 * Both timeouts go through Integer.parseInt, so a non-numeric resource value throws
	 * NumberFormatException to the caller.
	 */
	public HttpConfiguration buildHttpConfiguration(){
		HttpConfiguration httpCfg = new HttpConfiguration();
		httpCfg.setCompressRequest(Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_http_useRequestCompression)));
		httpCfg.setCompressResponse(Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_http_useResponseCompression)));
		httpCfg.setConnectionTimeout(Integer.parseInt(context.getString(AuthManagementStringIds.auth_management_http_connectionTimeout)));
		httpCfg.setSocketTimeout(Integer.parseInt(context.getString(AuthManagementStringIds.auth_management_http_socketTimeout)));
		return httpCfg;
	}

	public String[] getScopes(){
		// Trimming first makes a blank resource yield null instead of an array holding one empty
		// string.
		String scopeString = context.getString(AuthManagementStringIds.auth_management_scopes).trim();
		String[] scopes = null;
		if ( scopeString.length()>0){
			// Splits on commas with any surrounding spaces: "read , write,admin" gives read, write
			// and admin, and a trailing comma adds no empty entry. Only spaces are stripped, not
			// tabs.
			scopes = scopeString.split("[ ]*,[ ]*");
		}
		return scopes;
	}

	public String getTokenUri() throws URISyntaxException{
		String tokenEnpoint = context.getString(AuthManagementStringIds.auth_management_tokenURI);
		return tokenEnpoint;
	}

	/**
	 * Each call builds a new PersistentPermissionStore for siteUrl with its own cipher from
	 * createCryptoKey.
	 */
	protected PermissionStore createPermissionStore(AuthenticationConfiguration config, String siteUrl) {
		// create a crypto key which is handed to the permission store
		CryptoService cc = createCryptoKey(config);
		PersistentPermissionStore ps = new PersistentPermissionStore(this.context, siteUrl, cc);
		return ps;
	}


	/**
	 * Override point for the matching rule used on granted permissions.
	 */
	protected PermissionChecker createPermissionChecker() {
		return new WildcardPermissionChecker();
	}

	/**
	 * Creates an authorisation which maps scopes to the permissions listed in the resources.
	 */
	protected Authorisation createAuthorisation(AuthenticationConfiguration config, String siteUrl) {
		Map<String,Set<String>> scopePermissions = new HashMap<>();

		// read scope to permission mapping from resources
		String[] mapping = context.getResources().getStringArray(AuthManagementArrayIds.auth_management_scope_permission_mapping);
		// Tokens of the latest "#scope" header; index 0 is the "#scope" marker itself, which is
		// why the inner loop starts at 1.
		String[] currentscopes = null;
		for ( String line : mapping) {
			// A header line names one or more scopes separated by whitespace; every following line
			// is a permission added to each of those scopes until the next header. The first
			// element must be a header. Example: "#scope read write" then "doc.view" maps both
			// read and write to {doc.view}.
			if ( line.startsWith("#scope ")){
				currentscopes = line.split("\\s+");
			} else{
				for( int i=1; i< currentscopes.length; i++){
					String scopeName  = currentscopes[i];
					Set<String> permissions = scopePermissions.get(scopeName);
					if (permissions==null){
						// A HashSet per scope, so a permission listed twice under the same scope
						// is kept once.
						permissions = new HashSet<>();
					}
					permissions.add(line);
					scopePermissions.put(scopeName, permissions);
				}
			}
		}
		// The finished map is combined with a fresh permission store and checker.
		PermissionStore ps = createPermissionStore(config, siteUrl);
		PermissionChecker pc = createPermissionChecker();
		MappedPermissionAuthorisation mapped = new MappedPermissionAuthorisation( scopePermissions, ps, pc);
		return mapped;
	}

	/**
	 * Any exception, checked or runtime, from building the parts is wrapped in a
	 * ConfigurationException. The declared Authenticator is an OAuth2AuthManager, which
	 * createAuthenticator casts back.
	 */
	protected Authenticator createOAuth2Config(AuthenticationConfiguration config, String siteUrl) throws ConfigurationException{
		try {
			// create a credential store
			CredentialStore cs = openCredentialStore(config);

			// create a user info service
			UserInfoStore uis = createUserInfoService(config, siteUrl);

			// create a user info provider
			JWTParser ip = createUserInfoProvider(config);

			// create the http client factory
			HttpClientFactory clientFactory = createHttpClient();

			// create the configuration for the authenticator
			OAuth2AuthManager config2 = new OAuth2AuthManager(siteUrl, cs, uis, ip, clientFactory);

			// read token endpoint
			String tokenEndpoint = config.getTokenURI();

			String[] scopes = config.getScopes();

			// Copies the configured scopes and appends "openid" when OpenID is enabled: scopes
			// {read} with OpenID gives [read, openid], while no scopes and no OpenID leaves the
			// list empty.
			List<String> list = new ArrayList<String>();
			if (scopes != null) {
				for ( String scope : scopes ) {
					list.add(scope);
				}
			}
			if ( config.isEnableOpenId()) {
				list.add("openid");
			}

			// With an empty list setScopes is never called, so the manager keeps the scopes it was
			// constructed with.
			if (!list.isEmpty()){
				config2.setScopes(list.toArray(new String[0]));
			} 

			// set http configuration
			config2.setHttpConfiguration(config.getHttpConfiguration());

			// set token uri
			config2.setTokenUri(tokenEndpoint);

			// Read straight from the string resource, not from the AuthenticationConfiguration.
			config2.setDisableRefreshToken(Boolean.parseBoolean(context.getString(AuthManagementStringIds.auth_management_disableRefreshtoken)));
			
			return config2;
		} catch ( Exception e ) {
			throw new ConfigurationException("error creating default config", e);
		}
	}

	/**
	 * Creates a {@link HttpClientFactory}. The default implementation return the {@link OkHttpClientFactory}
	 *
	 * Override to change
	 *
	 * @return a {@link HttpClientFactory}
	 */
	protected HttpClientFactory createHttpClient() {
		return new OkHttpClientFactory();
	}


	/**
	 * Creates a {@link CredentialStore}. The default implementation return the {@link SecureCredentialStore}
	 *
	 * Override to change
	 *
	 * @return a {@link CredentialStore}
	 */
	public CredentialStore createCredentialStore() {
		// Returns the object from SecureCredentialStore.getInstance(), the same call
		// openCredentialStore makes before setting its mode.
		return SecureCredentialStore.getInstance();
	}


	/**
	 * Returns the {@link SecureCredentialStore}, set to persistent or transient mode according to the configuration.
	 *
	 * @param config
	 *            the authentication configuration
	 * @return The CredentialStore
	 * @throws ConfigurationException
	 */
	protected CredentialStore openCredentialStore(AuthenticationConfiguration config) throws ConfigurationException {

		try {
			// The mode is applied to the object returned by getInstance on every call, using
			// persistCredentials from config.
			SecureCredentialStore cs = SecureCredentialStore.getInstance();
			if (config.isPersistCredentials()) {
				// create a crypto key which is handed to the credentials store
				CryptoService cc = createCryptoKey(config);
				cs.setModePersistent(this.context, cc);
			} else {
				// transient mode
				cs.setModeTransient(this.context);
			}
			return cs;

		} catch (Exception e) {
			// Any failure, including one from createCryptoKey, is wrapped in a
			// ConfigurationException.
			throw new ConfigurationException("CredentialStore could not be created!", e);
		}
	}

	protected UserInfoStore createUserInfoService(AuthenticationConfiguration config, String siteUrl)
			throws ConfigurationException {

		try {
			UserInfoStore cs;

			// The persistCredentials flag also decides whether user info is stored with an AES
			// CryptoService or through the two-argument constructor without one.
			if (config.isPersistCredentials()) {
				// create a crypto key which is handed to the user info store
				CryptoService cc = createCryptoKey(config);
				cs = new SecureUserInfoStore(this.context,siteUrl, cc);
			} else {
				cs = new SecureUserInfoStore(this.context,siteUrl);
			}
			return cs;

		} catch (Exception e) {
			throw new ConfigurationException("CredentialStore could not be created!", e);
		}
	}

	protected JWTParser createUserInfoProvider(AuthenticationConfiguration config)
			throws ConfigurationException {

		try {
			JsonJWTParser cs;

			// Takes no settings from config; a plain JsonJWTParser is returned every time.
			cs =  new JsonJWTParser();

			return cs;

		} catch (Exception e) {
			throw new ConfigurationException("CredentialStore could not be created!", e);
		}
	}

	/**
	 * Creates the crypto key.
	 *
	 * @return A CryptoService
	 */
	protected CryptoService createCryptoKey(AuthenticationConfiguration cfg) {
		// Every call makes a new AesCipher from the configuration's key bytes, so each store gets
		// its own cipher object.
		byte[] b = cfg.getCipherKey();
		AesCipher cipher;
		cipher = new AesCipher(b);
		return cipher;
	}

	/**
	 * Creates an {@link Authenticator}.
	 *
	 * @param config the authentication configuration
	 * @param site  the site
	 * @return the authenticator
	 * @throws ConfigurationException if an error occurs
	 */
	public OAuth2Authenticator createAuthenticator(AuthenticationConfiguration config, String site) throws ConfigurationException {
		// Relies on createOAuth2Config returning an OAuth2AuthManager; an override returning
		// another Authenticator type would make this cast throw ClassCastException.
		OAuth2AuthManager config2 = (OAuth2AuthManager) createOAuth2Config( config, site);

		// create the authorisation for the authenticator
		Authorisation auth;
		// With permissions disabled the scope-permission mapping resource is never read and no
		// permission store is created.
		if (config.isEnablePermissions()) {
			auth = createAuthorisation(config, site);
		} else {
			auth = new AllowAllAuthorisation();
		}

		OAuth2Authenticator authenticator = new OAuth2Authenticator(config2 , auth);

		return authenticator;
	}
}
