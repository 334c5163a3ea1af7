/*
 * Does all its work in onCreate, shows no UI and finishes at once. It reports RESULT_OK after
 * saving, or RESULT_CANCELED when the file cannot be decoded. It first reads only the image bounds
 * to pick a power-of-two sample size, then decodes. A camera shot is turned upright by its EXIF
 * angle. It then cuts the centred square and scales it down to at most MAX_SIDE.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.util.FileUtil;

/**
 * Crops the picture named by the "uri" extra (a file name in FileUtil.iconDirCopy) to its centre
 * square. The result replaces that file and is also written to FileUtil.tmpImagePath, the two
 * places the callers read it from after request 2. "picture" is "photo" for a camera shot, which
 * is sampled down and turned upright, or "ablum" for an already scaled album copy.
 */
public class CropImageActivity extends Activity {

    /**
     * Side of the largest square saved; the sampling loop also keeps the decoded short side at or
     * above it.
     */
    private static final int MAX_SIDE = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("uri");
        String path = FileUtil.iconDirCopy + name;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the short side would still be at least MAX_SIDE after
        // halving. For 3000x4000, side 3000: 1 becomes 2 (1500 ≥ 720), then 4 (750 ≥ 720). It
        // stops there, since 3000 / 8 = 375, so the decoded short side is 750.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Rotating before cropping makes the square centred on the upright picture.
        if ("photo".equals(getIntent().getStringExtra("picture"))) {
            int angle = ImageLoader.readExifRotation(path);
            if (angle != 0) {
                bitmap = ImageLoader.rotateBitmap(angle, bitmap);
            }
        }

        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 750x1000 bitmap gives size 750, x 0 and y 125.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // In the example above, 750 > 720, so the square is scaled to 720x720.
        if (size > MAX_SIDE) {
            cropped = Bitmap.createScaledBitmap(cropped, MAX_SIDE, MAX_SIDE, true);
        }
        ImageLoader.saveBitmap(cropped, FileUtil.iconDirCopy, name);
        // A second copy under a fixed name, next to the one that replaces the original.
        ImageLoader.saveBitmap(cropped, FileUtil.iconDirCopy, "tmp_image.jpg");
        setResult(RESULT_OK);
        finish();
    }
}
