package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The backend replacement (not the real server): one in-memory program that answers the HTTP API
 * the app calls, under /v2/ for the API host and at the root for the file host. Start it with
 * `Backend.start(port)` (0 picks a free port) or from the command line: `java backend.Backend [port]`.
 */
public class Backend {
    public final Store store = new Store();
    public final Files files = new Files(store);
    private final List<Api> apis = new ArrayList<>();
    private HttpServer http;

    private static Backend shared;

    /**
     * The one server of this JVM, started on a free port on first use; it points the app at
     * itself through the settings telvizo.api_host and telvizo.file_host.
     */
    public static synchronized Backend shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("telvizo.api_host", shared.apiHost());
            System.setProperty("telvizo.file_host", shared.fileHost());
        }
        return shared;
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend();
        b.apis.add(new AccountApi(b.store));
        b.apis.add(new HomeApi(b.store));
        b.apis.add(new CircleApi(b.store));
        b.apis.add(new MessageApi(b.store));
        b.apis.add(b.files);
        b.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.http.createContext("/", b::dispatch);
        b.http.setExecutor(Executors.newCachedThreadPool());
        b.http.start();
        return b;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's setting telvizo.api_host must say to reach this server. */
    public String apiHost() {
        return "http://127.0.0.1:" + port() + "/v2/";
    }

    /** What the app's setting telvizo.file_host must say to reach this server. */
    public String fileHost() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/v2/")) path = path.substring(4);
        if (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        for (Api api : apis) {
            if (api.dispatch(ex, path)) return;
        }
        System.out.println("backend: no route for " + ex.getRequestMethod() + " " + path);
        Api.send(ex, Api.fail(404, "no route: " + path));
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend listening: api " + b.apiHost() + " files " + b.fileHost());
    }
}
