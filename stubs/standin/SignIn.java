package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OAuth2 sign-in server that the app's login web view and the toolkit's
 * OAuth2AuthManager talk to (served under /oauth2 by {@link StandInServer}).
 * <ul>
 * <li>GET /oauth2/authorize shows a sign-in form; posting it with a user name hands a one-time
 * authorization code to the redirect URI ({@code ?code=...}).</li>
 * <li>POST /oauth2/token (client authenticated with HTTP Basic) exchanges such a code
 * ({@code grant_type=authorization_code}) or a refresh token ({@code grant_type=refresh_token},
 * which is replaced by a new one) for an access token, a refresh token and, for the scope
 * {@code openid}, an unsigned id token whose claims are the user info the app reads
 * (given name, last name, full name, taken from the user name). An unknown, used or foreign
 * code or refresh token gets {@code invalid_grant}.</li>
 * </ul>
 * Signing in also sets the sign-in session's cookie {@code sso}.
 * State is in memory; the other stand-ins ask {@link #user(String)} whom an access token was issued to and
 * {@link #sessionUser(String)} whose sign-in session a cookie names.
 */
public final class SignIn implements HttpHandler {

    private static final String CLAIMS = "http://wso2.org/claims/";
    private static final long EXPIRES_IN = 3600;

    /** What a code or refresh token was issued for. */
    private static final class Grant {
        final String clientId;
        final String redirectUri;
        final String scope;
        final String user;

        Grant(String clientId, String redirectUri, String scope, String user) {
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.user = user;
        }
    }

    private final Map<String, Grant> codes = new HashMap<String, Grant>();
    private final Map<String, Grant> refreshTokens = new HashMap<String, Grant>();
    private final SecureRandom random = new SecureRandom();

    /** The users whom the access tokens were issued to. */
    private static final Map<String, String> ACCESS_TOKENS = new HashMap<String, String>();

    /** The users of the sign-in sessions (cookie "sso"). */
    private static final Map<String, String> SESSIONS = new HashMap<String, String>();

    /** The user of a sign-in session (the value of the cookie "sso"), or null. */
    static String sessionUser(String session) {
        synchronized (SESSIONS) {
            return SESSIONS.get(session);
        }
    }

    /** The user of a "Bearer ..." authorization header, or null if this server didn't issue its token. */
    static String user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        synchronized (ACCESS_TOKENS) {
            return ACCESS_TOKENS.get(authorization.substring(7).trim());
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.endsWith("/authorize") && "GET".equals(method)) {
            showForm(exchange, StandInServer.form(exchange.getRequestURI().getRawQuery()));
        } else if (path.endsWith("/authorize") && "POST".equals(method)) {
            authorize(exchange, StandInServer.form(StandInServer.body(exchange)));
        } else if (path.endsWith("/token") && "POST".equals(method)) {
            token(exchange, StandInServer.form(StandInServer.body(exchange)));
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "not found");
        }
    }

    private void showForm(HttpExchange exchange, Map<String, String> query) throws IOException {
        String clientId = query.get("client_id");
        String redirectUri = query.get("redirect_uri");
        if (clientId == null || redirectUri == null) {
            StandInServer.reply(exchange, 400, "text/plain", "client_id and redirect_uri are required");
            return;
        }
        if (!"code".equals(query.get("response_type"))) {
            redirect(exchange, redirectUri, "error=unsupported_response_type");
            return;
        }
        String scope = query.get("scope") == null ? "" : query.get("scope");
        String page = "<html><body><form method=\"post\" action=\"" + exchange.getRequestURI().getPath() + "\">"
                + hidden("client_id", clientId) + hidden("redirect_uri", redirectUri) + hidden("scope", scope)
                + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"submit\"/></form></body></html>";
        StandInServer.reply(exchange, 200, "text/html; charset=utf-8", page);
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"/>";
    }

    private void authorize(HttpExchange exchange, Map<String, String> form) throws IOException {
        String redirectUri = form.get("redirect_uri");
        if (form.get("client_id") == null || redirectUri == null) {
            StandInServer.reply(exchange, 400, "text/plain", "client_id and redirect_uri are required");
            return;
        }
        String user = form.get("username");
        if (user == null || user.trim().isEmpty()) {
            redirect(exchange, redirectUri, "error=access_denied&error_description=" + encode("the user did not sign in"));
            return;
        }
        String code = newToken();
        codes.put(code, new Grant(form.get("client_id"), redirectUri, form.get("scope"), user.trim()));
        // the sign-in page's session, which the web pages' cookie check (CookieCheck) asks for
        String session = newToken();
        synchronized (SESSIONS) {
            SESSIONS.put(session, user.trim());
        }
        exchange.getResponseHeaders().add("Set-Cookie", "sso=" + session + "; Path=/; Secure");
        redirect(exchange, redirectUri, "code=" + code);
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String clientId = basicClientId(exchange.getRequestHeaders().getFirst("Authorization"));
        if (clientId == null) {
            error(exchange, 401, "invalid_client", "client authentication (HTTP Basic) is required");
            return;
        }
        String grantType = form.get("grant_type");
        Grant grant;
        if ("authorization_code".equals(grantType)) {
            grant = codes.remove(form.get("code"));
            if (grant == null || !grant.clientId.equals(clientId) || !grant.redirectUri.equals(form.get("redirect_uri"))) {
                error(exchange, 400, "invalid_grant", "unknown authorization code");
                return;
            }
        } else if ("refresh_token".equals(grantType)) {
            grant = refreshTokens.get(form.get("refresh_token"));
            if (grant == null || !grant.clientId.equals(clientId)) {
                error(exchange, 400, "invalid_grant", "unknown refresh token");
                return;
            }
            refreshTokens.remove(form.get("refresh_token"));
        } else {
            error(exchange, 400, "unsupported_grant_type", "grant type " + grantType + " is not supported");
            return;
        }
        String scope = form.get("scope") != null ? form.get("scope") : grant.scope;
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, new Grant(grant.clientId, grant.redirectUri, scope, grant.user));

        JsonObject answer = new JsonObject();
        String accessToken = newToken();
        synchronized (ACCESS_TOKENS) {
            ACCESS_TOKENS.put(accessToken, grant.user);
        }
        answer.addProperty("access_token", accessToken);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", EXPIRES_IN);
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("scope", scope == null ? "" : scope);
        if (scope != null && Arrays.asList(scope.split("\\s+")).contains("openid")) {
            answer.addProperty("id_token", idToken(grant.clientId, grant.user));
        }
        StandInServer.reply(exchange, 200, "application/json", answer.toString());
    }

    /** An unsigned JWT whose claims name the user. */
    private static String idToken(String clientId, String user) throws UnsupportedEncodingException {
        int space = user.indexOf(' ');
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", user);
        claims.addProperty("aud", clientId);
        claims.addProperty(CLAIMS + "givenname", space < 0 ? user : user.substring(0, space));
        claims.addProperty(CLAIMS + "lastname", space < 0 ? "" : user.substring(space + 1));
        claims.addProperty(CLAIMS + "fullname", user);
        return base64Url("{\"alg\":\"none\"}") + "." + base64Url(claims.toString()) + ".";
    }

    private static String base64Url(String text) throws UnsupportedEncodingException {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes("UTF-8"));
    }

    /** The client id of a HTTP Basic authorization header, or null. */
    private static String basicClientId(String header) throws UnsupportedEncodingException {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), "UTF-8");
        int colon = pair.indexOf(':');
        return colon > 0 ? pair.substring(0, colon) : null;
    }

    private static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        StandInServer.reply(exchange, status, "application/json", answer.toString());
    }

    private static void redirect(HttpExchange exchange, String redirectUri, String query) throws IOException {
        exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?") + query);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        return token.toString();
    }
}
