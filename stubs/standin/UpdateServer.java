/*
 * Stand-in for the update and registration server: a small HTTP server on
 * loopback that serves update packages from a local folder, lists them through
 * calc.php, and refuses every licence on the registration paths.
 */
package standin;

import com.sun.net.httpserver.Authenticator;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * HTTP stand-in for the update and registration server.
 *
 * <p>Usage: {@code java stubs/standin/UpdateServer.java <rootFolder> <port> <username> <password>}.
 * Binds 127.0.0.1:&lt;port&gt;.
 * <ul>
 * <li>{@code /paragrafreg/...}: 200 with body {@code -3} (every licence refused), no authorization.</li>
 * <li>everything else needs HTTP Basic authorization with the given username and password.</li>
 * <li>{@code /<folder>/calc.php?start=N}: the comma-separated numbers n &gt;= N for which
 *     {@code <root>/<folder>/n.pkg} exists, ascending.</li>
 * <li>any other path names a file under the root folder (GET and HEAD, with
 *     Content-Length and Last-Modified).</li>
 * </ul>
 */
public class UpdateServer {

    /** Path prefix of the registration requests. */
    private static final String REGISTRATION_PREFIX = "/paragrafreg/";

    /** Answer of the registration server: the licence is refused. */
    private static final String REGISTRATION_ANSWER = "-3";

    /** RFC 1123 date format for Last-Modified (two-digit day, GMT). */
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

    /** Root folder of the served files. */
    private final Path root;

    /**
     * Creates the server for a root folder.
     *
     * @param root the folder whose files are served
     */
    public UpdateServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /**
     * Starts the server.
     *
     * @param args root folder, port, username, password
     * @throws IOException if the port cannot be bound
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: UpdateServer <rootFolder> <port> <username> <password>");
            System.exit(2);
        }
        UpdateServer updateServer = new UpdateServer(Paths.get(args[0]));
        int port = Integer.parseInt(args[1]);
        String username = args[2];
        String password = args[3];

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(REGISTRATION_PREFIX, updateServer::handleRegistration);
        HttpContext files = server.createContext("/", updateServer::handleFiles);
        files.setAuthenticator(new BasicAuthenticator("updates") {
            @Override
            public boolean checkCredentials(String user, String pwd) {
                return username.equals(user) && password.equals(pwd);
            }

            @Override
            public Authenticator.Result authenticate(HttpExchange exchange) {
                Authenticator.Result result = super.authenticate(exchange);
                if (!(result instanceof Authenticator.Success)) {
                    // every refusal carries the challenge, without the charset="UTF-8" the JDK appends
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"updates\"");
                }
                return result;
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("UpdateServer serving " + updateServer.root + " on 127.0.0.1:" + port);
    }

    /**
     * Answers a registration request: every licence is refused.
     *
     * @param exchange the HTTP exchange
     * @throws IOException on a write error
     */
    private void handleRegistration(HttpExchange exchange) throws IOException {
        sendBytes(exchange, 200, REGISTRATION_ANSWER.getBytes(StandardCharsets.US_ASCII), "text/plain");
    }

    /**
     * Answers an authorized request: calc.php listing or a file under the root.
     *
     * @param exchange the HTTP exchange
     * @throws IOException on a read or write error
     */
    private void handleFiles(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path target = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!target.startsWith(root)) {
            sendBytes(exchange, 403, new byte[0], "text/plain");
            return;
        }
        if (target.getFileName() != null && target.getFileName().toString().equals("calc.php")) {
            handleCalc(exchange, target.getParent());
            return;
        }
        if (!Files.isRegularFile(target)) {
            sendBytes(exchange, 404, new byte[0], "text/plain");
            return;
        }
        exchange.getResponseHeaders().set("Last-Modified",
                HTTP_DATE.format(Files.getLastModifiedTime(target).toInstant()));
        sendBytes(exchange, 200, Files.readAllBytes(target), "application/octet-stream");
    }

    /**
     * Lists the package numbers n &gt;= start for which {@code n.pkg} exists in a folder.
     *
     * @param exchange the HTTP exchange
     * @param folder the folder to list
     * @throws IOException on a read or write error
     */
    private void handleCalc(HttpExchange exchange, Path folder) throws IOException {
        long start;
        try {
            start = Long.parseLong(queryParameter(exchange.getRequestURI().getQuery(), "start"));
        } catch (NumberFormatException e) {
            sendBytes(exchange, 400, new byte[0], "text/plain");
            return;
        }
        List<Long> numbers = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (DirectoryStream<Path> entries = Files.newDirectoryStream(folder, "*.pkg")) {
                for (Path entry : entries) {
                    String name = entry.getFileName().toString();
                    String number = name.substring(0, name.length() - ".pkg".length());
                    if (number.matches("\\d+") && Files.isRegularFile(entry)) {
                        long n = Long.parseLong(number);
                        if (n >= start) {
                            numbers.add(n);
                        }
                    }
                }
            }
        }
        Collections.sort(numbers);
        String body = numbers.stream().map(String::valueOf).collect(Collectors.joining(","));
        sendBytes(exchange, 200, body.getBytes(StandardCharsets.US_ASCII), "text/plain");
    }

    /**
     * Returns the value of a query parameter.
     *
     * @param query the raw query, may be null
     * @param name the parameter name
     * @return the value, or null if absent
     */
    private static String queryParameter(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Sends a response with a body; for HEAD only the headers, Content-Length included.
     *
     * @param exchange the HTTP exchange
     * @param code the status code
     * @param body the body
     * @param contentType the Content-Type
     * @throws IOException on a write error
     */
    private static void sendBytes(HttpExchange exchange, int code, byte[] body, String contentType)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // For HEAD the JDK keeps a Content-Length set by hand when the length argument is -1.
            exchange.getResponseHeaders().set("Content-Length", Long.toString(body.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
