package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the backend's cookie check page (envBaseServerUrl + "/checkcookie", which the app's
 * CookieCheckUtils loads in a web view), served under /checkcookie: a page whose content is
 * {@code {"code":0,"message":"OK"}} when the request carries the cookie of a sign-in session of {@link SignIn}
 * ({@code sso}), else {@code {"code":1,..}}.
 */
final class CookieCheck implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String user = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "sso".equals(pair[0]) && SignIn.sessionUser(pair[1]) != null) {
                    user = SignIn.sessionUser(pair[1]);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", user != null ? 0 : 1);
        answer.addProperty("message", user != null ? "OK" : "no sign-in session");
        StandInServer.reply(exchange, 200, "text/html", "<html><body>" + answer + "</body></html>");
    }
}
