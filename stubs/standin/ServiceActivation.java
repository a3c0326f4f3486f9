package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Daimler portal page on which a user activates the MBFA service for a vehicle (the app's
 * envLinkoutUrlSetupServiceActivation, opened in its web view with {@code ?fin=..&market=..}), served under
 * /linkout/serviceactivation. GET shows a form (user name, FIN); posting it assigns the vehicle to that user as its
 * master user with the MBFA service active, which the {@link MbfaApi}'s service check and the {@link DaimlerApi}
 * then answer. A vehicle assigned to another user or a missing field gets HTTP 409 or 400.
 */
final class ServiceActivation implements HttpHandler {

    /** The user whom each vehicle was assigned to. */
    private static final Map<String, String> ASSIGNED = new HashMap<String, String>();

    /** The user who activated the service for the vehicle, or null. */
    static synchronized String user(String vin) {
        return ASSIGNED.get(vin);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            String fin = StandInServer.form(exchange.getRequestURI().getRawQuery()).get("fin");
            StandInServer.reply(exchange, 200, "text/html", "<html><body><form method=\"post\">"
                    + "<input name=\"username\"/><input name=\"fin\" value=\"" + (fin == null ? "" : fin) + "\"/>"
                    + "<button type=\"submit\">Activate</button></form></body></html>");
            return;
        }
        Map<String, String> form = StandInServer.form(StandInServer.body(exchange));
        String user = form.get("username");
        String fin = form.get("fin");
        if (user == null || user.isEmpty() || fin == null || fin.isEmpty()) {
            StandInServer.reply(exchange, 400, "text/plain", "username and fin are needed");
            return;
        }
        synchronized (ServiceActivation.class) {
            String assigned = ASSIGNED.get(fin);
            if (assigned != null && !assigned.equals(user)) {
                StandInServer.reply(exchange, 409, "text/plain", fin + " is assigned to another user");
                return;
            }
            ASSIGNED.put(fin, user);
        }
        StandInServer.reply(exchange, 200, "text/html", "<html><body>The service is active for " + fin + ".</body></html>");
    }
}
