package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.asha.body.shape.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    // Fits the 320x470 screen's editor box, 320x220, as it is.
    private final Bitmap photo = Phone.photo(200, 220);
    private EditorActivity editor;

    @Before
    public void openEditor() {
        Utils.bits = photo;
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Phone.idle();
    }

    private <T extends Activity> T openTool(int button, Class<T> tool) {
        editor.findViewById(button).performClick();
        assertTrue(Phone.samePixels(shown(), Utils.bits));
        return Phone.next(editor, tool);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    private static int leftMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    private static int topMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    @Test
    public void editorFitsThePhotoShowsAToolsResultAndGoesBackToTheStart() {
        assertTrue(Phone.samePixels(photo, shown()));
        Utils.bits = Phone.photo(400, 880);
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Phone.idle();
        assertEquals(100, shown().getWidth());
        assertEquals(220, shown().getHeight());

        MakeTallActivity tool = openTool(R.id.tall, MakeTallActivity.class);
        Utils.bits = Phone.photo(100, 440);
        tool.findViewById(R.id.btnApply).performClick();
        Phone.returnResult(tool, editor);
        assertEquals(50, shown().getWidth());
        assertEquals(220, shown().getHeight());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slimSqueezesTheBandBetweenTheHandles() {
        SlimTrimActivity slim = openTool(R.id.slim, SlimTrimActivity.class);
        View left = slim.findViewById(R.id.thumbLeft);
        View right = slim.findViewById(R.id.thumbRight);
        Phone.drag(left, leftMargin(left), 0, 50, 0);
        Phone.drag(right, leftMargin(right), 0, 150, 0);

        slim.findViewById(R.id.btnSlim).performClick();
        Phone.idle();
        ((SeekBar) slim.findViewById(R.id.seekBar1)).setProgress(100);
        Phone.idle();
        slim.findViewById(R.id.btnApply).performClick();
        Bitmap slimmed = Utils.bits;
        Phone.returnResult(slim, editor);

        // The 100 px band loses 100 / 4 px, and Apply trims half that off the left.
        assertEquals(200 - 25 - 12, slimmed.getWidth());
        assertEquals(220, slimmed.getHeight());
        for (int y = 20; y < 220; y += 50) {
            assertEquals(photo.getPixel(12, y), slimmed.getPixel(0, y));
            assertEquals(photo.getPixel(49, y), slimmed.getPixel(37, y));
            assertEquals(photo.getPixel(150, y), slimmed.getPixel(113, y));
            assertEquals(photo.getPixel(199, y), slimmed.getPixel(162, y));
            // The band's middle, 100 -> 75 px wide.
            assertEquals(100, Color.red(slimmed.getPixel(38 + 37, y)), 2);
        }
        assertTrue(Phone.samePixels(Utils.ResizeBitmap(slimmed, 320, 220), shown()));
    }

    @Test
    public void makeTallStretchesTheBandBetweenTheThumbs() {
        MakeTallActivity tall = openTool(R.id.tall, MakeTallActivity.class);
        View top = tall.findViewById(R.id.thumbToplay);
        View bottom = tall.findViewById(R.id.thumbBottomlay);
        Phone.drag(top, 0, topMargin(top), 0, 40);
        Phone.drag(bottom, 0, topMargin(bottom), 0, 100);

        tall.findViewById(R.id.mainbtn).performClick();
        Phone.idle();
        ((SeekBar) tall.findViewById(R.id.seek1)).setProgress(60);
        Phone.idle();
        tall.findViewById(R.id.btnApply).performClick();
        Bitmap taller = Utils.bits;
        Phone.returnResult(tall, editor);

        // The band runs from the top thumb to 20 px below the bottom one: 40 to 120, 80 px that
        // gain 60 / 2.
        assertEquals(200, taller.getWidth());
        assertEquals(220 + 30, taller.getHeight());
        for (int x = 10; x < 200; x += 45) {
            assertEquals(photo.getPixel(x, 39), taller.getPixel(x, 39));
            assertEquals(photo.getPixel(x, 120), taller.getPixel(x, 150));
            assertEquals(photo.getPixel(x, 219), taller.getPixel(x, 249));
            assertEquals(80, Color.green(taller.getPixel(x, 40 + 55)), 2);
        }
        assertTrue(Phone.samePixels(Utils.ResizeBitmap(taller, 320, 220), shown()));
    }

    @Test
    public void bodyShapeWarpsAlongTheDragAndUndoGivesThePhotoBack() {
        BodyShapeActivity body = openTool(R.id.shape, BodyShapeActivity.class);
        body.findViewById(R.id.panel_import).performClick();
        View canvas = body.findViewById(R.id.signature_canvas);

        Phone.drag(canvas, 60, 110, 140, 110);
        Phone.press(body, "Undo");
        canvas.setDrawingCacheEnabled(true);
        assertTrue(Phone.samePixels(photo, canvas.getDrawingCache()));
        canvas.setDrawingCacheEnabled(false);

        Phone.drag(canvas, 60, 110, 140, 110);
        Phone.press(body, "Save");
        Bitmap warped = Utils.bits;
        Phone.returnResult(body, editor);

        // Red tells x: along the drag the photo's pixels have moved right; far from it they stay.
        assertTrue(Color.red(warped.getPixel(100, 110)) < 95);
        assertTrue(Color.red(warped.getPixel(130, 110)) < 125);
        assertEquals(photo.getPixel(100, 20), warped.getPixel(100, 20));
        assertEquals(photo.getPixel(100, 200), warped.getPixel(100, 200));
        assertTrue(Phone.samePixels(warped, shown()));
    }

    private FaceShapeActivity openFaceShape() {
        FaceShapeActivity face = openTool(R.id.face, FaceShapeActivity.class);
        face.findViewById(R.id.panel_import).performClick();
        return face;
    }

    /** Taps the face shape's view where it shows the photo's point x, y. */
    private static void tapPhoto(FaceShapeActivity face, float x, float y) {
        View view = face.findViewById(R.id.my_gpu1);
        Phone.tap(view, x / 200 * view.getWidth(), y / 220 * view.getHeight());
    }

    private static Bitmap faceShown(FaceShapeActivity face) {
        return ((GPUImageView) face.findViewById(R.id.my_gpu1)).getGPUImage().getBitmapWithFilterApplied();
    }

    @Test
    public void faceShapeBulgesAroundTheLastTapAndSavesIt() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 50, 60);
        tapPhoto(face, 140, 150);
        Phone.press(face, "Save");
        Bitmap bulged = Utils.bits;
        Phone.returnResult(face, editor);

        // Scale 0.2, radius 0.2 of 200 px: 20 px from the centre shows what lay 18 px from it.
        assertEquals(158, Color.red(bulged.getPixel(160, 150)));
        assertEquals(132, Color.green(bulged.getPixel(140, 130)));
        assertEquals(photo.getPixel(140, 150), bulged.getPixel(140, 150));
        assertEquals(photo.getPixel(70, 60), bulged.getPixel(70, 60));
        assertEquals(photo.getPixel(181, 150), bulged.getPixel(181, 150));
        assertTrue(Phone.samePixels(bulged, shown()));
    }

    @Test
    public void faceShapeSeekBarsSetTheBulgesScaleAndRadius() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 100, 100);
        ((SeekBar) face.findViewById(R.id.my_seek)).setProgress(200);
        ((SeekBar) face.findViewById(R.id.my_shape)).setProgress(100);

        // Scale 1, radius 0.5 of 200 px: 20 px from the centre shows what lay 4 px from it, 60 px
        // what lay 36 px from it.
        Bitmap bulged = faceShown(face);
        assertEquals(104, Color.red(bulged.getPixel(120, 100)));
        assertEquals(136, Color.red(bulged.getPixel(160, 100)));
    }

    @Test
    public void faceShapeUndoTakesTheBulgeOffAndRedoPutsItBack() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 100, 100);
        Bitmap bulged = faceShown(face);
        assertTrue(Phone.countDiffering(photo, bulged) > 0);

        Phone.press(face, "Undo");
        assertTrue(Phone.samePixels(photo, faceShown(face)));
        Phone.press(face, "Redo");
        Phone.press(face, "Save");
        assertTrue(Phone.samePixels(bulged, Utils.bits));
    }
}
