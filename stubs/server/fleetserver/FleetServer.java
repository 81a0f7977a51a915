/*
 * Stand-in for the servers the app talks to, which cannot be had here: the fleet server (all its host
 * names), the push server's registration and Google's reverse geocoder. One small HTTP server on
 * loopback, reached as the JVM's HTTP proxy, answers every call the app makes (each below) with values
 * computed from a data file (accounts, vehicles and their track points, places, POIs).
 */
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetServer {
    static final DateTimeFormatter DDATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter PLAYBACK = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final DateTimeFormatter STOP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    static final long STOP_MIN_MS = 5 * 60 * 1000;

    /** One track point: "day HH:mm lat lng speed ignition power ac fuel inputs" in the data file. */
    static class Point {
        LocalDateTime time;
        double lat, lng, speed;
        boolean ign, pwr, ac;
        int fuel;
        String inputs;

        Point(String line, LocalDate today) {
            String[] f = line.trim().split("\\s+");
            time = today.plusDays(Integer.parseInt(f[0])).atTime(LocalTime.parse(f[1]));
            lat = Double.parseDouble(f[2]);
            lng = Double.parseDouble(f[3]);
            speed = Double.parseDouble(f[4]);
            ign = f[5].equals("1");
            pwr = f[6].equals("1");
            ac = f[7].equals("1");
            fuel = Integer.parseInt(f[8]);
            inputs = f[9];
        }
    }

    private final JSONObject data;
    private final HttpServer server;
    /** What the push server was asked to register: regId, name, email, mobile. */
    public final List<String[]> registrations = new ArrayList<String[]>();

    public FleetServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server, so every host the app names reaches it. */
    public FleetServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/geocode/json")) {
                body = geocode(q.get("latlng"));
            } else if (path.endsWith("/gcm/register")) {
                synchronized (registrations) {
                    registrations.add(new String[] {q.get("regId"), q.get("name"), q.get("email"), q.get("mobile")});
                }
                body = "";
            } else {
                body = answer(q.containsKey("opr") ? q.get("opr") : q.get("Operation"), q);
            }
            if (body == null) {
                status = 404;
                body = "unknown call";
            }
        } catch (Exception e) {
            status = 500;
            body = "" + e;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String answer(String op, Map<String, String> q) throws JSONException {
        if (op == null) return null;
        LocalDate today = LocalDate.now();
        JSONArray out = new JSONArray();
        switch (op) {
            case "andro_login": {
                JSONObject account = find(data.getJSONArray("accounts"), "uid", q.get("uid"));
                if (account == null || !account.getString("passwd").equals(q.get("passwd"))) return "-1";
                if (!account.getBoolean("active") || account.getInt("validity") < 0) return "-2";
                return "" + account.getInt("mid");
            }
            case "checkValidaty": {
                JSONObject account = find(data.getJSONArray("accounts"), "mid", q.get("managerId"));
                JSONObject o = new JSONObject();
                int days = account == null ? -1 : account.getInt("validity");
                boolean ending = days >= 0 && days <= 7;
                o.put("status", "" + ending);
                o.put("message", ending ? "Your account is valid till " + today.plusDays(days) + ". Please renew it." : "");
                return o.toString();
            }
            case "getstatus": {
                int running = 0, stop = 0, ideal = 0, dead = 0;
                List<JSONObject> vehicles = vehicles(q.get("mid"));
                for (JSONObject v : vehicles) {
                    String s = status(v, today);
                    if (s.equals("moving")) running++;
                    else if (s.equals("ideal")) ideal++;
                    else if (s.equals("stop")) stop++;
                    else dead++;
                }
                out.put(new JSONObject().put("running", "" + running).put("stop", "" + stop).put("ideal", "" + ideal)
                        .put("dead", "" + dead).put("total", "" + vehicles.size()));
                break;
            }
            case "getReportinfo": {
                JSONObject account = find(data.getJSONArray("accounts"), "mid", q.get("mid"));
                JSONArray reports = account == null ? new JSONArray() : account.getJSONArray("reports");
                for (int i = 0; i < reports.length(); i++) out.put(new JSONObject().put("reportname", reports.getString(i)));
                break;
            }
            case "getdevicecommandlistbymid":
                for (JSONObject v : vehicles(q.get("mid"))) {
                    JSONArray commands = v.getJSONArray("commands");
                    for (int i = 0; i < commands.length(); i++) {
                        JSONObject c = commands.getJSONObject(i);
                        out.put(new JSONObject().put("commandname", c.getString("commandname")).put("devicename", v.getString("dname"))
                                .put("smscommand", c.getString("smscommand")).put("simno", c.getString("simno")).put("did", "" + v.getInt("did")));
                    }
                }
                break;
            case "getdevicelistByMid":
                for (JSONObject v : vehicles(q.get("mid"))) out.put(new JSONObject().put("dname", v.getString("dname")).put("did", v.getInt("did")));
                break;
            case "getVehileByMid":
            case "getVehicleByStatus":
                for (JSONObject v : vehicles(q.get("mid"))) {
                    if (q.get("status") == null || q.get("status").equals(status(v, today))) out.put(vehicleRow(v, today));
                }
                break;
            case "getVehicleBydeviceid": {
                JSONObject v = vehicle(q.get("did"));
                if (v != null) out.put(vehicleRow(v, today));
                break;
            }
            case "getodaysrunkmbydate": {
                double km = 0;
                for (String did : q.get("dids").split(",")) km += distance(points(vehicle(did), from(q.get("sdate")), to(q.get("edate")), today));
                out.put(new JSONObject().put("todaytotalkm", fmt(km)));
                break;
            }
            case "androplaybacktracklist":
                for (Point p : points(vehicle(q.get("did")), from(q.get("sdate")), to(q.get("edate")), today)) out.put(playbackRow(p));
                break;
            case "gethistoryreport": {
                long interval = Long.parseLong(q.get("interval").trim()) * 60000;
                LocalDateTime last = null;
                for (Point p : points(vehicle(q.get("did")), from(q.get("fromdate")), to(q.get("todate")), today)) {
                    if (last == null || ms(last, p.time) >= interval) {
                        out.put(playbackRow(p));
                        last = p.time;
                    }
                }
                break;
            }
            case "gettravelreportDetails": {
                JSONObject v = vehicle(q.get("did"));
                for (LocalDate d = from(q.get("sdate")).toLocalDate(); !d.isAfter(to(q.get("edate")).toLocalDate()); d = d.plusDays(1)) {
                    List<Point> pts = points(v, d.atStartOfDay(), d.atTime(LocalTime.MAX), today);
                    if (pts.isEmpty()) continue;
                    long[] t = times(pts);
                    out.put(new JSONObject().put("date", d.toString()).put("devicename", v.getString("dname"))
                            .put("TotalDistance", fmt(distance(pts))).put("TotalDriveTime", "" + t[0]).put("Totalidealtime", "" + t[1])
                            .put("TotalStoppageTime", "" + t[2]).put("AvgSpeed", fmt(avgSpeed(pts))).put("MaxSpeed", fmt(maxSpeed(pts))));
                }
                break;
            }
            case "getstopagereportDetalisnew":
            case "getstopagetimebydid": {
                JSONObject v = vehicle(q.get("did"));
                List<Point> pts = points(v, from(q.get("sdate")), to(q.get("edate")), today);
                long total = 0;
                int previousEnd = 0;
                for (int[] s : stops(pts)) {
                    Point arrival = pts.get(s[0]), departure = pts.get(s[1]);
                    long hold = ms(arrival.time, departure.time);
                    total += hold;
                    List<Point> before = pts.subList(previousEnd, s[0] + 1);
                    out.put(new JSONObject().put("dname", v.getString("dname")).put("sdate", STOP.format(arrival.time))
                            .put("edate", STOP.format(departure.time)).put("hold", "" + hold).put("movingtime", "" + times(before)[0])
                            .put("Distance", fmt(distance(before))).put("Averagespeed", fmt(avgSpeed(before)))
                            .put("lat", "" + arrival.lat).put("lang", "" + arrival.lng));
                    previousEnd = s[1];
                }
                if (op.equals("getstopagetimebydid")) {
                    out = new JSONArray().put(new JSONObject().put("TotalStoppageTime", "" + total));
                }
                break;
            }
            case "fleetsummaryreport":
                for (String did : q.get("did").split(",")) {
                    JSONObject v = vehicle(did);
                    List<Point> pts = points(v, from(q.get("fromdate")), to(q.get("todate")), today);
                    long[] t = times(pts);
                    out.put(new JSONObject().put("devicename", v.getString("dname")).put("drivername", v.getString("drivername"))
                            .put("drivermobile", v.getString("drivermobile")).put("distance", fmt(distance(pts))).put("DriveTime", "" + t[0])
                            .put("idealtime", "" + t[1]).put("StoppageTime", "" + t[2]).put("MaxSpeed", fmt(maxSpeed(pts)))
                            .put("AvgSpeed", fmt(avgSpeed(pts))));
                }
                break;
            case "getspeedwisesummaryReport": {
                String[] bands = {"twenty", "forty", "sixty", "eighty", "hundred", "hundredtwenty", "hundredforty", "hundredsixty"};
                for (String did : q.get("did").split(",")) {
                    JSONObject v = vehicle(did);
                    List<Point> pts = points(v, from(q.get("fromdate")), to(q.get("todate")), today);
                    double[] km = new double[bands.length];
                    for (int i = 1; i < pts.size(); i++) {
                        km[Math.min(bands.length - 1, (int) (pts.get(i - 1).speed / 20))] += haversine(pts.get(i - 1), pts.get(i));
                    }
                    JSONObject row = new JSONObject().put("devicenm", v.getString("dname")).put("distance", (int) distance(pts));
                    for (int b = 0; b < bands.length; b++) row.put(bands[b], fmt(km[b]));
                    out.put(row);
                }
                break;
            }
            case "getspeedmoniteringReport": {
                double limit = Double.parseDouble(q.get("speedlimit").trim());
                List<Point> pts = points(vehicle(q.get("deviceid")), from(q.get("fromdate")), to(q.get("todate")), today);
                for (int i = 0; i < pts.size(); i++) {
                    if (pts.get(i).speed <= limit) continue;
                    int j = i;
                    while (j + 1 < pts.size() && pts.get(j + 1).speed > limit) j++;
                    List<Point> run = pts.subList(i, j + 1);
                    Point s = pts.get(i), e = pts.get(j);
                    out.put(new JSONObject().put("starttime", DDATE.format(s.time)).put("endtime", DDATE.format(e.time))
                            .put("startlocaiton", place(s.lat, s.lng)).put("startlocaitonlatitude", "" + s.lat).put("startlocaitonlangitude", "" + s.lng)
                            .put("endlocation", place(e.lat, e.lng)).put("endlocationlatitude", "" + e.lat).put("endlocationlangitude", "" + e.lng)
                            .put("duration", "" + ms(s.time, e.time)).put("AvgSpeed", fmt(avgSpeed(run))).put("MaxSpeed", fmt(maxSpeed(run))));
                    i = j;
                }
                break;
            }
            case "getpoilistByMid": {
                JSONArray pois = data.getJSONArray("pois");
                for (int i = 0; i < pois.length(); i++) {
                    JSONObject p = pois.getJSONObject(i);
                    if (("" + p.getInt("mid")).equals(q.get("mid"))) {
                        out.put(new JSONObject().put("poiname", p.getString("poiname")).put("lat", "" + p.getDouble("lat")).put("lang", "" + p.getDouble("lang")));
                    }
                }
                break;
            }
            case "poihistoryreport": {
                JSONObject poi = find(data.getJSONArray("pois"), "poiname", q.get("poiname"));
                double km = Double.parseDouble(q.get("km").trim());
                List<Point> pts = points(vehicle(q.get("did")), from(q.get("sdate")), to(q.get("edate")), today);
                for (int i = 0; poi != null && i < pts.size(); i++) {
                    if (haversine(pts.get(i).lat, pts.get(i).lng, poi.getDouble("lat"), poi.getDouble("lang")) > km) continue;
                    int j = i;
                    while (j + 1 < pts.size() && haversine(pts.get(j + 1).lat, pts.get(j + 1).lng, poi.getDouble("lat"), poi.getDouble("lang")) <= km) j++;
                    out.put(new JSONObject().put("poiname", poi.getString("poiname")).put("sdate", STOP.format(pts.get(i).time))
                            .put("edate", STOP.format(pts.get(j).time)).put("hold", "" + ms(pts.get(i).time, pts.get(j).time)));
                    i = j;
                }
                break;
            }
            case "getdigitalinput": {
                JSONArray inputs = vehicle(q.get("did")).getJSONArray("inputs");
                for (int i = 0; i < inputs.length(); i++) out.put(new JSONObject().put("inputname", inputs.getString(i)));
                break;
            }
            case "getinputhistoryreport": {
                JSONObject v = vehicle(q.get("did"));
                int input = indexOf(v.getJSONArray("inputs"), q.get("ioreport"));
                List<Point> pts = points(v, from(q.get("fromdate")), to(q.get("todate")), today);
                for (int i = 0; input >= 0 && i < pts.size(); ) {
                    char state = pts.get(i).inputs.charAt(input);
                    int j = i;
                    while (j + 1 < pts.size() && pts.get(j + 1).inputs.charAt(input) == state) j++;
                    int end = Math.min(j + 1, pts.size() - 1);
                    out.put(new JSONObject().put("status", state == '1' ? "ON" : "OFF").put("sdate", STOP.format(pts.get(i).time))
                            .put("edate", STOP.format(pts.get(end).time)).put("hold", "" + ms(pts.get(i).time, pts.get(end).time)));
                    i = j + 1;
                }
                break;
            }
            default:
                return null;
        }
        return out.toString();
    }

    private String geocode(String latlng) throws JSONException {
        String[] ll = latlng.split(",");
        String name = place(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
        JSONArray results = new JSONArray();
        // Each result carries only formatted_address, unlike Google's geocoder, whose results also
        // hold address_components, geometry and types.
        if (name.length() > 0) results.put(new JSONObject().put("formatted_address", name));
        return new JSONObject().put("results", results).put("status", name.length() > 0 ? "OK" : "ZERO_RESULTS").toString();
    }

    /** The name of the nearest place of the data file, "" when it has none. */
    String place(double lat, double lng) throws JSONException {
        JSONArray places = data.getJSONArray("places");
        String best = "";
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double km = haversine(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
            if (km < bestKm) {
                bestKm = km;
                best = p.getString("name");
            }
        }
        return best;
    }

    private JSONObject vehicleRow(JSONObject v, LocalDate today) throws JSONException {
        List<Point> pts = points(v, LocalDateTime.MIN, LocalDateTime.MAX, today);
        Point last = pts.get(pts.size() - 1);
        Point lastMove = null;
        for (Point p : pts) if (p.speed > 0) lastMove = p;
        long hold = last.speed > 0 ? 0 : ms(lastMove != null ? lastMove.time : pts.get(0).time, last.time);
        return new JSONObject().put("location", place(last.lat, last.lng)).put("latlang", last.lat + "," + last.lng)
                .put("speed", fmt(last.speed)).put("ddate", DDATE.format(last.time)).put("dname", v.getString("dname"))
                .put("ac", "" + last.ac).put("ignition", "" + last.ign).put("power", "" + last.pwr).put("did", "" + v.getInt("did"))
                .put("type", v.getString("type")).put("lastmove", lastMove == null ? "" : DDATE.format(lastMove.time))
                .put("Battery", v.getString("battery")).put("holdtime", "" + hold).put("gps", v.getBoolean("gps"));
    }

    private JSONObject playbackRow(Point p) throws JSONException {
        return new JSONObject().put("latitude", "" + p.lat).put("langitude", "" + p.lng).put("speed", fmt(p.speed))
                .put("date", PLAYBACK.format(p.time)).put("ingni", "" + p.ign).put("fuel", "" + p.fuel);
    }

    /** dead: no point today or power off; moving: speed above 0; ideal: ignition on; else stop. */
    String status(JSONObject v, LocalDate today) throws JSONException {
        List<Point> pts = points(v, LocalDateTime.MIN, LocalDateTime.MAX, today);
        Point last = pts.isEmpty() ? null : pts.get(pts.size() - 1);
        if (last == null || !last.time.toLocalDate().equals(today) || !last.pwr) return "dead";
        if (last.speed > 0) return "moving";
        return last.ign ? "ideal" : "stop";
    }

    private List<JSONObject> vehicles(String mid) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("vehicles");
        for (int i = 0; i < all.length(); i++) {
            if (("" + all.getJSONObject(i).getInt("mid")).equals(mid)) list.add(all.getJSONObject(i));
        }
        return list;
    }

    private JSONObject vehicle(String did) throws JSONException {
        return find(data.getJSONArray("vehicles"), "did", did == null ? null : did.trim());
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).get(key).toString().equals(value)) return array.getJSONObject(i);
        }
        return null;
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) if (array.getString(i).equals(value)) return i;
        return -1;
    }

    /** The vehicle's points from..to, oldest first. */
    private static List<Point> points(JSONObject v, LocalDateTime from, LocalDateTime to, LocalDate today) throws JSONException {
        List<Point> list = new ArrayList<Point>();
        JSONArray lines = v.getJSONArray("points");
        for (int i = 0; i < lines.length(); i++) {
            Point p = new Point(lines.getString(i), today);
            if (!p.time.isBefore(from) && !p.time.isAfter(to)) list.add(p);
        }
        list.sort((a, b) -> a.time.compareTo(b.time));
        return list;
    }

    /** A date parameter, with or without a time; a date alone starts at midnight. */
    static LocalDateTime from(String s) {
        s = s.trim();
        if (s.length() <= 10) return LocalDate.parse(s).atStartOfDay();
        return LocalDateTime.parse(s.replace(' ', 'T'));
    }

    /** A date parameter as the end of a range: a date alone, or a time without seconds, takes in its last second. */
    static LocalDateTime to(String s) {
        s = s.trim();
        if (s.length() <= 10) return LocalDate.parse(s).atTime(LocalTime.MAX);
        LocalDateTime t = LocalDateTime.parse(s.replace(' ', 'T'));
        return s.length() <= 16 ? t.plusSeconds(59) : t;
    }

    /** Runs of points at speed 0 lasting 5 minutes or more: {first point, the point it ends at}. */
    static List<int[]> stops(List<Point> pts) {
        List<int[]> stops = new ArrayList<int[]>();
        for (int i = 0; i < pts.size(); i++) {
            if (pts.get(i).speed > 0) continue;
            int j = i;
            while (j + 1 < pts.size() && pts.get(j).speed == 0) j++;
            if (ms(pts.get(i).time, pts.get(j).time) >= STOP_MIN_MS) stops.add(new int[] {i, j});
            i = j;
        }
        return stops;
    }

    /** {drive, idle, stoppage} ms, each interval counted by the state of its earlier point. */
    static long[] times(List<Point> pts) {
        long[] t = new long[3];
        for (int i = 1; i < pts.size(); i++) {
            Point a = pts.get(i - 1);
            t[a.speed > 0 ? 0 : a.ign ? 1 : 2] += ms(a.time, pts.get(i).time);
        }
        return t;
    }

    static double distance(List<Point> pts) {
        double km = 0;
        for (int i = 1; i < pts.size(); i++) km += haversine(pts.get(i - 1), pts.get(i));
        return km;
    }

    static double avgSpeed(List<Point> pts) {
        double sum = 0;
        int n = 0;
        for (Point p : pts) if (p.speed > 0) { sum += p.speed; n++; }
        return n == 0 ? 0 : sum / n;
    }

    static double maxSpeed(List<Point> pts) {
        double max = 0;
        for (Point p : pts) max = Math.max(max, p.speed);
        return max;
    }

    static double haversine(Point a, Point b) {
        return haversine(a.lat, a.lng, b.lat, b.lng);
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static long ms(LocalDateTime a, LocalDateTime b) {
        return Duration.between(a, b).toMillis();
    }

    static String fmt(double d) {
        return String.format(Locale.US, "%.2f", d);
    }
}
