/*
 * Server stand-in: a small working replacement, on this machine, for the app's backend, which
 * can't be had here. It speaks the app's conventions (THNetworkHelper, THInterceptor): API routes
 * under "/<url_add>/" (url_add = LOCALE), the "Authorization: token <auth_token>" header, Rails
 * form keys, _method overrides, JSON with underscore names, times in epoch seconds, errors as
 * {type, code, error}. It signs users up and in by SMS code (the codes show on its console, as
 * a phone would show them) or e-mail and password, keeps users, babies, relations, events and
 * the rest in memory for the life of the process (Store), hands out upload tokens of an
 * aliyun-type service whose endpoint is itself, and stores and serves the uploaded files.
 *
 * Each area of the app has one class of routes; routes() lists them.
 *
 * Run: java -cp <gson.jar>:<classes> standin.server.StandInServer [port]   (default 18080)
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18080;
    /** The app's url_add: the path segment in front of every API route. */
    public static final String LOCALE = "en";

    /** The route classes, one per area of the app. */
    private static Routes[] routes() {
        return new Routes[]{
                new UserRoutes(),
                new BabyRoutes(),
                new FamilyRoutes(),
                new EventRoutes(),
                new TagRoutes(),
                new MomentRoutes(),
                new ObjectStore(),
                new CoreRoutes(),
                new ChatRoutes(),
                new CommentRoutes(),
                new CameraRoutes(),
                new ShopRoutes(),
                new SettingRoutes(),
        };
    }

    private final Store store = new Store();
    private final Router router = new Router(LOCALE);
    private final HttpServer http;
    private final ExecutorService workers;
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswer = System.currentTimeMillis();

    private StandInServer(int port) throws IOException {
        ChatRoutes.seed(store);
        for (Routes r : routes()) {
            r.register(router);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        workers = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on this port of this machine (0: any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("The server stand-in can't listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** E.g. "http://localhost:18080/", the value of the app's url_api and url_token_api. */
    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** True when no request is being answered and none was for this long: the app's requests have landed. */
    public boolean quietFor(long ms) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswer >= ms;
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswer = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = router.dispatch(new Request(exchange, store));
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body());
        } catch (NumberFormatException e) {
            reply = Reply.json(422, ApiError.invalid("invalid_parameter", "A number was expected: " + e.getMessage()).body());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, new ApiError(500, "server_error", 1000, String.valueOf(e)).body());
        }
        if (reply.status >= 400) {
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                    + reply.status + " " + new String(reply.body, StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        boolean empty = reply.body.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[stand-in] Server stand-in listening on " + server.baseUrl()
                + " (API under /" + LOCALE + "/). SMS codes it sends show here.");
    }
}
