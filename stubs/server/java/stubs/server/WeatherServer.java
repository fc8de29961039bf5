/*
 * Stand-in for the app's weather server and version server, which can't be had (test source, not
 * part of the app). An HTTP server on 127.0.0.1 answering the two requests the app sends through
 * DefaultRemoteServiceCall (point the "tianqi.server" property at it):
 * - /tianqi-getNewVersion.html: the version answer of stubs/server/version.json (version 28, 2.8.0
 *   unless setVersion changed it);
 * - /tianqi-getWeather.html: the stored record of the requested city code
 *   (stubs/server/weather/<code>.json), its days dated from the day of the request (yesterday
 *   first) and its hours counted from the hour of the request; an unknown code gets the error
 *   answer (exception node) the app reports.
 * Both requests must carry the sign the app adds: the md5 of the request text without it.
 * Also serves the background images the records name (/img/<name>.png).
 * Data comes from the classpath (stubs/server/data). Run: java stubs.server.WeatherServer [port].
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    private static final String DATA = "/stubs/server/";
    private static final Pattern SIGN = Pattern.compile(",?\"sign\"\\s*:\\s*\"([0-9a-f]*)\"");
    private static final Pattern CITY_CODE = Pattern.compile("\"cityCode\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(date|hour|time|server)(?::([-+]?\\d+))?\\}");

    private final int requestedPort;
    private HttpServer server;
    private Integer versionCode;
    private String versionName;
    private Boolean versionForce;

    public WeatherServer(int port) {
        this.requestedPort = port;
    }

    /** Makes the version answer name another version (e.g. a newer one for the update dialog). */
    public void setVersion(int versionCode, String versionName, boolean force) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.versionForce = force;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/tianqi-getNewVersion.html", exchange -> answer(exchange, version(body(exchange))));
        server.createContext("/tianqi-getWeather.html", exchange -> answer(exchange, weather(body(exchange))));
        server.createContext("/img/", this::image);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the "tianqi.server" property, e.g. http://127.0.0.1:8080 */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    String version(String request) throws IOException {
        if (!signed(request)) {
            return error("403", "签名错误");
        }
        String json = resource("version.json");
        if (versionCode != null) {
            json = json.replaceFirst("\"version_code\"\\s*:\\s*\\d+", "\"version_code\": " + versionCode)
                    .replaceFirst("\"version_name\"\\s*:\\s*\"[^\"]*\"", "\"version_name\": \"" + versionName + "\"")
                    .replaceFirst("\"is_force\"\\s*:\\s*(true|false)", "\"is_force\": " + versionForce);
        }
        return json;
    }

    String weather(String request) throws IOException {
        if (!signed(request)) {
            return error("403", "签名错误");
        }
        Matcher code = CITY_CODE.matcher(request);
        String record = code.find() && code.group(1).matches("\\d+") ? resource("weather/" + code.group(1) + ".json") : null;
        if (record == null) {
            return error("404", "没有找到该城市的天气");
        }
        Calendar now = Calendar.getInstance();
        Matcher m = PLACEHOLDER.matcher(record);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String value;
            switch (m.group(1)) {
                case "date":
                    Calendar day = (Calendar) now.clone();
                    day.add(Calendar.DAY_OF_MONTH, n);
                    value = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
                    break;
                case "hour":
                    value = String.valueOf((now.get(Calendar.HOUR_OF_DAY) + n) % 24);
                    break;
                case "time":
                    value = new SimpleDateFormat("HH:mm").format(now.getTime());
                    break;
                default:
                    value = getUrl();
            }
            m.appendReplacement(sb, value);
        }
        m.appendTail(sb);
        return "{\"status\": 200, \"record\": " + sb + "}";
    }

    private static String error(String code, String message) {
        return "{\"status\": " + code + ", \"exception\": \"" + code + "\", \"message\": \"" + message + "\"}";
    }

    /** The request carries a sign, the md5 of its text without the sign. */
    private static boolean signed(String request) {
        Matcher m = SIGN.matcher(request);
        if (!m.find()) {
            return false;
        }
        String unsigned = request.substring(0, m.start()) + request.substring(m.end());
        return m.group(1).equals(md5(unsigned));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        byte[] png = name.matches("[a-z0-9_]+\\.png") ? bytes("img/" + name) : null;
        if (png == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        }
        exchange.close();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String resource(String name) throws IOException {
        byte[] bytes = bytes(name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = WeatherServer.class.getResourceAsStream(DATA + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws IOException {
        WeatherServer weatherServer = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        weatherServer.start();
        System.out.println("Weather server at " + weatherServer.getUrl() + " (set -Dtianqi.server to it)");
    }
}
