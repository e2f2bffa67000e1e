/*
 * Quote stub (stubs/quote-server): a stand-in for the market-data quote server and the code-table
 * host, which cannot be had here. This file: the HTTPS code-table host. It serves
 * https://api.quotes.example/static/codeinfo_v2.zip (a zip holding codeinfo_v2.json, built from
 * the market data file) with a self-signed certificate it makes itself, and writes the trust store
 * and hosts file a client JVM needs to reach it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The HTTPS host of the code table. */
final class CodeTableHost {
    static final String HOST = "api.quotes.example";
    static final String PATH = "/static/codeinfo_v2.zip";
    static final String PASSWORD = "changeit";
    static final String[] FIELDS = {"mCode", "mCode2", "mCodeName", "mCodeType", "downPrice", "upPrice",
            "preClose", "mfLtag", "ml5DayVol", "blockName"};

    private final Market market;
    private final byte[] zip;
    private HttpsServer server;

    CodeTableHost(Market market) throws IOException {
        this.market = market;
        // The zip is built once here from the market as loaded, so every request gets the same
        // bytes for the life of the host; a change to the data file is not served until a new host
        // is made.
        this.zip = buildZip();
    }

    /**
     * codeinfo_v2.json: {"fields":[...],"data":[[...],...]}, one row per security of the data file;
     * numbers are JSON numbers (FileUtils casts them to Double), the rest strings.
     */
    String json() {
        StringBuilder sb = new StringBuilder("{\"fields\":[");
        for (int i = 0; i < FIELDS.length; i++) {
            sb.append(i > 0 ? "," : "").append('"').append(FIELDS[i]).append('"');
        }
        sb.append("],\"data\":[");
        boolean first = true;
        for (Market.Sec s : market.secs) {
            sb.append(first ? "" : ",").append('[');
            first = false;
            sb.append(str(s.code)).append(',').append(str(s.code2)).append(',').append(str(s.name)).append(',');
            sb.append(s.type).append(',').append(num(s.down)).append(',').append(num(s.up)).append(',');
            sb.append(num(s.pre)).append(',').append(num(s.ltag)).append(',').append(market.fiveDayVol(s)).append(',');
            sb.append(str(s.block)).append(']');
        }
        return sb.append("]}").toString();
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String num(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    private byte[] buildZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("codeinfo_v2.json");
            entry.setTime(market.codeTableTime * 1000L);
            out.putNextEntry(entry);
            out.write(json().getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    byte[] zipBytes() {
        return zip;
    }

    /**
     * Makes (once; kept in runDir) a self-signed certificate for api.quotes.example with keytool,
     * the trust store a client JVM uses (truststore.jks, password changeit), its PEM copy for curl
     * (server.pem) and a hosts file mapping the name to 127.0.0.1.
     */
    static void prepare(Path runDir) throws Exception {
        Files.createDirectories(runDir);
        Path ks = runDir.resolve("server.p12");
        Path ts = runDir.resolve("truststore.jks");
        Path pem = runDir.resolve("server.pem");
        // If any one of the three files is missing, all three are made again, so the key pair, its
        // PEM copy and the trust store always match each other; a client still holding an older
        // truststore.jks no longer trusts the host after that.
        if (!Files.exists(ks) || !Files.exists(ts) || !Files.exists(pem)) {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(ts);
            Files.deleteIfExists(pem);
            keytool("-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST + ", OU=quote stub, O=stub", "-ext", "SAN=dns:" + HOST,
                    "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", HOST, "-keystore", ks.toString(), "-storepass", PASSWORD,
                    "-file", pem.toString());
            keytool("-importcert", "-noprompt", "-alias", HOST, "-file", pem.toString(), "-keystore", ts.toString(),
                    "-storetype", "JKS", "-storepass", PASSWORD);
            QuoteStub.log("made certificate for " + HOST + " in " + runDir);
        }
        Files.writeString(runDir.resolve("hosts"), "127.0.0.1 " + HOST + "\n");
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads server.p12 from runDir, so prepare must have run on the same directory first. Only a
     * key manager is set, and the host asks for no client certificate.
     */
    void start(Path runDir, int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(runDir.resolve("server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "https");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /**
     * GET and HEAD of the zip. A "Range: bytes=a-b" (or "a-", or "-n") gets 206 with that part
     * (HttpDownloadBuilder sends "bytes=0-"), no range 200 with the whole file; Content-Length is
     * always set (HttpDownloadBuilder's length probe reads it).
     */
    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        try {
            if (!PATH.equals(path)) {
                QuoteStub.log("https " + method + " " + ex.getRequestURI() + " -> 404");
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!method.equals("GET") && !method.equals("HEAD")) {
                QuoteStub.log("https " + method + " " + path + " -> 405");
                ex.getResponseHeaders().set("Allow", "GET, HEAD");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            int total = zip.length;
            int from = 0;
            int to = total - 1;
            int status = 200;
            if (range != null) {
                Matcher m = RANGE.matcher(range.trim());
                // Only one range is understood. A list such as "bytes=0-1,5-9", or any other form,
                // fails the match and gets the whole file with 200, which HTTP lets a server do.
                // Example: with 500 bytes, "bytes=-100" gives from 400 and to 499, so 206 with
                // Content-Range bytes 400-499/500.
                if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                    if (m.group(1).isEmpty()) {
                        from = Math.max(0, total - Integer.parseInt(m.group(2)));
                    } else {
                        from = Integer.parseInt(m.group(1));
                        if (!m.group(2).isEmpty()) {
                            to = Math.min(total - 1, Integer.parseInt(m.group(2)));
                        }
                    }
                    if (from >= total || from > to) {
                        QuoteStub.log("https " + method + " " + path + " Range " + range + " -> 416");
                        ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                        ex.sendResponseHeaders(416, -1);
                        return;
                    }
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
                }
            }
            int length = to - from + 1;
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            QuoteStub.log("https " + method + " " + path + (range != null ? " Range " + range : "") + " -> " + status
                    + " " + length + " of " + total + " bytes");
            if (method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(length));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip, from, length);
            }
        } finally {
            ex.close();
        }
    }

    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
