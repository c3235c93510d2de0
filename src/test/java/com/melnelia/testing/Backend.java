package com.melnelia.testing;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The backend stand-in (stubs/server) as the tests and the start command use it: one server
 * process for the whole JVM, started on first use and stopped when the JVM ends.
 */
public final class Backend {

    private static final String PROCESS = "mvb.stub.server";
    public static final Path SMS_OUTBOX = Paths.get("target", "sms-outbox.txt");

    private Backend() {
    }

    /** Starts the server unless this JVM already did, and puts its state back to the seed. */
    public static void start() throws IOException, InterruptedException {
        // Robolectric loads this class once a sandbox, so the process is kept in the system properties.
        synchronized (System.getProperties()) {
            if (System.getProperties().get(PROCESS) == null) {
                String gson = ClassLoader.getSystemResource("com/google/gson/Gson.class").getPath();
                String classpath = new File("target/test-classes").getAbsolutePath() + File.pathSeparator
                        + new File(URI.create(gson.substring(0, gson.indexOf('!')))).getAbsolutePath();
                Process process = new ProcessBuilder(
                        Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                        "-Djava.awt.headless=true", "-cp", classpath, "mvbstub.StubServer", address())
                        .redirectErrorStream(true).start();
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder said = new StringBuilder();
                for (String line; (line = out.readLine()) != null; ) {
                    said.append(line).append('\n');
                    if (line.startsWith("stub server ready")) {
                        break;
                    }
                }
                if (!process.isAlive()) {
                    throw new IllegalStateException("stub server did not start:\n" + said);
                }
                Thread drain = new Thread(() -> {
                    try {
                        while (out.readLine() != null) {
                            // the server's log is not needed; reading keeps its output from blocking it
                        }
                    } catch (IOException ignored) {
                    }
                });
                drain.setDaemon(true);
                drain.start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                System.getProperties().put(PROCESS, process);
            }
        }
        reset();
    }

    /** Where the server listens: the address the hosts file (-Djdk.net.hosts.file) gives the app's hosts. */
    private static String address() throws IOException {
        return InetAddress.getByName("api.example").getHostAddress();
    }

    /** Puts the server's state back to stubs/server/seed.json. */
    public static void reset() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address() + "/stub/reset").openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("stub server reset failed");
        }
        connection.disconnect();
    }

    /** Test setup: appends an object (JSON) to one of the server's seed lists, e.g. a newer version to appVersions. */
    public static void add(String list, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address() + "/stub/add?list=" + list).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("stub server add failed");
        }
        connection.disconnect();
    }

    /** The SMS the server has sent, one line each: phone, tab, text. */
    public static String smsOutbox() throws IOException {
        return Files.exists(SMS_OUTBOX) ? new String(Files.readAllBytes(SMS_OUTBOX), StandardCharsets.UTF_8) : "";
    }
}
