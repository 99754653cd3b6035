package com.selvobex.wmso;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.selvobex.wmso.util.network.NetWorkApi;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend;

    /** Rx tasks scheduled and not yet run: requests under way. */
    private static final AtomicInteger running = new AtomicInteger();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        TestKeyStore.install();
        NetWorkApi.setIpAndPort("http://127.0.0.1:" + backend.port());
        running.set(0);
        RxJavaPlugins.setScheduleHandler(task -> {
            running.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            };
        });
    }

    @After
    public void resetRx() {
        // requests still under way come back within this test, not in the next one's setup
        idleUntil(() -> running.get() <= 0, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }

    /** Runs until every request has come back and its answer has been handled. */
    protected static void waitForRequests() {
        waitFor(() -> running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds; requests run on Rx's io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        if (!idleUntil(condition, 10000)) {
            fail("timed out");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; whether it holds. */
    private static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
