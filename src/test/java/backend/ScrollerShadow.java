/*
 * Robolectric shadow for Scroller that moves the clock on by 16 ms whenever an unfinished scroll
 * is computed, then runs the real computeScrollOffset.
 */
package backend;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * Under Robolectric the clock stands still while the main looper runs, so a scroll that posts
 * itself until its Scroller is done (pull-to-refresh headers) would never end: each look at the
 * scroll moves the clock on by a frame, as time passes on a device.
 */
@Implements(Scroller.class)
public class ScrollerShadow {

    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // A finished Scroller leaves the clock alone, so views that keep polling an idle scroller
        // do not push time forward.
        if (!real.isFinished()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        // @Direct calls the real framework method instead of this shadow, which would otherwise
        // call itself again.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
