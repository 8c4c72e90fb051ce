/*
 * Robolectric tests of how a photo reaches the editor: a camera result read from temp.jpg, a
 * gallery result read from a content Uri, cropping with the frame as it starts or after it is
 * dragged, an unreadable photo, and a cancelled camera. takePhoto and pickPhoto click
 * MainActivity's buttons, answer the requests it made, and build Crop_ImageActivity from the
 * intent main then starts. cropIntoEditor presses Crop and returns what was placed in Utils.bits.
 */
package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {
    /**
     * This is the same file that Crop_ImageActivity opens when the "camera" extra is
     * "cameraimage".
     */
    private final File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    private MainActivity main;

    @Before
    public void setUp() {
        // The provider is installed before MainActivity starts, so the media provider calls made
        // on the camera path find it.
        Phone.installMediaProvider();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /** The camera app writes its photo to temp.jpg and answers OK. */
    private Crop_ImageActivity takePhoto(Bitmap photo) throws Exception {
        main.findViewById(R.id.imgCameraBtn).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // With null nothing is written, and the failed-load test relies on this.
        if (photo != null) {
            try (FileOutputStream out = new FileOutputStream(temp)) {
                // JPEG at quality 90 is lossy, so the camera test compares against temp.jpg
                // decoded again rather than against the bitmap passed in.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The result has no data intent, so main has to locate the photo itself, from temp.jpg.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        return Phone.next(main, Crop_ImageActivity.class);
    }

    /** The gallery app answers OK with a content Uri to the photo. */
    private Crop_ImageActivity pickPhoto(Bitmap photo) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow resolver serves these PNG bytes for the Uri. PNG is lossless, so the gallery
        // tests can compare against the original pixels.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        main.findViewById(R.id.imgGalleryBtn).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        return Phone.next(main, Crop_ImageActivity.class);
    }

    private static Bitmap cropIntoEditor(Crop_ImageActivity crop) {
        crop.findViewById(R.id.crop).performClick();
        // This check runs right after the click, so the crop callback must have run before
        // performClick returned.
        assertTrue(crop.isFinishing());
        assertEquals(EditorActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        return Utils.bits;
    }

    @Test
    public void cameraPhotoIsCroppedIntoTheEditor() throws Exception {
        Crop_ImageActivity crop = takePhoto(Phone.photo(300, 200));
        // The camera path must leave selectedImageUri unset; the crop screen finds the photo
        // through the extra instead.
        assertNull(Utils.selectedImageUri);

        Bitmap cropped = cropIntoEditor(crop);
        // The frame has not been touched, so it covers the whole photo and the crop matches the
        // decoded file pixel for pixel.
        assertTrue(Phone.samePixels(BitmapFactory.decodeFile(temp.getPath()), cropped));
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheEditor() {
        Bitmap photo = Phone.photo(300, 200);
        Bitmap cropped = cropIntoEditor(pickPhoto(photo));
        assertTrue(Phone.samePixels(photo, cropped));
    }

    @Test
    public void frameResizedAtACornerAndMovedCropsThatPart() {
        Bitmap photo = Phone.photo(432, 270);
        Crop_ImageActivity crop = pickPhoto(photo);
        View frameView = crop.findViewById(R.id.cropImageView);
        // 432x270 fits the 1080 px wide view at 2.5 times its size, centred from top to bottom.
        float top = (frameView.getHeight() - 675) / 2f;

        // The bottom-right corner moves by −300 and −150 view px, which is −120 and −60 photo px,
        // leaving a 312x210 frame at the origin. The second drag starts at photo point (100, 50),
        // inside that frame, and moves it by 30 and 40 photo px to (30, 40).
        Phone.drag(frameView, 1080, top + 675, 780, top + 525);
        Phone.drag(frameView, 250, top + 125, 325, top + 225);

        Bitmap cropped = cropIntoEditor(crop);
        assertTrue(Phone.samePixels(Bitmap.createBitmap(photo, 30, 40, 312, 210), cropped));
    }

    @Test
    public void unreadablePhotoGoesBackToTheStartWithAMessage() throws Exception {
        Crop_ImageActivity crop = takePhoto(null);

        assertEquals("The photo could not be read", ShadowToast.getTextOfLatestToast());
        // The load error calls onBackPressed, so the crop screen finishes and names MainActivity
        // as its successor.
        assertTrue(crop.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledCameraOpensNothingAndTheNextPickIsTakenAsTheGallery() {
        main.findViewById(R.id.imgCameraBtn).performClick();
        // A cancelled capture must neither finish main nor start the crop screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The earlier camera request must leave no state that causes the next result to be read as
        // a camera photo.
        Bitmap photo = Phone.photo(120, 80);
        assertTrue(Phone.samePixels(photo, cropIntoEditor(pickPhoto(photo))));
    }
}
