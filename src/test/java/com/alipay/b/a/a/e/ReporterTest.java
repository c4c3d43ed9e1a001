package com.alipay.b.a.a.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.b.a.a.c.a_2;
import com.alipay.b.a.a.c.b_2;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reporter's public calls against a report server on 127.0.0.1 (the reporter keeps its first URL). */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    /**
     * Request bodies in arrival order; copy-on-write because the server's handler thread adds
     * while the test thread reads.
     */
    private static final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Read by the handler thread on each request, so volatile lets a change made mid-test reach
     * the next call.
     */
    private static volatile int status;
    private static volatile String reply;
    /**
     * Started once when the class loads; port 0 lets the OS choose a free port, which the returned
     * URL then carries.
     */
    private static final String url = startServer();

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Today's name in yyyyMMdd.log form; the cleanup tests expect a file with this name to stay.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";

    private static String startServer() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Records the body, then answers with the status and reply held at that moment;
            // close() ends the exchange so the client gets the full body.
            server.createContext("/report", ex -> {
                calls.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(status, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            });
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void reset() {
        calls.clear();
        // HTTP 200 with success true is the case uploadsLog expects to return true; tests change
        // status or reply after this.
        status = 200;
        reply = "{\"success\":true}";
    }

    private static a_2 reporter() {
        return b_2.a(RuntimeEnvironment.getApplication(), url);
    }

    /**
     * Throws if fewer than i+1 requests have arrived.
     */
    private static JSONObject call(int i) throws Exception {
        return new JSONObject(calls.get(i));
    }

    /**
     * Each file holds "log <name>"; calling it again adds files to the same rule folder.
     */
    private File folder(String... logs) throws Exception {
        File dir = tmp.getRoot();
        for (String name : logs) {
            Files.write(new File(dir, name).toPath(), ("log " + name).getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    /**
     * dir.list() has no set order, so names are sorted; today's name sorts after the 2020 ones.
     */
    private static List<String> names(File dir) {
        List<String> names = Arrays.asList(dir.list());
        Collections.sort(names);
        return names;
    }

    @Test
    public void uploadsLog() throws Exception {
        // The test expects a text upload to send method logCollect with the text as the first
        // param.
        assertTrue(reporter().a("crash at start"));
        assertEquals("BugTrackMessageService.logCollect", call(0).getString("method"));
        assertEquals("crash at start", call(0).getJSONArray("params").getString(0));
    }

    @Test
    public void uploadIsFalseForBlankTextFailedCallOrReplyWithoutSuccess() {
        // Blank text is expected to be refused before any request, so calls stays empty.
        assertFalse(reporter().a("  "));
        assertTrue(calls.isEmpty());
        // A reply without success, then an HTTP 500: each still sends one request but is expected
        // to return false, hence two calls.
        reply = "{\"result\":\"ok\"}";
        assertFalse(reporter().a("x"));
        status = 500;
        assertFalse(reporter().a("x"));
        assertEquals(2, calls.size());
    }

    @Test
    public void reportsDeviceData() throws Exception {
        reply = "{\"success\":true,\"resultData\":{\"token\":\"t1\"}}";
        DeviceDataReportRequest request = new DeviceDataReportRequest();
        request.os = "android";
        request.dataMap = Collections.singletonMap("model", "m1");
        DeviceDataReportResult result = reporter().a(request);
        assertTrue(result.success);
        assertEquals("t1", result.resultData.get("token"));
        assertEquals("DeviceDataReportService.reportData", call(0).getString("method"));
        JSONObject sent = call(0).getJSONArray("params").getJSONObject(0);
        assertEquals("android", sent.getString("os"));
        assertEquals("m1", sent.getJSONObject("dataMap").getString("model"));
    }

    @Test
    public void cleansLogFolder() throws Exception {
        // Two past logs and today's; after a() only today's is expected to remain.
        File dir = folder("20200101.log", "20200102.log", today);
        new b(dir.getPath(), reporter()).a();
        // The test polls, so the folder may change after a() returns: up to 200 × 50 ms = 10 s
        // until one file is left.
        for (int i = 0; i < 200 && names(dir).size() > 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(Collections.singletonList(today), names(dir));
        // The first upload's param is itself a JSON string; its error field is expected to hold
        // the content of 20200102.log.
        JSONObject sent = new JSONObject(call(0).getJSONArray("params").getString(0));
        assertEquals("id", sent.getString("type"));
        assertEquals("log 20200102.log", sent.getString("error"));
    }

    @Test
    public void cleanupKeepsTodaysLogAloneAndTheUnsentOneWhenUploadFails() throws Exception {
        File dir = folder(today);
        // With only today's log, b() is expected to delete nothing and send nothing.
        new b(dir.getPath(), reporter()).b();
        assertEquals(Collections.singletonList(today), names(dir));
        assertTrue(calls.isEmpty());

        // Two past logs join today's in the same folder while uploads fail: 20200101.log is
        // expected to go and 20200102.log to stay.
        folder("20200101.log", "20200102.log");
        status = 500;
        new b(dir.getPath(), reporter()).b();
        assertEquals(Arrays.asList("20200102.log", today), names(dir));
    }
}
