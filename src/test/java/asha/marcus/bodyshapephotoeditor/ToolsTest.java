package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    // Fits the 1080x1920 screen's editor box, 1080x1670, as it is.
    private final Bitmap photo = Phone.photo(600, 1670);
    private EditorActivity editor;

    @Before
    public void openEditor() {
        openEditorOn(photo);
    }

    private void openEditorOn(Bitmap given) {
        Utils.bits = given;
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
        openEditorOn(Phone.photo(300, 835));
        assertEquals(600, shown().getWidth());
        assertEquals(1670, shown().getHeight());

        MakeTallActivity tool = openTool(R.id.tall, MakeTallActivity.class);
        Utils.bits = Phone.photo(200, 3340);
        tool.findViewById(R.id.btnApply).performClick();
        Phone.returnResult(tool, editor);
        assertEquals(100, shown().getWidth());
        assertEquals(1670, shown().getHeight());

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Cuts the band with the tool's button, moves its seek bar to the progress, applies, and hands
     * the result back to the editor.
     */
    private Bitmap applyBand(Activity tool, int cutButton, int seekBar, int progress) {
        tool.findViewById(cutButton).performClick();
        Phone.idle();
        ((SeekBar) tool.findViewById(seekBar)).setProgress(progress);
        Phone.idle();
        tool.findViewById(R.id.btnApply).performClick();
        Bitmap result = Utils.bits;
        Phone.returnResult(tool, editor);
        return result;
    }

    /** Opens Slim, drags its left handle to {@code dragLeftTo} unless that is 0, and squeezes the band. */
    private void slimBetweenTheHandles(int dragLeftTo, int bandStart, int bandEnd) {
        SlimTrimActivity slim = openTool(R.id.slim, SlimTrimActivity.class);
        View left = slim.findViewById(R.id.thumbLeft);
        if (dragLeftTo > 0) {
            Phone.drag(left, leftMargin(left), 0, dragLeftTo, 0);
        }
        assertEquals(bandStart, leftMargin(left));
        assertEquals(bandEnd, leftMargin(slim.findViewById(R.id.thumbRight)));

        Bitmap slimmed = applyBand(slim, R.id.btnSlim, R.id.seekBar1, 100);

        // The band loses 100 / 4 px, and Apply trims half that off the left.
        int bandWidth = bandEnd - bandStart;
        assertEquals(600 - 25 - 12, slimmed.getWidth());
        assertEquals(1670, slimmed.getHeight());
        for (int y = 20; y < 1670; y += 300) {
            assertEquals(photo.getPixel(12, y), slimmed.getPixel(0, y));
            assertEquals(photo.getPixel(bandStart - 1, y), slimmed.getPixel(bandStart - 13, y));
            assertEquals(photo.getPixel(bandEnd, y), slimmed.getPixel(bandEnd - 37, y));
            assertEquals(photo.getPixel(599, y), slimmed.getPixel(562, y));
            // The band's middle, now 25 px narrower.
            assertEquals(bandStart + bandWidth / 2,
                    Color.red(slimmed.getPixel(bandStart - 12 + (bandWidth - 25) / 2, y)), 2);
        }
        assertTrue(Phone.samePixels(Utils.ResizeBitmap(slimmed, 1080, 1670), shown()));
    }

    @Test
    public void slimSqueezesTheBandThatTheHandlesShowOnEachOpening() {
        // The handles start at a third and a half of the photo; here the left one is dragged.
        slimBetweenTheHandles(100, 100, 300);
        openEditor();
        slimBetweenTheHandles(0, 200, 300);
    }

    @Test
    public void slimSqueezesABandNarrowerThanTheSeekBarsReachToOnePixel() {
        SlimTrimActivity slim = openTool(R.id.slim, SlimTrimActivity.class);
        View left = slim.findViewById(R.id.thumbLeft);
        View right = slim.findViewById(R.id.thumbRight);
        Phone.drag(left, leftMargin(left), 0, 445, 0);
        Phone.drag(right, leftMargin(right), 0, 462, 0);
        // As close as the handles go: the seek bar's 25 px would squeeze the band to nothing.
        int bandWidth = leftMargin(right) - leftMargin(left);
        assertTrue(bandWidth < 25);

        Bitmap slimmed = applyBand(slim, R.id.btnSlim, R.id.seekBar1, 100);

        int squeezedBy = bandWidth - 1;
        assertEquals(600 - squeezedBy - squeezedBy / 2, slimmed.getWidth());
        assertEquals(photo.getPixel(599, 800), slimmed.getPixel(slimmed.getWidth() - 1, 800));
    }

    /** How far below the top of the photo that Make tall shows the line is drawn. */
    private static int drawnAt(MakeTallActivity tall, int line) {
        int[] lineAt = new int[2];
        int[] photoAt = new int[2];
        tall.findViewById(line).getLocationOnScreen(lineAt);
        tall.findViewById(R.id.imageView1).getLocationOnScreen(photoAt);
        return lineAt[1] - photoAt[1];
    }

    /** Opens Make tall, drags its lines unless {@code dragTopTo} is 0, and stretches the band. */
    private void makeTallBetweenTheLines(int dragTopTo, int dragBottomTo, int topLine, int bottomLine) {
        MakeTallActivity tall = openTool(R.id.tall, MakeTallActivity.class);
        if (dragTopTo > 0) {
            // Each line is dragged by the layout around it.
            View top = tall.findViewById(R.id.thumbTop);
            View bottom = tall.findViewById(R.id.thumbBottom);
            Phone.drag(tall.findViewById(R.id.thumbToplay), 0, topMargin(top), 0, dragTopTo);
            Phone.drag(tall.findViewById(R.id.thumbBottomlay), 0, topMargin(bottom), 0, dragBottomTo);
            Phone.idle();
        }
        assertEquals(topLine, drawnAt(tall, R.id.thumbTop));
        assertEquals(bottomLine, drawnAt(tall, R.id.thumbBottom));

        Bitmap taller = applyBand(tall, R.id.mainbtn, R.id.seek1, 60);

        // The band runs from the top line to 20 px below the bottom one, and gains 60 / 2.
        int bandEnd = bottomLine + 20;
        int bandLength = bandEnd - topLine;
        assertEquals(600, taller.getWidth());
        assertEquals(1670 + 30, taller.getHeight());
        for (int x = 10; x < 600; x += 145) {
            assertEquals(photo.getPixel(x, topLine - 1), taller.getPixel(x, topLine - 1));
            assertEquals(photo.getPixel(x, bandEnd), taller.getPixel(x, bandEnd + 30));
            assertEquals(photo.getPixel(x, 1669), taller.getPixel(x, 1699));
            // The band's middle, now 15 px lower.
            assertEquals(topLine + bandLength / 2 & 0xff,
                    Color.green(taller.getPixel(x, topLine + (bandLength + 30) / 2)), 2);
        }
        assertTrue(Phone.samePixels(Utils.ResizeBitmap(taller, 1080, 1670), shown()));
    }

    @Test
    public void makeTallStretchesTheBandThatTheLinesShowOnEachOpening() {
        makeTallBetweenTheLines(300, 1000, 300, 1000);
        // Without a drag the lines are at a third and a half of the photo.
        openEditor();
        makeTallBetweenTheLines(0, 0, 556, 835);
    }

    @Test
    public void makeTallGivesTheLinesBackWhenThePhotoIsTooShortToCut() {
        // The lines at a third and at a half plus 20 px leave no room below the band.
        openEditorOn(Phone.photo(1080, 36));
        editor.findViewById(R.id.tall).performClick();
        MakeTallActivity tall = Phone.next(editor, MakeTallActivity.class);

        tall.findViewById(R.id.mainbtn).performClick();
        assertEquals(View.VISIBLE, tall.findViewById(R.id.mainbtn).getVisibility());
        assertEquals(View.GONE, tall.findViewById(R.id.btnApply).getVisibility());
        assertFalse(tall.isFinishing());
    }

    @Test
    public void bodyShapeWarpsAlongTheDragAndUndoGivesThePhotoBack() {
        BodyShapeActivity body = openTool(R.id.shape, BodyShapeActivity.class);
        body.findViewById(R.id.panel_import).performClick();
        View canvas = body.findViewById(R.id.signature_canvas);

        Phone.drag(canvas, 60, 810, 140, 810);
        Phone.press(body, "Undo");
        canvas.setDrawingCacheEnabled(true);
        assertTrue(Phone.samePixels(photo, canvas.getDrawingCache()));
        canvas.setDrawingCacheEnabled(false);

        Phone.drag(canvas, 60, 810, 140, 810);
        Phone.press(body, "Save");
        Bitmap warped = Utils.bits;
        Phone.returnResult(body, editor);

        // Red tells x: along the drag the photo's pixels have moved right; far from it they stay.
        assertTrue(Color.red(warped.getPixel(100, 810)) < 95);
        assertTrue(Color.red(warped.getPixel(130, 810)) < 125);
        assertEquals(photo.getPixel(100, 700), warped.getPixel(100, 700));
        assertEquals(photo.getPixel(100, 920), warped.getPixel(100, 920));
        assertTrue(Phone.samePixels(warped, shown()));
    }

    @Test
    public void bodyShapeSavesAWidePhotoWhole() {
        // The editor hands on its frame, which is 6 px narrower than the photo; Body shape must
        // still show all of it, its last row included.
        openEditorOn(Phone.photo(1080, 600));
        Bitmap given = editor.getFrameBitmap();
        editor.findViewById(R.id.shape).performClick();
        Phone.press(Phone.next(editor, BodyShapeActivity.class), "Save");

        for (int x = 0; x < 1080; x += 269) {
            assertEquals(Color.green(given.getPixel(given.getWidth() * x / 1080, 599)),
                    Color.green(Utils.bits.getPixel(x, 599)), 1);
        }
    }

    @Test
    public void bodyAndFaceShapeOpenWhereTheDecimalSeparatorIsAComma() {
        Locale phones = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Phone.press(openTool(R.id.shape, BodyShapeActivity.class), "Save");
            Phone.press(openFaceShape(), "Save");
        } finally {
            Locale.setDefault(phones);
        }
    }

    private FaceShapeActivity openFaceShape() {
        FaceShapeActivity face = openTool(R.id.face, FaceShapeActivity.class);
        face.findViewById(R.id.panel_import).performClick();
        return face;
    }

    /** Taps the face shape's view where it shows the photo's point x, y. */
    private static void tapPhoto(FaceShapeActivity face, float x, float y) {
        View view = face.findViewById(R.id.my_gpu1);
        Phone.tap(view, x / 600 * view.getWidth(), y / 1670 * view.getHeight());
    }

    private static Bitmap faceShown(FaceShapeActivity face) {
        return ((GPUImageView) face.findViewById(R.id.my_gpu1)).getGPUImage().getBitmapWithFilterApplied();
    }

    @Test
    public void faceShapeBulgesAroundTheLastTapAndSavesIt() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 450, 300);
        tapPhoto(face, 100, 800);
        Phone.press(face, "Save");
        Bitmap bulged = Utils.bits;
        Phone.returnResult(face, editor);

        // Scale 0.2, radius 0.2 of 600 px: 20 px from the centre shows what lay 17 px from it.
        assertEquals(117, Color.red(bulged.getPixel(120, 800)));
        assertEquals(783 & 0xff, Color.green(bulged.getPixel(100, 780)));
        assertEquals(photo.getPixel(100, 800), bulged.getPixel(100, 800));
        assertEquals(photo.getPixel(470, 300), bulged.getPixel(470, 300));
        assertEquals(photo.getPixel(221, 800), bulged.getPixel(221, 800));
        assertTrue(Phone.samePixels(bulged, shown()));
    }

    @Test
    public void faceShapeSeekBarsSetTheBulgesScaleAndRadius() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 100, 800);
        ((SeekBar) face.findViewById(R.id.my_seek)).setProgress(200);
        ((SeekBar) face.findViewById(R.id.my_shape)).setProgress(100);

        // Scale 1, radius 0.5 of 600 px: 30 px from the centre shows what lay 3 px from it, 150 px
        // what lay 75 px from it.
        Bitmap bulged = faceShown(face);
        assertEquals(103, Color.red(bulged.getPixel(130, 800)));
        assertEquals(175, Color.red(bulged.getPixel(250, 800)));
    }

    @Test
    public void faceShapeUndoTakesTheBulgeOffAndRedoPutsItBack() {
        FaceShapeActivity face = openFaceShape();
        tapPhoto(face, 100, 800);
        Bitmap bulged = faceShown(face);
        assertTrue(Phone.countDiffering(photo, bulged) > 0);

        Phone.press(face, "Undo");
        assertTrue(Phone.samePixels(photo, faceShown(face)));
        Phone.press(face, "Redo");
        Phone.press(face, "Save");
        assertTrue(Phone.samePixels(bulged, Utils.bits));
    }
}
