/*
 * Stand-in for the divisions' web services, which cannot be reached here: the ASMX services of all nine divisions
 * (Service.asmx, WebService_V8.asmx, Webservice_V5.asmx, BilashpurRPF_WebService.asmx, RPFMumbai_Webservice_V3.asmx,
 * Portal_WebService.asmx, WebService_V5.asmx, Ratlam's, WebService_V7.asmx), the two admin report pages
 * (MonthlyUserStationReportForAndroid.aspx, ViewDailyAssignReportMobile.aspx), the uploaded files under
 * UploadedFiles/<folder>/ and the Play Store page that the update check reads (/store/apps/details?id=...).
 * Routes on the method name after any ".asmx/" path; GET query, form-encoded or multipart POST alike. State lives in
 * memory, seeded from data.json (system property rpf.data, default stubs/server/data.json); writes come back in
 * later reads. Replies are the raw JSON shapes and ResponseMessage texts the app compares (see shared/APP.md §2).
 */
package railway.rpf.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RpfServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final HttpServer http;
    private final String dataPath;
    private Map<String, Object> data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Set<String>> temp = new HashMap<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final List<Map<String, Object>> chat = new ArrayList<>();
    private final List<Map<String, Object>> coordinates = new ArrayList<>();
    private long nextId = 1;
    private long lastReply;

    private RpfServer(int port, String dataPath) throws IOException {
        this.dataPath = dataPath;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static RpfServer start(int port) {
        try {
            return new RpfServer(port, System.getProperty("rpf.data", "stubs/server/data.json"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops everything written since start and seeds the state from the data file again. */
    public synchronized void reset() throws IOException {
        data = GSON.fromJson(Files.readString(Paths.get(dataPath)), new TypeToken<Map<String, Object>>() {}.getType());
        files.clear();
        temp.clear();
        records.clear();
        chat.clear();
        coordinates.clear();
    }

    public static void main(String[] args) throws Exception {
        RpfServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RPF replacement server at " + server.url() + " (set -Drpf.server=" + server.url() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            if (q >= 0) parseForm(raw.substring(q + 1), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
                else parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/store/apps/details")) {
                send(ex, 200, "text/html; charset=utf-8", storePage(p.getOrDefault("id", "")).getBytes(StandardCharsets.UTF_8));
            } else if (last.endsWith(".aspx")) {
                send(ex, 200, "text/html; charset=utf-8", report(last, p).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("UploadedFiles/")) {
                String name = path.substring(path.indexOf("UploadedFiles/") + 14);
                byte[] file = file(URLDecoder.decode(name, StandardCharsets.UTF_8));
                if (file == null) send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(name), file);
            } else if (path.contains(".asmx/")) {
                String service = path.substring(0, path.indexOf(".asmx/") + 5);
                service = service.substring(service.lastIndexOf('/') + 1);
                String method = path.substring(path.indexOf(".asmx/") + 6).split("/")[0];
                String division = (String) map("services").get(service);
                Object reply = call(method, p, division);
                if (reply == null) send(ex, 404, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastReply = System.currentTimeMillis();
        }
    }

    /** Milliseconds since the last request was answered (waits while one is being answered). */
    public synchronized long quietFor() {
        return System.currentTimeMillis() - lastReply;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- methods

    private static Map<String, Object> rm(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseMessage", text);
        return m;
    }

    private static Map<String, Object> table(String key, List<Map<String, Object>> rows, String noData) {
        if (rows.isEmpty()) return rm(noData);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, rows);
        return m;
    }

    private Object call(String method, Map<String, String> p, String division) {
        String uid = id(p.getOrDefault("SuperUserID", p.getOrDefault("UserID", "")));
        Map<String, Object> officer = officer(uid);
        switch (method) {
            case "User_Login": return login(p.getOrDefault("Username", ""), p.getOrDefault("Password", ""), p.getOrDefault("AndroidDeviceID", ""), division);
            case "Get_Banner": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object image : list("banners")) rows.add(row("Image", image));
                return table("Table", rows, "No Data Found");
            }
            case "CheckUserRoute_New3": return checkUserRoute(officer);
            case "ResetDutyBeats": {
                if (officer == null || officer.get("RID") == null) return rm("Please Set the route");
                clearTemp(uid);
                officer.put("RID", null);
                officer.put("PatrolStatus", "");
                return rm("Successfully Deleted");
            }
            case "UserLogout": {
                if (officer == null) return rm("Invalid");
                officer.put("DeviceID", "");
                return rm("User Logout");
            }
            case "GetRoute": return getRoute(p.getOrDefault("PSID", ""), officer, p.getOrDefault("CategoryID", ""));
            case "SetRouteSuper_New_2": return setRoute(p.getOrDefault("SetRoute", ""), p.getOrDefault("SetPatrollingStatus", ""));
            case "GetCurrentDutyBeats_New": return platformBeats(uid, id(p.getOrDefault("RID", "")));
            case "DeleteTempStartEndPointPatrolling": {
                if (officer == null) return rm("Invalid");
                temp.keySet().removeIf(k -> k.startsWith("P|" + uid + "|"));
                return rm("Successfully Deleted");
            }
            case "Set_Patrolling_Status": {
                if (officer == null) return rm("Invalid");
                officer.put("PatrolStatus", p.getOrDefault("Type", ""));
                Map<String, Object> r = record("Status", officer, null, p);
                r.put("Status", p.getOrDefault("Type", ""));
                return rm("Successfully Inserted");
            }
            case "Set_StartEndPointPatrolling_3": return platformAttendance(officer, p, division);
            case "GetCurrentDutyBeats_New2": return trainBeats(uid, id(p.getOrDefault("RID", "")), p.getOrDefault("Type", ""));
            case "DeleteTempScanQRCodeSuper_2": {
                if (officer == null) return rm("Invalid");
                return rm("Successfully Deleted");
            }
            case "SetScanQRCodeSuper3": return trainAttendance(officer, p);
            case "DeleteBothTemp": {
                if (officer == null) return rm("Invalid");
                temp.keySet().removeIf(k -> k.startsWith("T|" + uid + "|"));
                return rm("Successfully Deleted");
            }
            case "Get_SpecialDriveData": return specialDrives(officer);
            case "Set_SpecialDriveAttendance": return specialAttendance(officer, p);
            case "Get_UserTask": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> t : maps("tasks"))
                    if (id(t.get("SuperUserID")).equals(uid) && !"Completed".equals(t.get("Status")))
                        rows.add(row("UserOfficeWorkDetailID", t.get("UserOfficeWorkDetailID"), "CrimePointName", t.get("CrimePointName")));
                return table("Table", rows, "Data Not Found");
            }
            case "Set_UserTask": return setTasks(p);
            case "GetTrainingDetail": return training(officer, p);
            case "Get_Tutorial": {
                List<Map<String, Object>> rows = new ArrayList<>(maps("tutorial"));
                return table("Table", rows, "MumOLD".equals(division) ? "Data Not Found" : "No Data Found");
            }
            case "Set_GroupChat": return setChat(officer, p, division);
            case "Get_GroupChat": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> m : chat) if (division == null || division.equals(m.get("Division"))) rows.add(m);
                return table("Table", strip(rows, "Division"), "No Data Found");
            }
            case "NotificationData":
            case "GetNotification": return table("Table", maps("notices"), "Data Not Found");
            case "getScanQRCodeDetail": return history(uid, "Train", p);
            case "getStartEndPointPatrollingDetail": return history(uid, "Platform", p);
            case "getStartEndPointPatrollingMAPDetail": return mapRows(id(p.getOrDefault("PSID", "")), p.getOrDefault("StartDate", ""));
            case "Set_StartEndPointPatrolling_4": return skip(officer, p);
            case "SetSuperUserCoordinateDetail":
            case "Set_UserLocationData": {
                if (officer == null) return rm("Invalid");
                Map<String, Object> c = row("SuperUserID", officer.get("SuperUserID"), "OfficerName", officer.get("OfficerName"),
                        "PSID", officer.get("PSID"), "Latitude", p.getOrDefault("Latitude", ""), "Longitude", p.getOrDefault("Longitude", ""),
                        "Address", p.getOrDefault("Address", ""), "DateTime", LocalDateTime.now().format(STAMP));
                c.put("At", LocalDateTime.now().toString());
                coordinates.add(c);
                return rm(method.equals("Set_UserLocationData") ? "Insert Successfully" : "Successfully Inserted");
            }
            case "DeleteLast4DaysSuperUserCoordinatesDetailData": {
                LocalDateTime limit = LocalDateTime.now().minusDays(4);
                coordinates.removeIf(c -> LocalDateTime.parse((String) c.get("At")).isBefore(limit));
                return rm("Successfully Deleted");
            }
            case "SetBeatPointCoordinates":
            case "Set_BeatPoint": {
                Map<String, Object> beat = beat(id(p.getOrDefault("DutyBeatsID", "")));
                if (beat == null) return rm("Invalid");
                beat.put("Latitude", p.getOrDefault("Latitude", ""));
                beat.put("Longitude", p.getOrDefault("Longitude", ""));
                beat.put("Range", p.getOrDefault("Range", ""));
                return rm(method.equals("Set_BeatPoint") ? "Updated Successfully" : "Successfully Updated");
            }
            default: return null;
        }
    }

    private Object login(String user, String password, String device, String division) {
        for (Map<String, Object> o : maps("officers")) {
            String d = String.valueOf(o.getOrDefault("Division", ""));
            if (!o.get("UserName").equals(user) || !(division == null || d.isEmpty() || d.equals(division))) continue;
            if (!o.get("Password").equals(password)) break;
            if (Boolean.FALSE.equals(o.get("Allowed"))) return rm("Admin has not allowed the Permission");
            o.put("DeviceID", device);
            Map<String, Object> category = category(o.get("CategoryID"));
            return table("Table", List.of(row("SuperUserID", o.get("SuperUserID"), "OfficerName", o.get("OfficerName"),
                    "MobileNo", o.get("MobileNo"), "DesignationName", o.get("DesignationName"),
                    "CategoryID", o.get("CategoryID"), "CategoryName", category == null ? null : category.get("CategoryName"))), "");
        }
        return rm("Invalid UserName and Password !");
    }

    private Object checkUserRoute(Map<String, Object> o) {
        if (o == null) return rm("Invalid");
        if (Boolean.FALSE.equals(o.get("Active"))) return rm("InActive User");
        String type = String.valueOf(o.getOrDefault("DutyType", ""));
        if (type.isEmpty()) return rm("No Duty Assigned");
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> route = route(id(o.get("RID")));
        Map<String, Object> category = category(o.get("CategoryID"));
        boolean started = String.valueOf(o.getOrDefault("StartedOn", "")).equals(LocalDate.now().toString());
        if (route == null) {
            r.put("Status", started ? "Old" : "New");
            r.put("ResponseMessage", "Not Set Route&&Type=" + type);
            r.put("Tutorial", o.getOrDefault("AllowTutorial", "No"));
        }
        r.put("RID", route == null ? "" : route.get("RID"));
        r.put("Route", route == null ? "" : route.get("Route"));
        r.put("AllowTutorial", o.getOrDefault("AllowTutorial", "No"));
        r.put("PedoMeterPatrolling", o.getOrDefault("PedoMeterPatrolling", "No"));
        r.put("QRCodePatrolling", o.getOrDefault("QRCodePatrolling", "Yes"));
        r.put("CategoryID", o.get("CategoryID"));
        r.put("CategoryName", category == null ? null : category.get("CategoryName"));
        StringBuilder ps = new StringBuilder();
        for (Object psid : (List<?>) o.get("Stations")) {
            Map<String, Object> s = station(id(psid));
            if (s != null) ps.append(ps.length() == 0 ? "" : "@").append(id(psid)).append('~').append(s.get("PSName")).append('~').append(s.get("PlateType"));
        }
        r.put("UserPS", ps.toString());
        r.put("UserStatus", "Active");
        r.put("LatLongStatus", o.getOrDefault("LatLongStatus", ""));
        r.put("AutoRefreshingStatus", o.getOrDefault("AutoRefreshingStatus", "No"));
        r.put("AutoRefreshingTime", o.getOrDefault("AutoRefreshingTime", "5"));
        r.put("UserDutyStatus", o.getOrDefault("PatrolStatus", ""));
        r.put("DeleteDataStatus", coordinates.stream().anyMatch(c -> LocalDateTime.parse((String) c.get("At")).isBefore(LocalDateTime.now().minusDays(4))) ? "False" : "True");
        return table(route == null ? "Table1" : "Table", List.of(r), "");
    }

    private Object getRoute(String psid, Map<String, Object> o, String categoryId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> shift = null;
        if (o != null) for (Map<String, Object> s : maps("shifts")) if (id(s.get("ShiftID")).equals(id(o.get("ShiftID")))) shift = s;
        for (Map<String, Object> r : maps("routes"))
            if (o != null && id(r.get("PSID")).equals(id(psid)) && id(r.get("CategoryID")).equals(id(categoryId)))
                rows.add(row("RID", r.get("RID"), "Route", r.get("Route"),
                        "ShiftID", shift == null ? null : shift.get("ShiftID"), "ShiftName", shift == null ? null : shift.get("ShiftName")));
        return table("Table", rows, "Data Not Found");
    }

    private Object setRoute(String setRoute, String status) {
        String[] a = setRoute.split("~");
        String[] b = status.split("~");
        if (a.length < 3 || b.length < 4) return rm("Invalid");
        Map<String, Object> o = officer(id(a[1]));
        Map<String, Object> route = route(id(a[2]));
        if (o == null || route == null || !id(route.get("PSID")).equals(id(b[2]))) return rm("Invalid");
        if (id(a[2]).equals(id(o.get("RID"))) && "START".equals(o.get("PatrolStatus"))) return rm("Route Assigned");
        o.put("RID", route.get("RID"));
        o.put("PSID", route.get("PSID"));
        o.put("PatrolStatus", b[1]);
        o.put("StartedAt", (double) System.currentTimeMillis());
        o.put("StartedOn", LocalDate.now().toString());
        return rm("Successfully Inserted");
    }

    private Object platformBeats(String uid, String rid) {
        Map<String, Object> route = route(rid);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (officer(uid) != null && route != null) {
            Set<String> done = temp.getOrDefault("P|" + uid + "|" + rid, Set.of());
            for (Object b : (List<?>) route.get("Beats")) {
                Map<String, Object> beat = beat(id(b));
                if (beat != null && !done.contains(id(b)))
                    rows.add(row("DutyBeatsID", beat.get("DutyBeatsID"), "DutyBeatsName", beat.get("DutyBeatsName"), "Route", route.get("Route"),
                            "Meters", beat.getOrDefault("Meters", ""), "ScanQRCodeStatus", beat.getOrDefault("ScanQRCodeStatus", "Yes"),
                            "ScanExtra", beat.getOrDefault("ScanExtra", "")));
            }
        }
        return table("Table", rows, "Data Not Found");
    }

    /** Time gates of a beat, counted in minutes from the officer's route start: OpenMin, CloseMin, GapMin. */
    private String gate(Map<String, Object> o, Map<String, Object> beat, boolean withAfter) {
        double elapsed = (System.currentTimeMillis() - ((Number) o.getOrDefault("StartedAt", 0.0)).doubleValue()) / 60000.0;
        if (beat.get("OpenMin") != null && elapsed < ((Number) beat.get("OpenMin")).doubleValue()) return "Cannot scan before time";
        if (withAfter && beat.get("CloseMin") != null && elapsed > ((Number) beat.get("CloseMin")).doubleValue()) return "Cannot scan after time";
        if (beat.get("GapMin") != null) {
            LocalDateTime limit = LocalDateTime.now().minusMinutes(((Number) beat.get("GapMin")).longValue());
            for (Map<String, Object> r : records)
                if (r.get("SuperUserID").equals(o.get("SuperUserID")) && id(r.get("DutyBeatsID")).equals(id(beat.get("DutyBeatsID")))
                        && LocalDateTime.parse((String) r.get("At")).isAfter(limit)) return "Insert attendance after 30 minute";
        }
        return null;
    }

    private Object platformAttendance(Map<String, Object> o, Map<String, String> p, String division) {
        Map<String, Object> beat = beat(id(p.getOrDefault("DutyBeatsID", "")));
        Map<String, Object> route = route(id(o == null ? null : o.get("RID")));
        if (beat == null || route == null || !((List<?>) route.get("Beats")).stream().anyMatch(b -> id(b).equals(id(beat.get("DutyBeatsID"))))) return rm("Invalid");
        String refusal = gate(o, beat, !"MumOLD".equals(division));
        if (refusal != null) return rm(refusal);
        Map<String, Object> r = record("Platform", o, beat, p);
        r.put("Photo", save("StartEndPointPatrolling", "SEP_" + r.get("ID"), p.get("Image"), ".png"));
        temp.computeIfAbsent("P|" + id(o.get("SuperUserID")) + "|" + id(o.get("RID")), k -> new HashSet<>()).add(id(beat.get("DutyBeatsID")));
        return rm("Successfully Inserted");
    }

    private Object trainBeats(String uid, String rid, String type) {
        Map<String, Object> route = route(rid);
        Map<String, Object> o = officer(uid);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (o != null && route != null) {
            List<Object> beats = new ArrayList<>((List<?>) route.get("Beats"));
            if (type.equals("Return")) java.util.Collections.reverse(beats);
            Set<String> start = temp.getOrDefault("T|" + uid + "|" + rid + "|Start", Set.of());
            Set<String> back = temp.getOrDefault("T|" + uid + "|" + rid + "|Return", Set.of());
            Set<String> done = type.equals("Return") ? back : start;
            for (Object b : beats) {
                Map<String, Object> beat = beat(id(b));
                if (beat == null || done.contains(id(b))) continue;
                rows.add(row("TotalSlot", 2 * beats.size(), "RemainingSlot", 2 * beats.size() - start.size() - back.size(),
                        "DutyBeatsID", beat.get("DutyBeatsID"), "DutyBeatsName", beat.get("DutyBeatsName"),
                        "SlotDetails", beat.getOrDefault("SlotDetails", "Slot 1"), "ShowTimings", beat.getOrDefault("ShowTimings", "Yes"),
                        "Status", gate(o, beat, false) == null ? "Yes" : "No", "ScanExtra", beat.getOrDefault("ScanExtra", ""),
                        "ScanQRCodeStatus", beat.getOrDefault("ScanQRCodeStatus", "Yes"), "Meters", beat.getOrDefault("Meters", "")));
            }
        }
        return table("Table1", rows, "Data Not Found");
    }

    private Object trainAttendance(Map<String, Object> o, Map<String, String> p) {
        Map<String, Object> beat = beat(id(p.getOrDefault("DutyBeatsID", "")));
        Map<String, Object> route = route(id(p.getOrDefault("RID", "")));
        if (o == null || beat == null || route == null || !((List<?>) route.get("Beats")).stream().anyMatch(b -> id(b).equals(id(beat.get("DutyBeatsID")))))
            return rm("Invalid");
        String refusal = gate(o, beat, false);
        if (refusal != null) return rm(refusal);
        String rid = id(route.get("RID"));
        String uid = id(o.get("SuperUserID"));
        String dir = temp.getOrDefault("T|" + uid + "|" + rid + "|Start", Set.of()).size() < ((List<?>) route.get("Beats")).size() ? "Start" : "Return";
        Map<String, Object> r = record("Train", o, beat, p);
        r.put("Photo", save("PatrollingReport", "QR_" + r.get("ID"), p.get("FileName"), ".png"));
        for (String k : new String[]{"SCQRCode", "StepWalking", "Meters", "Padometer", "PhaseType", "TotalDistance", "Remark"}) r.put(k, p.getOrDefault(k, ""));
        temp.computeIfAbsent("T|" + uid + "|" + rid + "|" + dir, k -> new HashSet<>()).add(id(beat.get("DutyBeatsID")));
        return rm("SuccessFully Inserted");
    }

    private Object specialDrives(Map<String, Object> o) {
        if (o == null) return rm("No Data Found");
        List<Map<String, Object>> rows = new ArrayList<>();
        boolean active = false;
        for (Map<String, Object> d : maps("specialDrives")) {
            if (!Boolean.TRUE.equals(d.get("Active"))) continue;
            active = true;
            boolean done = records.stream().anyMatch(r -> "Special".equals(r.get("Kind")) && r.get("SuperUserID").equals(o.get("SuperUserID"))
                    && id(r.get("SetSpecialDriveID")).equals(id(d.get("SetSpecialDriveID"))));
            if (!done) rows.add(row("SpecialDriveMasterID", d.get("SpecialDriveMasterID"), "SetSpecialDriveID", d.get("SetSpecialDriveID"), "SpecialDriveName", d.get("SpecialDriveName")));
        }
        return active ? table("Table", rows, "No Data Found") : rm("Alert Deactive");
    }

    private Object specialAttendance(Map<String, Object> o, Map<String, String> p) {
        Map<String, Object> drive = null;
        for (Map<String, Object> d : maps("specialDrives")) if (id(d.get("SetSpecialDriveID")).equals(id(p.getOrDefault("SetSpecialDriveID", "")))) drive = d;
        if (o == null || drive == null) return rm("Invalid");
        if (!Boolean.TRUE.equals(drive.get("Active"))) return rm("Cannot scan before time");
        Map<String, Object> r = record("Special", o, null, p);
        r.put("DutyBeatsName", drive.get("SpecialDriveName"));
        r.put("SetSpecialDriveID", drive.get("SetSpecialDriveID"));
        r.put("Photo", save("PatrollingReport", "SD_" + r.get("ID"), p.get("FileName"), ".png"));
        return rm("SuccessFully Inserted");
    }

    private Object setTasks(Map<String, String> p) {
        int done = 0;
        for (String entry : p.getOrDefault("TaskStr", "").split("@")) {
            String[] f = entry.split("~", 3);
            for (Map<String, Object> t : maps("tasks")) {
                if (f.length < 2 || !id(t.get("UserOfficeWorkDetailID")).equals(id(f[0]))) continue;
                t.put("Status", f[1]);
                Map<String, Object> r = record("Task", officer(id(t.get("SuperUserID"))), null, p);
                r.put("DutyBeatsName", t.get("CrimePointName"));
                r.put("Description", p.getOrDefault("Description", ""));
                r.put("Photo", save("Task", "TK_" + r.get("ID"), f.length > 2 ? f[2] : null, ".png"));
                done++;
            }
        }
        return rm(done > 0 ? "Successfully Inserted" : "Invalid");
    }

    private Object training(Map<String, Object> o, Map<String, String> p) {
        if ("Read".equals(p.get("Status"))) {
            for (Map<String, Object> t : maps("trainings"))
                if (id(t.get("UserTrainingDetailID")).equals(id(p.getOrDefault("UserTrainingDetailID", "")))) {
                    t.put("ReadStatus", "Read");
                    return rm("Successfully Updated");
                }
            return rm("Invalid");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        if (o != null) for (Map<String, Object> t : maps("trainings")) {
            List<?> who = (List<?>) t.get("SuperUserIDs");
            if (who == null || who.stream().anyMatch(w -> id(w).equals(id(o.get("SuperUserID"))))) rows.add(t);
        }
        return table("Table", strip(rows, "SuperUserIDs"), "Data Not Found");
    }

    private Object setChat(Map<String, Object> o, Map<String, String> p, String division) {
        String type = p.getOrDefault("Type", "");
        if (o == null || !List.of("Text", "Image", "Audio").contains(type)) return rm("Invalid");
        long chatId = nextId++;
        String message = type.equals("Text") ? p.getOrDefault("Message", "")
                : save("GroupChat", "GC_" + chatId, p.get("Message"), type.equals("Image") ? ".png" : ".wav");
        chat.add(row("GroupChatID", chatId, "SuperUserID", o.get("SuperUserID"), "OfficerName", o.get("OfficerName"),
                "UserType", o.get("DesignationName"), "Type", type, "Message", message, "EntryDate", LocalDateTime.now().format(ISO),
                "Division", division == null ? o.getOrDefault("Division", "") : division));
        return rm("Successfully Send");
    }

    private Object history(String uid, String kind, Map<String, String> p) {
        LocalDate from = day(p.getOrDefault("StartDate", ""), LocalDate.MIN);
        LocalDate to = day(p.getOrDefault("EndDate", ""), LocalDate.MAX);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : records) {
            LocalDate d = LocalDateTime.parse((String) r.get("At")).toLocalDate();
            boolean platform = kind.equals("Platform") && ("Platform".equals(r.get("Kind")) || "Skip".equals(r.get("Kind")));
            if (id(r.get("SuperUserID")).equals(uid) && (platform || kind.equals(r.get("Kind"))) && !d.isBefore(from) && !d.isAfter(to)) rows.add(r);
        }
        return table("Table", strip(rows, "At"), "No Data Found");
    }

    private Object mapRows(String psid, String date) {
        LocalDate d = day(date, LocalDate.now());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : records)
            if ("Platform".equals(r.get("Kind")) && id(r.get("PSID")).equals(psid) && !"".equals(r.get("Latitude")) && !"".equals(r.get("Longitude")) && LocalDateTime.parse((String) r.get("At")).toLocalDate().equals(d)) rows.add(r);
        for (Map<String, Object> c : coordinates)
            if (id(c.get("PSID")).equals(psid) && LocalDateTime.parse((String) c.get("At")).toLocalDate().equals(d)) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("Name", "Live location");
                m.put("DutyBeatsName", "Live location");
                m.put("Photo", "");
                m.put("RangeStatus", "Live location");
                rows.add(m);
            }
        return table("Table", strip(rows, "At"), "No Data Found");
    }

    private Object skip(Map<String, Object> o, Map<String, String> p) {
        if (o == null || o.get("RID") == null) return rm("Invalid");
        int n = 0;
        for (String beatId : p.getOrDefault("strDutyBeatsID", "").split("~")) {
            Map<String, Object> beat = beat(id(beatId));
            if (beat == null) continue;
            Map<String, Object> r = record("Skip", o, beat, p);
            r.put("Status", "Skip");
            r.put("Description", p.getOrDefault("Description", ""));
            r.put("RangeStatus", "Skipped");
            temp.computeIfAbsent("P|" + id(o.get("SuperUserID")) + "|" + id(o.get("RID")), k -> new HashSet<>()).add(id(beat.get("DutyBeatsID")));
            n++;
        }
        return rm(n > 0 ? "Successfully Inserted" : "Invalid");
    }

    /** One stored row: attendance, scans, skips, tasks, drives and status changes all land here. */
    private Map<String, Object> record(String kind, Map<String, Object> o, Map<String, Object> beat, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        LocalDateTime now = LocalDateTime.now();
        r.put("ID", nextId++);
        r.put("Kind", kind);
        r.put("SuperUserID", o == null ? null : o.get("SuperUserID"));
        r.put("OfficerName", o == null ? null : o.get("OfficerName"));
        r.put("PSID", o == null ? null : o.get("PSID"));
        r.put("RID", o == null ? null : o.get("RID"));
        r.put("DutyBeatsID", beat == null ? "" : beat.get("DutyBeatsID"));
        r.put("DutyBeatsName", beat == null ? "" : beat.get("DutyBeatsName"));
        r.put("Name", beat == null ? "" : beat.get("DutyBeatsName"));
        r.put("Latitude", p.getOrDefault("Latitude", ""));
        r.put("Longitude", p.getOrDefault("Longitude", ""));
        r.put("Address", p.getOrDefault("Address", ""));
        r.put("RangeStatus", beat == null ? "" : range(beat, p.getOrDefault("Latitude", ""), p.getOrDefault("Longitude", "")));
        r.put("Photo", "");
        r.put("Status", "Present");
        r.put("DateTime", now.format(STAMP));
        r.put("EntryDate", now.format(ISO));
        r.put("At", now.toString());
        records.add(r);
        return r;
    }

    private static String range(Map<String, Object> beat, String lat, String lon) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(String.valueOf(beat.get("Latitude"))));
            double la2 = Math.toRadians(Double.parseDouble(lat));
            double dLon = Math.toRadians(Double.parseDouble(lon) - Double.parseDouble(String.valueOf(beat.get("Longitude"))));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
            double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
            return metres <= Double.parseDouble(String.valueOf(beat.get("Range"))) ? "In Range" : "Out of Range";
        } catch (RuntimeException e) {
            return "Out of Range";
        }
    }

    // ---------------------------------------------------------------- pages and files

    private String storePage(String appId) {
        String v = String.valueOf(data.get("appVersion"));
        return "<!DOCTYPE html><html><head><title>RPF - Apps on Google Play</title></head><body><h1>RPF</h1><p>" + esc(appId) + "</p>"
                + "<div class=\"hAyfc\">Current Version <span class=\"htlgb\"><div itemprop=\"softwareVersion\">" + esc(v) + "</div></span></div>"
                + "</body></html>";
    }

    private String report(String page, Map<String, String> p) {
        Map<String, Object> o = null;
        for (Map<String, Object> c : maps("officers"))
            if (c.get("Password").equals(p.getOrDefault("Password", "")) && (c.get("UserName").equals(p.getOrDefault("UserName", ""))
                    || id(c.get("SuperUserID")).equals(id(p.getOrDefault("SuperUserID", ""))))) o = c;
        boolean monthly = page.startsWith("Monthly");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(monthly ? "Monthly User Station Report" : "Daily Assign Report").append("</title></head><body><h2>")
                .append(monthly ? "Monthly User Station Report" : "Daily Assign Report").append("</h2>");
        if (o == null) return h.append("<p>Invalid UserName and Password !</p></body></html>").toString();
        LocalDate d = day(p.getOrDefault("Date", p.getOrDefault("StartDate", "")), LocalDate.now());
        Set<String> stations = new HashSet<>();
        if (p.containsKey("PSID")) stations.add(id(p.get("PSID")));
        else for (Object s : (List<?>) o.get("Stations")) stations.add(id(s));
        h.append("<p>").append(esc(String.valueOf(o.get("OfficerName")))).append(" (").append(esc(String.valueOf(o.get("DesignationName"))))
                .append("), ").append(monthly ? d.getMonth() + " " + d.getYear() : d.format(DAY)).append("</p>");
        if (!monthly) {
            h.append("<table border=\"1\"><tr><th>Officer</th><th>Duty</th><th>Route</th><th>Status</th></tr>");
            for (Map<String, Object> c : maps("officers")) {
                if (!((List<?>) c.get("Stations")).stream().anyMatch(s -> stations.contains(id(s)))) continue;
                Map<String, Object> route = route(id(c.get("RID")));
                h.append("<tr><td>").append(esc(String.valueOf(c.get("OfficerName")))).append("</td><td>").append(esc(String.valueOf(c.getOrDefault("DutyType", ""))))
                        .append("</td><td>").append(route == null ? "Not Set Route" : esc(String.valueOf(route.get("Route"))))
                        .append("</td><td>").append(esc(String.valueOf(c.getOrDefault("PatrolStatus", "")))).append("</td></tr>");
            }
            h.append("</table>");
        }
        h.append("<table border=\"1\"><tr><th>Date</th><th>Officer</th><th>Kind</th><th>Beat</th><th>Range</th><th>Address</th></tr>");
        int n = 0;
        for (Map<String, Object> r : records) {
            LocalDate rd = LocalDateTime.parse((String) r.get("At")).toLocalDate();
            if (!stations.contains(id(r.get("PSID"))) || (monthly ? !rd.withDayOfMonth(1).equals(d.withDayOfMonth(1)) : !rd.equals(d))) continue;
            n++;
            h.append("<tr><td>").append(r.get("DateTime")).append("</td><td>").append(esc(String.valueOf(r.get("OfficerName")))).append("</td><td>")
                    .append(r.get("Kind")).append("</td><td>").append(esc(String.valueOf(r.get("DutyBeatsName")))).append("</td><td>")
                    .append(r.get("RangeStatus")).append("</td><td>").append(esc(String.valueOf(r.get("Address")))).append("</td></tr>");
        }
        if (n == 0) h.append("<tr><td colspan=\"6\">No Data Found</td></tr>");
        return h.append("</table></body></html>").toString();
    }

    private String save(String folder, String name, String b64, String ext) {
        if (b64 == null || b64.isEmpty()) return "";
        files.put(folder + "/" + name + ext, Base64.getMimeDecoder().decode(b64));
        return name + ext;
    }

    /** Uploaded files, then placeholders for the names the data file lists (a solid PNG, a one-page PDF, a stub video). */
    private byte[] file(String name) throws IOException {
        if (files.containsKey(name)) return files.get(name);
        String fileName = name.substring(name.lastIndexOf('/') + 1);
        if (fileName.isEmpty() || !GSON.toJson(data).contains("\"" + fileName + "\"")) return null;
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png") || ext.equals("jpg")) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            int colour = 0x1565C0 + (fileName.hashCode() & 0x3F3F3F);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, colour);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (ext.equals("pdf")) {
            String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
            return pdf.getBytes(StandardCharsets.ISO_8859_1);
        }
        return ("placeholder " + fileName).getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    }

    // ---------------------------------------------------------------- data helpers

    /** An id as the app sends or stores it: "12", "12.0" and 12 are the same id. */
    static String id(Object v) {
        return v == null ? "" : String.valueOf(v).trim().split("\\.")[0];
    }

    private static LocalDate day(String s, LocalDate fallback) {
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("d-M-yyyy"));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Map<String, Object>> strip(List<Map<String, Object>> rows, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> m = new LinkedHashMap<>(r);
            m.remove(key);
            out.add(m);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(String key) {
        return (Map<String, Object>) data.getOrDefault(key, new HashMap<>());
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        return (List<Object>) data.getOrDefault(key, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> maps(String key) {
        return (List<Map<String, Object>>) (List<?>) list(key);
    }

    private Map<String, Object> find(String key, String field, String id) {
        for (Map<String, Object> m : maps(key)) if (!id.isEmpty() && id(m.get(field)).equals(id)) return m;
        return null;
    }

    private Map<String, Object> officer(String id) { return find("officers", "SuperUserID", id); }
    private Map<String, Object> route(String id) { return find("routes", "RID", id); }
    private Map<String, Object> beat(String id) { return find("beats", "DutyBeatsID", id); }
    private Map<String, Object> station(String id) { return find("stations", "PSID", id); }
    private Map<String, Object> category(Object id) { return find("categories", "CategoryID", id(id)); }

    private void clearTemp(String uid) {
        temp.keySet().removeIf(k -> k.startsWith("P|" + uid + "|") || k.startsWith("T|" + uid + "|"));
    }
}
