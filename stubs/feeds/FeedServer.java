/*
 * Stand-in for the two servers the feed items fetch from, which can't be reached here: the sentence API of the
 * one-sentence item (preference sentence_url) and the news feed of the RSS item (preference rss_url).
 * It answers only from the files it is given: /sentence with one line of the sentences file, picked at random,
 * as plain text; /rss with the RSS file; any other path with 404.
 *
 *     java -cp target/classes feeds.FeedServer PORT SENTENCES.txt FEED.xml
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public final class FeedServer {
    private final HttpServer server;
    private final Path sentences;
    private final Path feed;
    private final Random random = new Random();

    /** Listens on this machine's loopback address; port 0 takes a free one. */
    public FeedServer(int port, Path sentences, Path feed) throws IOException {
        this.sentences = sentences;
        this.feed = feed;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
    }

    /** Starts serving and returns the port. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The files are read on each request, so they can be changed while the server runs.
    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sentence")) {
            List<String> lines = Files.readAllLines(sentences, StandardCharsets.UTF_8).stream()
                    .filter(line -> !line.trim().isEmpty()).collect(Collectors.toList());
            if (!lines.isEmpty()) {
                body = lines.get(random.nextInt(lines.size())).getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("/rss")) {
            body = Files.readAllBytes(feed);
            type = "application/rss+xml";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: FeedServer PORT SENTENCES.txt FEED.xml");
            System.exit(2);
        }
        int port = new FeedServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2])).start();
        System.out.println("sentence_url: http://127.0.0.1:" + port + "/sentence");
        System.out.println("rss_url: http://127.0.0.1:" + port + "/rss");
    }
}
