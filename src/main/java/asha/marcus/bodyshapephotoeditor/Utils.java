package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Shared statics that hand the photo and the screen sizes from one screen to the next.
 */
public class Utils {
    public static Uri selectedImageUri;
    public static Bitmap bits;
    public static int ediWidth, ediHeight;
    public static int w, h;
    public static boolean slim;

    /**
     * Fits the bitmap within width x height, keeping its aspect ratio; a 1080x1920 bitmap fitted
     * within 1080x1670 becomes 939x1670.
     */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * The display's diagonal in inches.
     */
    public static double screenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static void show_Text(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
