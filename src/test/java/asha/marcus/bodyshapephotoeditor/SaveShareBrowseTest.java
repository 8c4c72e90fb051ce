/*
 * Tests that saving, sharing and browsing work from end to end. The editor's Done writes a JPEG to
 * the app's folder and opens ShareActivity with the file's path. Share sends that file through a
 * chooser, Back keeps it and Delete removes it. MyCreation lists the saved files newest first, and
 * ViewImage shares or deletes the one that was tapped. saveEdit returns the share intent that
 * carries the path in "imageID". sharedStream unwraps the chooser down to its SEND stream.
 * assertOpens checks that a screen finished and started the expected one.
 */
package asha.marcus.bodyshapephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveShareBrowseTest {

    /** An edit saved with the editor's Done: the path that the share screen is opened on. */
    private static Intent saveEdit() {
        // The editor reads Utils.bits when it is created, so the bitmap is set before the activity
        // is built.
        Utils.bits = Phone.photo(200, 220);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        Phone.idle();
        editor.findViewById(R.id.done).performClick();
        assertTrue(editor.isFinishing());
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Idling after Done lets any work it posted run before the caller inspects the saved file.
        Phone.idle();
        return share;
    }

    private static void assertOpens(Activity from, Class<? extends Activity> to) {
        assertTrue(from.isFinishing());
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The file that the chooser's send offers. */
    private static Uri sharedStream(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send request in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void doneSavesAJpegThatTheShareScreenSharesAndDeletes() {
        Intent share = saveEdit();
        File saved = new File(share.getStringExtra("imageID"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Body Shape Photo Editor");
        assertEquals(folder, saved.getParentFile());
        // The name is expected to be "img_", then digits, then ".jpg", for example img_123.jpg.
        assertTrue(saved.getName().matches("img_\\d+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with options fills in outMimeType, so the check covers the file's content and
        // not only its extension.
        assertTrue(BitmapFactory.decodeFile(saved.getPath(), options) != null);
        assertEquals("image/jpeg", options.outMimeType);

        // The first screen finishes after Share and Back, so a second one is built from the same
        // intent to test Delete.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        screen.findViewById(R.id.share).performClick();
        assertEquals(Uri.fromFile(saved), sharedStream(screen));
        screen.findViewById(R.id.back).performClick();
        assertOpens(screen, MainActivity.class);
        // Back alone must keep the saved file.
        assertTrue(saved.exists());

        screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        screen.findViewById(R.id.delete).performClick();
        assertFalse(saved.exists());
        assertOpens(screen, MainActivity.class);
    }

    @Test
    public void myCreationListsTheSavedPhotosNewestFirstAndViewImageSharesAndDeletes() throws Exception {
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Inserting each path at index 0 gives the expected newest-first order: after three
            // saves the list is third, second, first.
            saved.add(0, saveEdit().getStringExtra("imageID"));
        }

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.imgMyCreationBtn).performClick();
        MyCreation creation = Phone.next(main, MyCreation.class);
        GridView grid = (GridView) creation.findViewById(R.id.gridView1);
        // The adapter can arrive from work that idling the looper alone does not finish, so real
        // time also passes, up to about 2 s (100 × 20 ms).
        for (int wait = 0; grid.getAdapter() == null && wait < 100; wait++) {
            Thread.sleep(20);
            Phone.idle();
        }
        Phone.idle();
        assertEquals(saved, List.of(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1),
                grid.getAdapter().getItem(2)));

        // Cell 1 is the second newest file, which is saved.get(1).
        assertTrue(grid.getChildAt(1).performClick());
        ViewImage view = Phone.next(creation, ViewImage.class);
        File tapped = new File(saved.get(1));
        assertEquals(tapped.getPath(), view.getIntent().getStringExtra("imageID"));
        view.findViewById(R.id.share).performClick();
        assertEquals(Uri.fromFile(tapped), sharedStream(view));
        view.findViewById(R.id.back).performClick();
        assertOpens(view, MyCreation.class);

        // The first ViewImage finished on Back, so a new one is built from its intent to test
        // Delete on the same file.
        view = Robolectric.buildActivity(ViewImage.class, view.getIntent()).setup().get();
        view.findViewById(R.id.delete).performClick();
        assertFalse(tapped.exists());
        assertOpens(view, MyCreation.class);

        // Leaving the list must return to MainActivity and finish the list screen.
        creation.findViewById(R.id.back).performClick();
        assertOpens(creation, MainActivity.class);
    }
}
