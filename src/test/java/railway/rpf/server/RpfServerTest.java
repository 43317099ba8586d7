package railway.rpf.server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RpfServerTest {
    static RpfServer server;

    @BeforeClass
    public static void up() {
        server = RpfServer.start(0);
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(server.url() + path).openConnection());
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(c);
    }

    static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loginChecksUserPasswordAndDivision() throws Exception {
        String ok = get("/Service.asmx/User_Login?Username=agra1&Password=agra%40123&AndroidDeviceID=t");
        assertTrue(ok, ok.startsWith("{\"Table\":[{\"SuperUserID\":101,") && ok.contains("\"CategoryName\":\"Station\""));
        assertEquals("{\"ResponseMessage\":\"Invalid UserName and Password !\"}", get("/Service.asmx/User_Login?Username=agra1&Password=x&AndroidDeviceID=t"));
        assertEquals("{\"ResponseMessage\":\"Invalid UserName and Password !\"}", get("/Service.asmx/User_Login?Username=nobody&Password=x&AndroidDeviceID=t"));
        assertEquals("{\"ResponseMessage\":\"Invalid UserName and Password !\"}", get("/WebService_V8.asmx/User_Login?Username=agra1&Password=agra%40123&AndroidDeviceID=t"));
        assertEquals("{\"ResponseMessage\":\"Admin has not allowed the Permission\"}", get("/Service.asmx/User_Login?Username=blocked&Password=blocked%40123&AndroidDeviceID=t"));
    }

    @Test
    public void routingByMethodNameUnderAnyAsmxPath() throws Exception {
        for (String base : new String[]{"/Service.asmx/", "/RPF@dm!n//WebService_V7.asmx/", "/x/y/Whatever.asmx/"}) {
            assertTrue(get(base + "Get_Banner").startsWith("{\"Table\":[{\"Image\":\"banner_safety.png\"}"));
            assertEquals("{\"ResponseMessage\":\"No Duty Assigned\"}", get(base + "CheckUserRoute_New3?SuperUserID=1004"));
        }
        assertTrue(get("/UploadedFiles//Banner/banner_safety.png").contains("PNG"));
        assertTrue(get("/store/apps/details?id=railway.rpf&hl=en").contains("<div itemprop=\"softwareVersion\">1.0</div>"));
    }

    @Test
    public void writesComeBackInReadsAndNoDataNeverEmptyTable() throws Exception {
        String a = "/Portal_WebService.asmx/";
        assertEquals("{\"ResponseMessage\":\"No Data Found\"}", get(a + "Get_GroupChat"));
        assertEquals("{\"ResponseMessage\":\"No Data Found\"}", post(a + "getStartEndPointPatrollingDetail", "SuperUserID=601&StartDate=01-01-2000&EndDate=01-01-2100"));
        assertTrue(get(a + "CheckUserRoute_New3?SuperUserID=601").contains("\"ResponseMessage\":\"Not Set Route&&Type=Shift\""));
        assertEquals("{\"ResponseMessage\":\"Successfully Inserted\"}", post(a + "SetRouteSuper_New_2", "SetRoute=1~601~1&SetPatrollingStatus=601~START~1~1"));
        assertTrue(get(a + "CheckUserRoute_New3?SuperUserID=601").startsWith("{\"Table\":[{\"RID\":1,\"Route\":\"Platform Round\""));
        assertEquals("{\"ResponseMessage\":\"Successfully Inserted\"}", post(a + "Set_StartEndPointPatrolling_3",
                "SuperUserID=601&DutyBeatsID=11&Latitude=23.0225&Longitude=72.5714&Address=PF1&Status=&Image=iVBORw0K%0AGgo%3D&ShiftID=1"));
        String beats = get(a + "GetCurrentDutyBeats_New?SuperUserID=601&RID=1&Type=&Category=Station");
        assertTrue(beats, !beats.contains("PF-1 Entry") && beats.contains("PF-2 Foot Over Bridge"));
        String history = get(a + "getStartEndPointPatrollingDetail?SuperUserID=601&StartDate=01-01-2000&EndDate=01-01-2100");
        assertTrue(history, history.contains("\"DutyBeatsName\":\"PF-1 Entry\"") && history.contains("\"RangeStatus\":\"In Range\""));
        assertTrue(get(a + "getStartEndPointPatrollingMAPDetail?PSID=1&StartDate=" + java.time.LocalDate.now().format(RpfServer.DAY)).contains("Rahul Shinde"));
        assertEquals("{\"ResponseMessage\":\"Successfully Send\"}", post(a + "Set_GroupChat", "SuperUserID=601&Type=Text&Message=Hello"));
        assertTrue(get(a + "Get_GroupChat").contains("\"Message\":\"Hello\""));
        assertEquals("{\"ResponseMessage\":\"Successfully Inserted\"}", post(a + "SetRouteSuper_New_2", "SetRoute=2~602~4&SetPatrollingStatus=602~START~2~4"));
        assertEquals("{\"ResponseMessage\":\"Cannot scan before time\"}", post(a + "SetScanQRCodeSuper3", "SuperUserID=602&DutyBeatsID=23&RID=4&FileName="));
    }
}
