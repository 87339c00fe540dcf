package com.dornelin.photomontage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Drives the app the way a user does: touches, waits for the main looper, follows started screens. */
final class Flow {
    private Flow() {}

    static void idle(long millis) {
        // idleFor moves the looper clock forward and runs tasks posted with delays up to that
        // point. idle() alone runs only what is due now.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, for work that other threads post back (HTTP, Glide). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // This uses wall-clock time because the other threads run in real time. After 10 s it
        // gives up quietly and leaves the caller's asserts to fail.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after done holds, so main-thread work posted with the result runs before
        // returning.
        shadowOf(getMainLooper()).idle();
    }

    /** One finger: down at the first point, moves through the others, up at the last. */
    static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // xy holds x,y pairs and needs at least one pair; last is the index of the final pair's x.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times rise with the index. The final pair is sent as a move and again as the
            // UP, except when it is the only pair.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        // This runs what the touch posted before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** The screen `from` started last, which must be `screen`, created and shown as the app would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it sees the extras the app put on it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Bitmap draw(View view) {
        // The view must be laid out, because createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
