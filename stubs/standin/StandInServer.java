// Stand-in for the servers the app reaches over HTTP, on 127.0.0.1 at a port the system picks:
// - the notification server: GET /notify answers 200;
// - the sync server's auth endpoint: DELETE /auth/user/<id> removes that App Services account (the App stand-in)
//   when the Authorization header is the access token of the signed-in admin account, 401 otherwise;
// - Firebase Storage's download host: GET /storage/<path> answers the stored file's bytes (the storage stand-in's
//   download URLs point here), with byte ranges for media players.
// Runs point the app's settings homepage.notification_url and homepage.auth_url at notifyUrl() and authUrl().
package standin;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.realm.mongodb.App;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static HttpServer server;

    // Starts the server once per class loader; later calls give its address.
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/notify", exchange -> answer(exchange, 200, "{}".getBytes()));
            server.createContext("/auth/user/", StandInServer::deleteUser);
            server.createContext("/storage/", StandInServer::file);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String notifyUrl() {
        return baseUrl() + "/notify";
    }

    public static String authUrl() {
        return baseUrl() + "/auth";
    }

    private static void deleteUser(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/auth/user/".length());
        boolean deleted = "DELETE".equals(exchange.getRequestMethod())
                && App.deleteAccount(exchange.getRequestHeaders().getFirst("Authorization"), id);
        answer(exchange, deleted ? 200 : 401, deleted ? "{}".getBytes() : "{\"error\":\"unauthorized\"}".getBytes());
    }

    private static void file(HttpExchange exchange) throws IOException {
        File file = new File(FirebaseStorage.root(), exchange.getRequestURI().getPath().substring("/storage/".length()));
        if (!file.isFile() || file.getPath().contains("..")) {
            answer(exchange, 404, "Object does not exist at location.".getBytes());
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long start = 0, end = in.length() - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            if (matcher != null && matcher.matches()) {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) end = Math.min(end, Long.parseLong(matcher.group(2)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + in.length());
            }
            byte[] bytes = new byte[(int) Math.max(0, end - start + 1)];
            in.seek(start);
            in.readFully(bytes);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            answer(exchange, matcher != null && matcher.matches() ? 206 : 200, bytes);
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
