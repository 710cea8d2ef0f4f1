// Stands in for the registration server (registrace/klic.php), the licence server that confirms a
// registration key; that server cannot be had here, so this one never confirms: it refuses every
// key. It listens on a loopback port (the JDK's HTTP server); the app is pointed at it by the
// system property medisalarm.regServer = address() (see UpdateService).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Answers as the app reads a registration reply: a four-character status, then the message shown
 * to the user. The status is never "_OK_", so no passcode is ever handed out.
 */
public class RegistrationServer implements Closeable {
    private final HttpServer server;

    public RegistrationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/registrace/klic.php", this::refuse);
        server.start();
    }

    /**
     * The address the app's registration URL is to start with, in place of the server's.
     */
    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * The key is A{data version}~e-mail~name~firm~place~code; the refusal names the e-mail it was
     * asked for, or says that no key came.
     */
    private void refuse(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String key = query != null && query.startsWith("klic=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        String[] fields = key.split("~");
        String message = fields.length < 6 || !fields[0].startsWith("A")
                ? "Registrační klíč chybí nebo je neúplný."
                : "Registraci pro " + fields[1] + " nelze potvrdit: licence tohoto zařízení nebyla ověřena.";
        DataServer.answer(exchange, 200, ("_NO_" + message).getBytes("Cp1250"));
    }
}
