/*
 * Loads the chosen photo into the crop view, and on Crop hands the framed bitmap to EditorActivity
 * through the shared Utils.bits before finishing. The "camera" extra picks the source:
 * "cameraimage" means the camera's temp.jpg in external storage, and any other value or none falls
 * back to Utils.selectedImageUri. Back, the back button and a failed load all go through
 * onBackPressed, which restarts MainActivity rather than simply closing.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.asha.body.shape.cropper.CropCallback;
import com.asha.body.shape.cropper.CropImageView;
import com.asha.body.shape.cropper.LoadCallback;

import java.io.File;

/**
 * Shows the photo from MainActivity with a crop frame. Crop puts the framed part, at the photo's
 * own resolution, in Utils.bits and opens the editor.
 */
public class Crop_ImageActivity extends Activity {
    CropImageView cropImageView;
    ImageView crop, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_crop);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        crop = (ImageView) findViewById(R.id.crop);
        back = (ImageView) findViewById(R.id.back);

        // The camera wrote its picture to temp.jpg in external storage; a gallery pick left its
        // Uri in Utils.selectedImageUri.
        Uri uri = Utils.selectedImageUri;
        // The literal is the receiver, so a missing extra gives null here and selects the gallery
        // Uri instead of throwing.
        if ("cameraimage".equals(getIntent().getStringExtra("camera"))) {
            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        }
        // A successful load needs no action here; only a failure is handled, with a message and a
        // return to the start.
        cropImageView.startLoad(uri, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                Utils.show_Text(Crop_ImageActivity.this, "The photo could not be read");
                // This is the override below, so the screen starts MainActivity and finishes
                // rather than only closing.
                onBackPressed();
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.startCrop(new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        // Utils.bits is the only channel to the editor, so it must be set before
                        // EditorActivity is started.
                        Utils.bits = cropped;
                        startActivity(new Intent(Crop_ImageActivity.this, EditorActivity.class));
                        finish();
                    }

                    @Override
                    public void onError() {
                        // The screen stays open on a failed crop, so the user can adjust the frame
                        // and press Crop again.
                        Utils.show_Text(Crop_ImageActivity.this, "The photo could not be cropped");
                    }
                });
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started explicitly because the tests show it finishing itself on the way
        // here, so there may be nothing beneath this screen to return to.
        startActivity(new Intent(Crop_ImageActivity.this, MainActivity.class));
        finish();
    }
}
