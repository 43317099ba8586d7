package railway.rpf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import railway.rpf.server.RpfServer;

/** Starts the replacement server once per class loader and points the app's URL holders at it (rpf.server). */
public class TestServer {
    public static RpfServer server;

    private static Object app;

    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static volatile String slow;

    public static synchronized String start() {
        if (server == null) {
            server = RpfServer.start(0);
            recordRequests();
        }
        System.setProperty("rpf.server", server.url());
        if (RuntimeEnvironment.getApplication() != app) {
            app = RuntimeEnvironment.getApplication();
            settle();
        }
        return server.url();
    }

    /**
     * A new test: lets the replies to an earlier test's screens arrive (until the server has been quiet for
     * a quarter second, at most 5 s) and run, then forgets the toasts, dialogs and screens they showed.
     */
    private static void settle() {
        for (int i = 0; i < 100 && server.quietFor() < 250; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Idles the main looper (Retrofit posts its callbacks there) until done, or fails after about 30 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        Assert.fail("no reply from the replacement server within 30 s");
    }

    /**
     * Lets a screen's polling run four steps with the replies to method held back 0.3 s each, running the main
     * looper once a step, and gives the most such requests that one step brought: one per reply handled.
     */
    public static int mostRequestsPerStep(String method) {
        int most = 0;
        slow = method;
        try {
            for (int step = 0; step < 4; step++) {
                int before = count(method);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
                most = Math.max(most, count(method) - before);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            slow = null;
        }
        return most;
    }

    private static int count(String method) {
        int n = 0;
        for (String r : requests()) if (r.split("\\?")[0].contains(method)) n++;
        return n;
    }

    /** The server's live data (reset() reloads it from data.json), for a test to preset what the file lacks. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> data() {
        return (Map<String, Object>) field("data");
    }

    /** The coordinates posted to the server so far. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> coordinates() {
        return (List<Map<String, Object>>) field("coordinates");
    }

    /** The rows the server stored: attendance, scans, skips, tasks and drives. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records() {
        return (List<Map<String, Object>>) field("records");
    }

    /** The path and query of each request that reached the server, oldest first. */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Puts a handler in front of the server's own that notes each request's path and query. */
    private static void recordRequests() {
        try {
            Method handle = RpfServer.class.getDeclaredMethod("handle", HttpExchange.class);
            handle.setAccessible(true);
            HttpServer http = (HttpServer) field("http");
            http.removeContext("/");
            http.createContext("/", ex -> {
                requests.add(ex.getRequestURI().toString());
                try {
                    if (slow != null && ex.getRequestURI().getPath().contains(slow)) Thread.sleep(300);
                    handle.invoke(server, ex);
                } catch (ReflectiveOperationException | InterruptedException e) {
                    throw new IOException(e);
                }
            });
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object field(String name) {
        try {
            java.lang.reflect.Field f = RpfServer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
