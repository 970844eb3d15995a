/*
 * Stand-in for the web services the apps call (not reachable here): one small local HTTP server,
 * made the JVM's HTTP proxy, so the code keeps its real http URLs. From the data files in
 * stubs/web it answers the watch-face feed, the three weather services (each in its own format,
 * from the weather entry nearest the asked coordinates) and the place search (the gazetteer's
 * places whose name starts with the query).
 */
package webstandin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebStandIn {

    /** How the services answer: normally, with an error status, or with a body no client can read. */
    public enum Answer { NORMAL, ERROR_STATUS, BROKEN_BODY }

    private static final Path DATA = Paths.get("stubs", "web");
    private static final Pattern COORDINATES = Pattern.compile("(-?\\d+\\.\\d+)[^\\d-]+(-?\\d+\\.\\d+)");
    private static final Pattern PLACE_QUERY = Pattern.compile("places\\.q\\('([^'*]*)\\*?'\\)");

    // Each weather condition in each service's own code: YR symbol, OpenWeatherMap icon, Yahoo day and night code.
    private static final Map<String, String[]> CODES = Map.of(
            "CLEAR_SKY", new String[]{"1", "01", "32", "31"},
            "FEW_CLOUDS", new String[]{"2", "02", "34", "33"},
            "SCATTERED_CLOUDS", new String[]{"41", "03", "30", "29"},
            "BROKEN_CLOUDS", new String[]{"42", "04", "28", "27"},
            "SHOWER_RAIN", new String[]{"24", "09", "11", "11"},
            "RAIN", new String[]{"9", "10", "6", "6"},
            "THUNDERSTORM", new String[]{"11", "11", "4", "4"},
            "SNOW", new String[]{"13", "13", "16", "16"},
            "MIST", new String[]{"15", "50", "20", "20"});

    private final HttpServer server;
    private volatile Answer answer = Answer.NORMAL;

    private WebStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on the loopback address and makes it the proxy of every http request.
     */
    public static WebStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        WebStandIn standIn = new WebStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return standIn;
    }

    public void answer(Answer answer) {
        this.answer = answer;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String query = uri.getRawQuery() == null ? "" : URLDecoder.decode(uri.getRawQuery(), "UTF-8");
        String body = null;
        if ("feed.example".equals(host) && uri.getPath().equals("/json.php")) {
            body = read("feed.json");
        } else if ("api.yr.no".equals(host)) {
            body = yr(nearest(query));
        } else if ("api.openweathermap.org".equals(host) && uri.getPath().endsWith("/weather")) {
            body = openWeatherMapCurrent(nearest(query));
        } else if ("api.openweathermap.org".equals(host) && uri.getPath().endsWith("/forecast/daily")) {
            body = openWeatherMapDaily(nearest(query));
        } else if ("query.yahooapis.com".equals(host)) {
            body = yahoo(nearest(query));
        } else if ("where.yahooapis.com".equals(host)) {
            body = places(URLDecoder.decode(uri.getRawPath(), "UTF-8"));
        }
        int status = body == null ? 404 : answer == Answer.ERROR_STATUS ? 503 : 200;
        byte[] bytes = (body == null || answer == Answer.ERROR_STATUS ? "" : answer == Answer.BROKEN_BODY ? "<html>busy" : body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
    }

    private static List<Map<String, Object>> entries(String file) throws IOException {
        return new Gson().fromJson(read(file), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
    }

    /** The weather entry nearest the first two decimal numbers of the query, taken as latitude and longitude. */
    private static Map<String, Object> nearest(String query) throws IOException {
        Matcher matcher = COORDINATES.matcher(query);
        if (!matcher.find()) {
            return null;
        }
        double latitude = Double.parseDouble(matcher.group(1));
        double longitude = Double.parseDouble(matcher.group(2));
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        // The entry nearest the asked coordinates is returned however far away it lies, whereas
        // the real weather services answer for the asked place itself.
        for (Map<String, Object> entry : entries("weather.json")) {
            double dLat = (Double) entry.get("latitude") - latitude;
            double dLon = (Double) entry.get("longitude") - longitude;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = entry;
            }
        }
        return nearest;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> days(Map<String, Object> entry) {
        return (List<Map<String, Object>>) entry.get("days");
    }

    private static String code(Object condition, int service) {
        return CODES.get((String) condition)[service];
    }

    /**
     * Day or night follows the JVM's local clock (hours 7 to 21), not sunrise and sunset at the
     * asked place as in the real OpenWeatherMap icons.
     */
    private static boolean daytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour > 6 && hour < 22;
    }

    /** Noon (UTC) of the day so many days from today. */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static JsonObject attributes(String name, Object value) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty(name, String.valueOf(value));
        return attributes;
    }

    private static JsonObject yrTime(String from, String to, JsonObject location) {
        JsonObject time = new JsonObject();
        time.addProperty("@from", from);
        time.addProperty("@to", to);
        time.add("location", location);
        return time;
    }

    private static JsonObject yrPeriod(Object min, Object max, Object condition) {
        JsonObject location = new JsonObject();
        location.add("minTemperature", attributes("@value", min));
        location.add("maxTemperature", attributes("@value", max));
        JsonObject symbol = new JsonObject();
        symbol.addProperty("@id", (String) condition);
        symbol.addProperty("@number", code(condition, 0));
        location.add("symbol", symbol);
        return location;
    }

    private static String yr(Map<String, Object> entry) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = format.format(Calendar.getInstance().getTime());
        JsonArray times = new JsonArray();
        JsonObject current = new JsonObject();
        current.add("temperature", attributes("@value", entry.get("temperature")));
        times.add(yrTime(now, now, current));
        times.add(yrTime(now, now, yrPeriod(entry.get("temperature"), entry.get("temperature"), entry.get("condition"))));
        List<Map<String, Object>> days = days(entry);
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> day = days.get(i);
            Calendar noon = day(i + 1);
            String from = format.format(noon.getTime());
            noon.add(Calendar.HOUR_OF_DAY, 6);
            times.add(yrTime(from, format.format(noon.getTime()), yrPeriod(day.get("min"), day.get("max"), day.get("condition"))));
        }
        JsonObject product = new JsonObject();
        product.add("time", times);
        JsonObject weatherData = new JsonObject();
        weatherData.add("product", product);
        return weatherData.toString();
    }

    private static JsonArray openWeatherMapWeather(Object condition, boolean day) {
        JsonObject weather = new JsonObject();
        weather.addProperty("icon", code(condition, 1) + (day ? "d" : "n"));
        JsonArray list = new JsonArray();
        list.add(weather);
        return list;
    }

    /**
     * Only the city name, the time, the temperature and one icon are given; the real
     * OpenWeatherMap current-weather answer also carries fields such as coordinates, humidity,
     * pressure and wind.
     */
    private static String openWeatherMapCurrent(Map<String, Object> entry) {
        JsonObject current = new JsonObject();
        current.addProperty("name", (String) entry.get("city"));
        current.addProperty("dt", System.currentTimeMillis() / 1000);
        JsonObject main = new JsonObject();
        main.addProperty("temp", (Double) entry.get("temperature"));
        current.add("main", main);
        current.add("weather", openWeatherMapWeather(entry.get("condition"), daytime()));
        return current.toString();
    }

    private static String openWeatherMapDaily(Map<String, Object> entry) {
        JsonArray list = new JsonArray();
        List<Map<String, Object>> days = days(entry);
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("dt", day(i + 1).getTimeInMillis() / 1000);
            JsonObject temp = new JsonObject();
            temp.addProperty("min", (Double) days.get(i).get("min"));
            temp.addProperty("max", (Double) days.get(i).get("max"));
            day.add("temp", temp);
            day.add("weather", openWeatherMapWeather(days.get(i).get("condition"), true));
            list.add(day);
        }
        JsonObject forecast = new JsonObject();
        forecast.add("list", list);
        return forecast.toString();
    }

    /**
     * Conditions and forecast days carry only codes, dates and temperatures, without the text
     * description the real Yahoo weather answer gave with each.
     */
    private static String yahoo(Map<String, Object> entry) {
        JsonObject condition = new JsonObject();
        condition.addProperty("code", code(entry.get("condition"), daytime() ? 2 : 3));
        condition.addProperty("temp", String.valueOf(Math.round((Double) entry.get("temperature"))));
        JsonArray forecast = new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        List<Map<String, Object>> days = days(entry);
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("code", code(days.get(i).get("condition"), 2));
            day.addProperty("date", format.format(day(i + 1).getTime()));
            day.addProperty("high", String.valueOf(Math.round((Double) days.get(i).get("max"))));
            day.addProperty("low", String.valueOf(Math.round((Double) days.get(i).get("min"))));
            forecast.add(day);
        }
        JsonObject item = new JsonObject();
        item.add("condition", condition);
        item.add("forecast", forecast);
        JsonObject channel = new JsonObject();
        channel.add("location", attributes("city", entry.get("city")));
        channel.add("item", item);
        JsonObject results = new JsonObject();
        results.add("channel", channel);
        JsonObject query = new JsonObject();
        query.add("results", results);
        JsonObject answer = new JsonObject();
        answer.add("query", query);
        return answer.toString();
    }

    private static String places(String path) throws IOException {
        Matcher matcher = PLACE_QUERY.matcher(path);
        String prefix = matcher.find() ? matcher.group(1).toLowerCase(Locale.ROOT) : "";
        JsonArray found = new JsonArray();
        for (Map<String, Object> place : entries("places.json")) {
            if (!prefix.isEmpty() && ((String) place.get("name")).toLowerCase(Locale.ROOT).startsWith(prefix)) {
                JsonObject centroid = new JsonObject();
                centroid.addProperty("latitude", (Double) place.get("latitude"));
                centroid.addProperty("longitude", (Double) place.get("longitude"));
                JsonObject result = new JsonObject();
                result.addProperty("woeid", (String) place.get("woeid"));
                result.addProperty("name", (String) place.get("name"));
                result.addProperty("country", (String) place.get("country"));
                result.add("centroid", centroid);
                found.add(result);
            }
        }
        JsonObject places = new JsonObject();
        places.add("place", found);
        places.addProperty("count", found.size());
        JsonObject answer = new JsonObject();
        answer.add("places", places);
        return answer.toString();
    }
}
