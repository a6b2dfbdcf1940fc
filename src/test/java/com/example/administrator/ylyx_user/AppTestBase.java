package com.example.administrator.ylyx_user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.activity.MainActivity;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts a fresh replacement server (stubs/server) for every test and drives the app the way a user
 * does: from the launcher activity, with the main looper run while replies come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";
    private static final int PORT = 18765;

    private Process server;
    private final StringBuffer serverOut = new StringBuffer();

    /** Extra command-line arguments for the server, e.g. "--latest-version", "2.0". */
    protected List<String> serverArgs() {
        return new ArrayList<>();
    }

    @Before
    public void startServer() throws Exception {
        // The app's singletons outlive one test's Application under Robolectric: start each test afresh.
        for (Class<?> type : new Class<?>[]{DataUtil.class, ExitActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        File root = new File(System.getProperty("project.basedir", "."));
        List<String> command = new ArrayList<>(Arrays.asList("python3", "-u",
                new File(root, "stubs/server/server.py").getPath(), "--port", String.valueOf(PORT)));
        command.addAll(serverArgs());
        server = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    serverOut.append(line).append('\n');
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline || !server.isAlive()) {
                    fail("server did not start: " + serverOut);
                }
                Thread.sleep(50);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static AtomicInteger inFlight;
    private static volatile CountDownLatch held;
    /** While requests are held, each of the app's requests waits here before it is sent, as on a slow network. */
    private static final HttpRequestInterceptor HOLD = (request, context) -> {
        CountDownLatch latch = held;
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    };

    /** Counts the app's requests in flight, so that settle() can wait for every reply; lets requests be held. */
    @Before
    public void countRequests() {
        DefaultHttpClient client = (DefaultHttpClient) ServerAPI.asyncHttpClient.getHttpClient();
        client.removeRequestInterceptorByClass(HOLD.getClass());
        client.addRequestInterceptor(HOLD);
        AtomicInteger count = inFlight = new AtomicInteger();
        ServerAPI.asyncHttpClient.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable request) {
                count.incrementAndGet();
                super.execute(() -> {
                    try {
                        request.run();
                    } finally {
                        count.decrementAndGet();
                    }
                });
            }
        });
    }

    /** Runs the main looper until no request is in flight and no reply is waiting to be handled. */
    protected static void settle() {
        waitFor("the replies", () -> inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Holds the app's requests before they are sent, or sends the held ones on. */
    protected static void holdRequests(boolean hold) {
        if (hold) {
            held = new CountDownLatch(1);
        } else {
            held.countDown();
            held = null;
        }
    }

    /**
     * Leaves the screen while its request runs, as a user pressing back does: the request is held
     * until the screen shows its loading dialog and is destroyed, then its reply arrives. With no
     * request given, the screen's own load on create is the request.
     */
    protected static void leaveWhileLoading(Activity screen, Consumer<Activity> request) {
        ActivityController<? extends Activity> again = Robolectric.buildActivity(screen.getClass(), screen.getIntent());
        if (request != null) {
            again.setup();
            settle();
        }
        Dialog before = request == null ? ShadowDialog.getLatestDialog() : null;
        holdRequests(true);
        try {
            if (request == null) {
                again.setup();
            } else {
                request.accept(again.get());
            }
            waitFor("the loading dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
                    && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            again.pause().stop().destroy();
        } finally {
            holdRequests(false);
        }
        settle();
    }

    /** The SMS code the server printed for the phone, waiting for it to appear. */
    protected String smsCode(String phone) {
        Pattern pattern = Pattern.compile("SMS code for " + phone + ": (\\d+)");
        String[] code = new String[1];
        waitFor("the SMS code", () -> {
            Matcher matcher = pattern.matcher(serverOut);
            while (matcher.find()) {
                code[0] = matcher.group(1);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /**
     * Posts an API call to the server as another client (the doctors' side) would, as a multipart
     * form in which a File value is a file part. Returns the reply, which must be a success.
     */
    protected static JSONObject api(String action, Object... keysAndValues) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                boolean file = keysAndValues[i + 1] instanceof File;
                body.write(("--b\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i] + "\""
                        + (file ? "; filename=\"p.png\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(file ? Files.readAllBytes(((File) keysAndValues[i + 1]).toPath())
                        : keysAndValues[i + 1].toString().getBytes(StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write("--b--\r\n".getBytes(StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerAPI.getServerUrl() + "index.php/api/" + action).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toByteArray());
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (reply.getJSONObject("status").getInt("code") != 0) {
                    throw new AssertionError(action + ": " + reply);
                }
                return reply;
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the launcher activity, waits for the splash and the version check, and taps the cover. */
    protected static LoginActivity launch() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        waitFor("the cover to take a tap", () -> login.findViewById(R.id.img_login).hasOnClickListeners());
        login.findViewById(R.id.img_login).performClick();
        waitFor("the login form", () -> login.findViewById(R.id.button_login).isShown());
        return login;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the form and returns the main screen it opens. */
    protected static MainActivity login(String phone, String password) {
        LoginActivity login = launch();
        type(login, R.id.editText_userName, phone);
        type(login, R.id.editText_userPassword, password);
        login.findViewById(R.id.button_login).performClick();
        return (MainActivity) nextActivity(login, MainActivity.class);
    }

    /** Builds the activity that the given one started last, waiting for it to be started. */
    protected static Activity nextActivity(Activity from, Class<? extends Activity> type) {
        waitFor(type.getSimpleName() + " started", () -> {
            android.content.Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
