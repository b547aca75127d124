package com.android.manpianyi.robolectric;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * loopj 1.4.4 posts a reply to the main looper through a handler that holds its response handler only weakly. On a
 * device the looper takes the reply at once; here the PAUSED looper waits for the test's next idle(), and a garbage
 * collection in between drops the reply without a trace. Each response handler is kept until the test ends.
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class KeptResponseHandler {
    /**
     * Static strong references keep every handler alive until reset clears them.
     */
    private static final List<AsyncHttpResponseHandler> KEPT = new ArrayList<>();

    @RealObject
    private AsyncHttpResponseHandler real;

    @Implementation
    protected void __constructor__() {
        // The lock is there because a handler may be built on any thread.
        synchronized (KEPT) {
            KEPT.add(real);
        }
        // Runs the real constructor, so the handler behaves as usual and the shadow only records
        // it.
        Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
    }

    /**
     * Robolectric calls resetters between tests, so the list does not grow across tests.
     */
    @Resetter
    public static void reset() {
        synchronized (KEPT) {
            KEPT.clear();
        }
    }
}
