/*
 * A single test of MainActivity's start screen. It checks that the camera, gallery and My Creation
 * buttons are shown, and that each click starts the right request. The camera asks for a capture
 * written to temp.jpg in external storage, and the gallery asks to pick any image type. My
 * Creation opens MyCreation and finishes main.
 */
package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAsksCameraAndGalleryForAPhotoAndOpensMyCreation() {
        // The provider is installed before MainActivity starts, as PhotoInTest also does for the
        // camera path.
        Phone.installMediaProvider();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.findViewById(R.id.imgCameraBtn).isShown());
        assertTrue(main.findViewById(R.id.imgGalleryBtn).isShown());
        assertTrue(main.findViewById(R.id.imgMyCreationBtn).isShown());

        main.findViewById(R.id.imgCameraBtn).performClick();
        // Each getNextStartedActivity call takes the oldest intent not yet read, so each later
        // check sees only the request from the button just clicked.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // This Uri is the same file that Crop_ImageActivity reads back for a camera photo.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")),
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        main.findViewById(R.id.imgGalleryBtn).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        main.findViewById(R.id.imgMyCreationBtn).performClick();
        // Only My Creation is checked for finishing main, and that check follows the click on it.
        assertEquals(MyCreation.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
