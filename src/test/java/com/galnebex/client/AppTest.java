package com.galnebex.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.PreferencesUtils;

import stubserver.DDStubServer;

/**
 * Base of the job tests: the app (DDApplication from the manifest) against the server replacement, started once
 * in-process and reached through the dd.base.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static DDStubServer server;
    /** The password the server gave the last account signedInUser made. */
    protected static String newUserPassword;
    private static int mobiles;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts only once per loaded copy of this class. Both base URLs point at it,
        // so map REST calls hit the stub too.
        if (server == null) {
            server = new DDStubServer().start(0);
            System.setProperty("dd.base.url", server.getBaseUrl());
            System.setProperty("amap.rest.url", server.getBaseUrl());
        }
    }

    /** Each Robolectric sandbox has its own server; the property names the one of this test's sandbox. */
    @Before
    public void pointAtThisSandboxsServer() {
        System.setProperty("dd.base.url", server.getBaseUrl());
    }

    /**
     * Each test ends once the app's requests are answered: an answer that came later would be handed to the next
     * test's main looper, to screens that are gone.
     */
    @After
    public void waitForTheLastAnswers() {
        waitFor("the app's last answers", () -> pendingRequests().isEmpty());
    }

    /** The requests HttpRequestManagerImpl has sent and not yet handed back. */
    private static Map<?, ?> pendingRequests() {
        try {
            // The class and fields are looked up by name, so renaming them makes every test fail
            // here. A null instance means no request was ever sent.
            Class<?> manager = Class.forName("com.base.app.http.util.HttpRequestManagerImpl");
            Field instance = manager.getDeclaredField("sRequestManager");
            Field tasks = manager.getDeclaredField("mTaskMap");
            instance.setAccessible(true);
            tasks.setAccessible(true);
            return instance.get(null) == null ? Map.of() : (Map<?, ?>) tasks.get(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        // The result is "139" plus 8 digits. The counter keeps numbers distinct within a run. For
        // example, counter 1 and nanoTime % 1000 = 437 give 437001, so "13900437001".
        return String.format("139%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The wait gives up after 1000 rounds of 10 ms, about 10 s plus the time spent idling.
        for (int i = 0; i < 1000; i++) {
            // Idling comes first, so tasks already queued run before the condition is checked, and
            // a condition that already holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The last SMS code the server wrote to its log for that mobile. */
    protected static String smsCode(String mobile) {
        return smsCode(mobile, 0);
    }

    /** The SMS code the server wrote to its log for that mobile after line `from`, or null. */
    protected static String smsCode(String mobile, int from) {
        List<String> log = server.getLog();
        // The scan runs backwards so the newest code wins. Lines before `from` are never read, and
        // only exactly six digits match.
        for (int i = log.size() - 1; i >= from; i--) {
            Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d{6})").matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /** Calls the server as a plain HTTP client (for a test's own setup). */
    protected static String post(String api, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + api).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account signed up by SMS code; returns its mobile, with the hashed password in the app's settings. */
    protected static String signedInUser(int role) {
        String mobile = newMobile();
        post("getcode.php", "mobile=" + mobile);
        String answer = post("login_express.php", "mobile=" + mobile + "&code=" + smsCode(mobile));
        // If the field is absent, replaceAll matches nothing and the whole answer is kept. '.'
        // skips newlines, so a multi-line answer is not matched either.
        String hashed = answer.replaceAll(".*\"hashed_password\":\"(\\w+)\".*", "$1");
        newUserPassword = answer.replaceAll(".*\"newUserPassword\":\"(\\w+)\".*", "$1");
        // These settings make the app treat the account as signed in. role is stored as the client
        // version (0 and 1 are the two roles used by the tests).
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveHashedPassword(hashed);
        PreferencesUtils.saveVersionForClient(role);
        PreferencesUtils.saveIsLogin("true");
        PreferencesUtils.saveFirstEnter(false);
        RealmUtils.saveCatch("LOGIN_OUT_TIME", "0", 604800L);
        return mobile;
    }

    /** Waits for the SMS code that a click of the screen asks for. */
    protected static String codeAfterClick(android.app.Activity activity, int button, String mobile) {
        // The log size is read before the click, so an older code for the same mobile is not
        // returned.
        int from = server.getLog().size();
        click(activity, button);
        waitFor("the SMS code", () -> smsCode(mobile, from) != null);
        return smsCode(mobile, from);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one, and returns that intent. */
    protected static Intent waitForStart(Activity activity, Class<?> expected) {
        return waitForIntent("start of " + expected.getSimpleName(),
                next -> next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName()));
    }

    /** Waits until the app starts an activity whose intent is the wanted one, and returns that intent. */
    protected static Intent waitForIntent(String what, Predicate<Intent> wanted) {
        final Intent[] started = new Intent[1];
        waitFor(what, () -> {
            Intent next;
            // This drains started activities. Intents that do not match are consumed here and
            // can't be seen by a later wait.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(next)) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(activityClass)
                : Robolectric.buildActivity(activityClass, intent);
        return controller.setup().get();
    }

    /** The text a TextView shows; "" when there is no such view. */
    protected static String text(View view) {
        // A view that is not a TextView throws ClassCastException.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** A finger pulling the view down from its top and letting go. */
    protected static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in 40 px steps to 600, with event times 40 ms
        // apart, then lifts at 700 ms. The 1 s idle lets delayed refresh work run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }
}
