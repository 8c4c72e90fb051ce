package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;

/**
 * What a phone adds around the app in these tests: its media provider, the user's touches, the
 * passing of time, and photos made for the purpose.
 */
final class Phone {

    private Phone() {
    }

    /**
     * The phone's media provider, as far as Android 15 asks it of an app that targets SDK 22: the
     * camera's file Uri is scanned, and the scan names the file itself.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void installMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Lets a second of the phone's time pass, so posted work, layout and drawing run. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The activity that {@code from} started last, of the given type, started as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        show(activity);
        return activity;
    }

    /** Draws the activity's screen once, as the phone's display would before the user touches it. */
    static Bitmap show(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return shot;
    }

    /** Hands the finished tool's result back to the activity that asked for it. */
    static void returnResult(Activity tool, Activity caller) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        idle();
    }

    /** Clicks the button that reads the word. */
    static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down, moved in steps of about 4 px, and lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        int steps = Math.max(1, Math.round(Math.max(Math.abs(toX - fromX), Math.abs(toY - fromY)) / 4));
        for (int i = 1; i <= steps; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** A photo whose pixels tell where they are: red is x, green is y (each modulo 256). */
    static Bitmap photo(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % width & 0xff, i / width & 0xff, 200);
        }
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.setPixels(pixels, 0, width, 0, 0, width, height);
        return photo;
    }

    static boolean samePixels(Bitmap a, Bitmap b) {
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && countDiffering(a, b) == 0;
    }

    static int countDiffering(Bitmap a, Bitmap b) {
        int[] pixelsA = pixels(a);
        int[] pixelsB = pixels(b);
        int differing = 0;
        for (int i = 0; i < pixelsA.length; i++) {
            if (pixelsA[i] != pixelsB[i]) {
                differing++;
            }
        }
        return differing;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
