package com.fb.atyhq.testutil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Starts the stand-in for the app's server (stubs/server, class stub.server.StubServer) in its own JVM,
 * unless something already answers on 127.0.0.1:80, and stops it when the test JVM exits.
 */
public final class StubServerProcess {
    /** the loopback address the server binds; the hosts file (-Dstub.hosts in Maven) maps the app's hosts to it */
    public static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");
    private static boolean sStarted;

    private StubServerProcess() {
    }

    public static synchronized void ensureStarted() {
        if (sStarted || answers()) {
            sStarted = true;
            return;
        }
        try {
            new File("target").mkdirs();
            // surefire may hand a manifest-only booter jar as java.class.path; -cp follows its Class-Path
            ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstub.address=" + ADDRESS, "-cp",
                    System.getProperty("java.class.path"), "stub.server.StubServer", "stubs/server/data");
            pb.redirectErrorStream(true);
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")));
            final Process process = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 600 && !answers(); i++) {
                if (!process.isAlive()) {
                    throw new IllegalStateException("stub server exited, see target/stub-server.log");
                }
                Thread.sleep(100);
            }
            sStarted = true;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GETs a path (with query) from the server, e.g. "/debug/fail?path=/taobao/goodsSortGet.json"; returns the body. */
    public static String get(String pathAndQuery) {
        ensureStarted();
        try (java.io.InputStream in = new URL("http://" + ADDRESS + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + ADDRESS + "/debug/records").openConnection();
            c.setConnectTimeout(500);
            c.setReadTimeout(2000);
            boolean ok = c.getResponseCode() == 200;
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }
}
