// Stand-in for the app's station server (the real one can't be had here): a small HTTP server on
// 127.0.0.1 that serves the station feed, each station's image and an endless stream per station.
// It is its own program, not compiled into the app:
//   java stubs/station-server/StationServer.java PORT [DATA_DIR]
// DATA_DIR (default stubs/station-server) holds stations.xml, titles.txt and images/.
//   GET /alternative.xml      the feed, with {base} replaced by http://127.0.0.1:PORT
//   GET /images/NAME          a file from images/
//   GET /stream/NAME          an endless body; with "Icy-MetaData: 1" it carries ICY metadata
//                             (icy-metaint header, then StreamTitle='Artist - Track' blocks cycling over titles.txt)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Executors;

public class StationServer {

    private static final int METAINT = 4096;
    private static final int BLOCKS_PER_TITLE = 8;
    private static final long BLOCK_PAUSE_MS = 250;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/station-server");
        String base = "http://127.0.0.1:" + port;
        List<String> titles = Files.readAllLines(data.resolve("titles.txt"), StandardCharsets.UTF_8);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/alternative.xml", exchange -> {
            String feed = new String(Files.readAllBytes(data.resolve("stations.xml")), StandardCharsets.UTF_8);
            send(exchange, "text/xml", feed.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            Path file = data.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, "image/png", Files.readAllBytes(file));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.createContext("/stream/", exchange -> stream(exchange, titles));
        server.start();
        System.out.println("StationServer: feed at " + base + "/alternative.xml");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Writes audio-sized blocks until the client goes away; ICY metadata follows each block when asked for.
     */
    private static void stream(HttpExchange exchange, List<String> titles) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".aac") ? "audio/aac" : "audio/mpeg");
        if (icy) {
            exchange.getResponseHeaders().set("icy-metaint", Integer.toString(METAINT));
        }
        exchange.sendResponseHeaders(200, 0);
        byte[] audio = new byte[METAINT];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long block = 0; ; block++) {
                out.write(audio);
                if (icy) {
                    out.write(metadata("StreamTitle='" + titles.get((int) (block / BLOCKS_PER_TITLE % titles.size())) + "';"));
                }
                out.flush();
                Thread.sleep(BLOCK_PAUSE_MS);
            }
        } catch (IOException | InterruptedException e) {
            // the listener went away
        }
    }

    /**
     * One ICY metadata block: a length byte counting 16-byte units, then the text padded with zeros.
     */
    private static byte[] metadata(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int units = (bytes.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }
}
