/*
 * Home screen that starts a photo edit from the camera or the gallery, or opens MyCreation. A
 * camera shot is written to temp.jpg in external storage, and a gallery pick comes back as a
 * content Uri. When either result is OK, it goes to Crop_ImageActivity through
 * Utils.selectedImageUri and the "camera" extra, and this screen finishes. An interstitial ad is
 * loaded on create and is shown after each button tap once it has loaded.
 */
package asha.marcus.bodyshapephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity {

    ImageView btnCamera, btnGallery, btnMyCreation;
    /**
     * Both request codes are 1, so onActivityResult tells camera from gallery by the isCamera
     * flag, not by the code.
     */
    private final int RESULT_GALLERY = 1;
    private final int REQUEST_CAMERA = 1;
    public boolean isCamera = false, isGallery = false;
    InterstitialAd entryInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        // The ad loads in the background. The buttons show it only when isLoaded is true, so a tap
        // before loading simply skips the ad.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        btnCamera = (ImageView) findViewById(R.id.imgCameraBtn);
        btnGallery = (ImageView) findViewById(R.id.imgGalleryBtn);
        btnMyCreation = (ImageView) findViewById(R.id.imgMyCreationBtn);

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCamera = true;
                Intent c = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera app writes the photo to this file instead of returning it in the
                // result intent, which is why the camera branch passes no Uri.
                c.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(c, REQUEST_CAMERA);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGallery = true;
                Intent g = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                g.setType("image/*");
                startActivityForResult(g, RESULT_GALLERY);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });

        btnMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent creation = new Intent(MainActivity.this,
                        MyCreation.class);
                startActivity(creation);
                // This screen is finished before the ad is shown, so going back from MyCreation
                // does not return here.
                finish();
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isCamera) {
            // The flag is cleared even for a cancelled shot, so the next result goes to the
            // gallery branch unless the camera is used again.
            isCamera = false;
            if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                // A null Uri together with the "cameraimage" extra marks a camera source; the
                // image itself is in temp.jpg.
                Utils.selectedImageUri = null;
                Intent newIntent1 = new Intent(MainActivity.this,
                        Crop_ImageActivity.class);
                newIntent1.putExtra("isFromMain", true);
                newIntent1.putExtra("camera", "cameraimage");
                startActivity(newIntent1);
                finish();
            }
        } else {
            if (requestCode == RESULT_GALLERY && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
                Utils.selectedImageUri = selectedImage;
                Intent intent = new Intent(MainActivity.this,
                        Crop_ImageActivity.class);
                intent.putExtra("isFromMain", true);
                intent.putExtra("camera", "gallery");
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
