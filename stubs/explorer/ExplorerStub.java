/*
 * Stand-in for the BSV explorer that the app reads, which can't be reached here: a small HTTP
 * server on 127.0.0.1 that answers the app's calls from the transactions it holds, one JSON file
 * per transaction in the explorer's format (<txid>.json, with "blockheight" and "vout", whose
 * scriptPubKey has "asm" and "addresses") in a folder:
 *   GET /unconfirmed-tx                           a page listing the held transactions without a block
 *   GET /v1/bsv/main/tx/hash/<txid>               the transaction's JSON
 *   GET /v1/bsv/main/address/<address>/history    [{"tx_hash":..,"height":..}] of the transactions paying it
 * Start: java stubs/explorer/ExplorerStub.java <folder> [port]
 */
package explorer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExplorerStub {

    private static final Pattern TX = Pattern.compile("/v1/bsv/main/tx/hash/([0-9A-Za-z]+)");
    private static final Pattern HISTORY = Pattern.compile("/v1/bsv/main/address/([0-9A-Za-z]+)/history");
    private static final Pattern ADDRESSES = Pattern.compile("\"addresses\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
    private static final Pattern HEIGHT = Pattern.compile("\"blockheight\"\\s*:\\s*(\\d+)");

    private final File folder;
    private HttpServer server;

    public ExplorerStub(File folder) {
        this.folder = folder;
    }

    /** Listens on 127.0.0.1 (port 0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher tx = TX.matcher(path), history = HISTORY.matcher(path);
        int status = 200;
        String body;
        if (path.equals("/unconfirmed-tx")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Unconfirmed transactions</h1><ul>\n");
            for (File f : transactions()) {
                if (height(read(f)) == 0) page.append("<li>").append(txid(f)).append("</li>\n");
            }
            body = page.append("</ul></body></html>").toString();
        } else if (tx.matches() && new File(folder, tx.group(1) + ".json").isFile()) {
            body = read(new File(folder, tx.group(1) + ".json"));
        } else if (history.matches()) {
            StringBuilder list = new StringBuilder("[");
            for (File f : transactions()) {
                String json = read(f);
                if (paysTo(json, history.group(1))) {
                    if (list.length() > 1) list.append(',');
                    list.append("{\"tx_hash\":\"").append(txid(f)).append("\",\"height\":").append(height(json)).append('}');
                }
            }
            body = list.append(']').toString();
        } else {
            status = 404;
            body = "Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private File[] transactions() {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String txid(File f) {
        return f.getName().substring(0, f.getName().length() - ".json".length());
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static int height(String json) {
        Matcher m = HEIGHT.matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static boolean paysTo(String json, String address) {
        Matcher list = ADDRESSES.matcher(json);
        while (list.find()) {
            Matcher quoted = QUOTED.matcher(list.group(1));
            while (quoted.find()) {
                if (quoted.group(1).equals(address)) return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        int port = new ExplorerStub(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Explorer stand-in on http://127.0.0.1:" + port + " serving " + args[0]);
    }
}
