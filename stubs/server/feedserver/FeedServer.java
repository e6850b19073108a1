package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the RailAway feed server (stubs/, not the real service), on localhost. It answers
 * the app's requests by their mode parameter:
 * - main: the feed file feed_LANGUAGE.xml of its folder, or 404 when the folder has none;
 * - ad: the folder's ad.xhtml, else an ad that links to this server and shows one of its images;
 * - splash: the folder's splash.xhtml, else a snippet with one of its images.
 * Every path below /images/ is a plain placeholder image.
 * By hand, from the project's root: java stubs/server/feedserver/FeedServer.java [folder] [port]
 * (the app's assets and port 8089, where the app's railawayURL points, when none is given).
 */
public class FeedServer implements HttpHandler {
    public static final int PORT = 8089;

    private final HttpServer server;
    private final File folder;
    private final String base;
    private final byte[] placeholder;

    private FeedServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.base = "http://localhost:" + port;
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0, 121, 107));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        placeholder = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static FeedServer start(File folder, int port) throws IOException {
        return new FeedServer(folder, port);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        String mode = query.get("mode");
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            send(exchange, 200, "image/png", placeholder);
        } else if ("main".equals(mode)) {
            File feed = new File(folder, "feed_" + query.get("language") + ".xml");
            if (feed.isFile()) {
                send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(feed.toPath()));
            } else {
                send(exchange, 404, "text/plain", ("no feed " + feed.getName()).getBytes("UTF-8"));
            }
        } else if ("ad".equals(mode)) {
            sendSnippet(exchange, new File(folder, "ad.xhtml"),
                    "<div><a href=\"" + base + "/offers\"><img src=\"" + base + "/images/ad.png\"/></a></div>");
        } else if ("splash".equals(mode)) {
            sendSnippet(exchange, new File(folder, "splash.xhtml"),
                    "<div><img src=\"" + base + "/images/splash.png\"/></div>");
        } else {
            send(exchange, 404, "text/plain", ("unknown mode " + mode).getBytes("UTF-8"));
        }
    }

    private void sendSnippet(HttpExchange exchange, File file, String otherwise) throws IOException {
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : otherwise.getBytes("UTF-8");
        send(exchange, 200, "application/xhtml+xml; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "src/main/assets");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(folder, port);
        System.out.println("Feed server stand-in on http://localhost:" + port + "/ serving " + folder.getAbsolutePath());
    }
}
