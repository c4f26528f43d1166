// Stand-in for the app catalog behind AppConstants.baseUrl (the real server can't be had): an
// HTTPS server on the JDK's own server. POST or GET .../get_app_list with group_id answers the
// apps of that group from apps.json (status_code "1"), or status_code "0" for an unknown group;
// GET /icon/NAME=wN answers a PNG N pixels wide. Its key is made with keytool at its first start
// into target/catalog/keystore.p12, which the app's JVM trusts through javax.net.ssl.trustStore.
// Run: java catalog.AppCatalogServer PORT [apps.json]
package catalog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppCatalogServer {
    public static final String KEYSTORE = "target/catalog/keystore.p12";
    public static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/catalog/apps.json");
        System.out.println("app catalog on https://localhost:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    /** Starts the server on the port (0 takes a free one) over the data file. */
    public static HttpsServer start(int port, String dataFile) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        int bound = server.getAddress().getPort();
        String data = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8).replace("PORT", String.valueOf(bound));
        Map<String, List<Map<String, String>>> groups = new Gson().fromJson(data,
                new TypeToken<Map<String, List<Map<String, String>>>>() {
                }.getType());
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/get_app_list")) {
                    answer(exchange, "application/json", appList(groups, exchange).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/icon/") && path.contains("=w")) {
                    answer(exchange, "image/png", icon(path.substring(6, path.indexOf("=w")), Integer.parseInt(path.substring(path.indexOf("=w") + 2))));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static String appList(Map<String, List<Map<String, String>>> groups, HttpExchange exchange) throws IOException {
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> fields = fields(query == null ? form : query + "&" + form);
        Map<String, Object> reply = new HashMap<>();
        List<Map<String, String>> apps = groups.get(fields.get("group_id"));
        reply.put("status_code", apps == null ? "0" : "1");
        if (apps != null) {
            reply.put("app_data", apps);
        }
        return new Gson().toJson(reply);
    }

    private static Map<String, String> fields(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** A square PNG of the given width, one colour taken from the name. */
    private static byte[] icon(String name, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, width, width);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Makes the key with keytool when there is none yet, and serves with it. */
    private static SSLContext sslContext() throws Exception {
        File keystore = new File(KEYSTORE);
        if (!keystore.exists()) {
            keystore.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "catalog", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", KEYSTORE, "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
