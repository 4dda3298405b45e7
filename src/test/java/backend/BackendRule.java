/*
 * JUnit rule that starts a BackendServer before each test and tears everything down after it. It
 * also lets tests move the Robolectric main looper forward in frame-sized steps. after cancels
 * ApiClient's OkHttp calls and resets the EventBus default instance, and only then stops the
 * server. advance and await are what tests call so that answers delivered through the main looper
 * arrive.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import api.ApiClient;
import de.greenrobot.event.EventBus;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for a Robolectric test (the app's host settings point at it) and
 * runs the main looper as time passes, until answers reach the screens.
 */
public class BackendRule extends ExternalResource {

    /**
     * One frame of app time; advance and await move the clock in steps of this size.
     */
    private static final long FRAME_MS = 16;

    /**
     * Public so tests can set answers and read the requests it received.
     */
    public final BackendServer server = new BackendServer();

    @Override
    protected void before() throws Throwable {
        server.start();
    }

    @Override
    protected void after() {
        // Calls still going out belong to this test's screens: they end here, and the event bus
        // forgets this test's screens, so nothing reaches the next test.
        try {
            // ApiClient keeps its OkHttpClient in the private field httpClient, reached by
            // reflection; if that field is renamed, every test fails here with an AssertionError.
            Field client = ApiClient.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(ApiClient.getInstance())).dispatcher();
            dispatcher.cancelAll();
            // Waits up to 2 s of wall time, polling every 5 ms, for cancelled calls to finish
            // before the server goes away.
            long end = System.currentTimeMillis() + 2_000;
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // Clearing the static defaultInstance makes the next EventBus.getDefault() build a new
            // bus, so any subscribers left registered are dropped.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    /**
     * Runs the main looper for millis of app time, a frame at a time, so that tasks that post
     * themselves again (scrolls, animations) see the clock move as on a device.
     */
    public static void advance(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs millis/16 + 1 passes. For millis 32, t takes 0, 16 and 32, giving three drains and
        // two 16 ms clock steps; the clock is not moved after the last pass.
        for (long t = 0; t <= millis; t += FRAME_MS) {
            // At most 100 tasks run per frame, so a task that keeps reposting itself without delay
            // cannot hold the loop forever.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (t < millis) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
            }
        }
    }

    /** Runs the main looper until condition holds (at most 10 s of wall time). */
    public void await(BooleanSupplier condition) {
        // Each round advances one frame and then checks the condition. The 10 s limit is wall
        // time, not looper time, and the 5 ms sleep gives OkHttp threads time to deliver.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            advance(FRAME_MS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the backend answer");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
