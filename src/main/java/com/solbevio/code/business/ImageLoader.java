/*
 * Loads, scales, compresses, rotates and saves bitmaps, and shows remote images in ImageViews
 * through a two-level cache. The instance methods look a key up in the memory cache and then on
 * disk. Only when both miss and a network is available do they download on an AsyncTask and store
 * the result at both levels. The static helpers form the local pipeline. compressAndSaveImage
 * re-encodes an image, subsamples it toward a target size, compresses it to about 100 KB, applies
 * EXIF rotation and writes it to the diary directory.
 */
package com.solbevio.code.business;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.ImageCache;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class ImageLoader {

    private ImageCache cache;
    private ApiClient apiClient;
    private Context context;

    /**
     * The context is kept for the network check made in loadImage.
     */
    public ImageLoader(Context context) {
        this.cache = ImageCache.getInstance(context);
        this.apiClient = ApiClient.getInstance();
        this.context = context;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5 =
     * 5.0, giving 5.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns a new bitmap turned by angle degrees, with filtering on; at 90 or 270 the width and
     * height swap.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    public static Bitmap compressTo100Kb(Bitmap bitmap) {
        return compressToKb(bitmap, 100);
    }

    /**
     * The byte limit applies to the encoded JPEG; the returned bitmap is a new one decoded from
     * the last bytes written, so its memory size is not bounded by maxkb.
     */
    public static Bitmap compressToKb(Bitmap bitmap, int maxkb) {
        int quality = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Integer division compares whole KB, so up to 1023 bytes over maxkb still passes. The
        // first pass encodes at quality 100 again, then 90, 80 and so on down to 0, where it stops.
        while (bos.toByteArray().length / 1024 > maxkb && quality >= 0) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
        }

        return BitmapFactory.decodeStream(
                new ByteArrayInputStream(bos.toByteArray()), null, null);
    }

    /**
     * Each axis gets its own factor, so the aspect ratio is not kept: 400x200 to 100x100 scales by
     * 0.25 and 0.5.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Any failure is printed and turned into null, which callers check.
     */
    public static Bitmap loadBitmapFromUri(Uri imageUri, ContentResolver resolver) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 压缩pictureUri 指向的图片（按 targetWidth 和 targetHeight 采样）并保存
     * <p/>
     * 成功时返回保存后的路径，图片无法读取时返回空字符串
     */
    public static String compressAndSaveImage(Context context, String pictureUri,
                                              int targetHeight, int targetWidth) {
        // The argument is used as a file path, and its file name is reused for the saved copy, so
        // the output keeps the same name inside diaryDir.
        File file = new File(pictureUri);
        String fileName = file.getName();

        Bitmap bitmap = loadBitmapFromUri(Uri.fromFile(file),
                context.getContentResolver());

        if (bitmap == null) {
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Above 1 MiB the image is re-encoded at quality 50 to cut its bytes before they are
        // measured and decoded.
        if (baos.toByteArray().length > 1024 * 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight; no pixels are decoded, so bmp is null here.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeStream(bais, null, options);

        // 压缩比，表示缩小
        options.inJustDecodeBounds = false;
        // The factor is the longer side divided by the target, in integers: 3000x2000 with
        // targetWidth 800 gives 3. A square image takes neither branch and stays at 1.
        int sampleSize = 1;
        if (options.outWidth > options.outHeight
                && options.outWidth > targetWidth) {
            sampleSize = options.outWidth / targetWidth;
        } else if (options.outWidth < options.outHeight
                && options.outHeight > targetHeight) {
            sampleSize = options.outHeight / targetHeight;
        }

        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;

        // The bounds pass used up bais, so a new stream over the same bytes is needed for the real
        // decode.
        bmp = BitmapFactory.decodeStream(
                new ByteArrayInputStream(baos.toByteArray()), null, options);

        bmp = compressToKb(bmp, 100);

        // EXIF is read from the original path, not from the re-encoded bytes. Only quarter turns
        // are applied; a 180 reading leaves the image as decoded.
        int degree = readExifRotation(pictureUri);
        if (degree == 90 || degree == 270) {
            bmp = rotateBitmap(degree, bmp);
        }
        saveBitmap(bmp, FileUtil.diaryDir, fileName);
        // The returned path is diaryDir followed directly by the name, with nothing between them.
        return FileUtil.diaryDir + fileName;
    }

    /**
     * Writes only when external storage is mounted and replaces any file of the same name. A .jpg
     * or .jpeg name is saved as JPEG and a .png name as PNG, in either case of letters. Any other
     * name, or a null bitmap, leaves an empty file. On an IO failure the file is deleted.
     */
    public static void saveBitmap(Bitmap bitmap, String dirPath, String name) {
        if (isSdCardMounted()) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File imageFile = new File(dirPath, name);
            if (imageFile.exists()) {
                imageFile.getAbsoluteFile().delete();
                imageFile = new File(dirPath, name);
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(imageFile);
                if (bitmap != null) {
                    String lowerName = name.toLowerCase();
                    if (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) {
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream)) {
                            stream.flush();
                        }
                    } else if (lowerName.endsWith(".png")) {
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                stream)) {
                            stream.flush();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                imageFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                imageFile.delete();
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the bitmap when both view and bitmap are non-null, and otherwise shows the defaultPic
     * resource.
     */
    private void showBitmap(ImageView view, Bitmap bitmap, int defaultPic) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(defaultPic);
        }
    }

    /**
     * The default is shown first, so a view waiting on a download never keeps an earlier image.
     * Removing slashes makes the key, so "a/b.png" becomes "ab.png", and names that differ only by
     * slashes share one entry. A disk hit is copied into memory so the next lookup stops there.
     */
    private void loadImage(final ImageView view, final String prefix,
                           final String name, final int defaultPic) {
        showBitmap(view, null, defaultPic);
        if (name == null) {
            return;
        }
        final String cacheKey = name.replace("/", "");
        Bitmap bitmap = cache.getFromMemory(cacheKey);
        if (bitmap != null) {
            showBitmap(view, bitmap, defaultPic);
            return;
        }
        Bitmap diskBitmap = cache.getFromDisk(cacheKey);
        if (diskBitmap != null) {
            cache.putToMemory(cacheKey, diskBitmap);
            showBitmap(view, diskBitmap, defaultPic);
            return;
        }

        // With no network the default picture stays, and nothing is cached.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return; // 没有网络时，直接返回
        }

        // The download runs in the background on prefix plus the raw name; onPostExecute runs on
        // the main thread, and a null result leaves the default picture shown.
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                return apiClient.downloadBitmap(prefix + name, true);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    cache.putToMemory(cacheKey, result);
                    cache.putToDisk(cacheKey, result);
                }
                showBitmap(view, result, defaultPic);
            }

        }.execute();
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Maps the EXIF orientation tag to degrees. A missing tag, a flip value or a file that cannot
     * be read all give 0.
     */
    public static int readExifRotation(String filepath) {
        int ret = 0;
        ExifInterface exif;
        try {
            LogUtil.log("ImageLoad", filepath + "");
            exif = new ExifInterface(filepath);
            int imageOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (imageOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    ret = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    ret = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    ret = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * Follows the same steps as compressAndSaveImage with fixed bounds of 480x800 and float
     * division truncated, so a 1920-wide landscape image gets 4. It neither rotates nor saves.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap) {
        float maxWidth = 480.0F, maxHeight = 800.0F;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        if (bos.toByteArray().length > 1024 * 1024) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeStream(bais, null, options);

        // 压缩比，表示缩小
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        if (options.outWidth > options.outHeight && options.outWidth > maxWidth) {
            sampleSize = (int) (options.outWidth / maxWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > maxHeight) {
            sampleSize = (int) (options.outHeight / maxHeight);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;

        bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()), null, options);

        return compressTo100Kb(bmp);
    }

    public void displayLogo(ImageView view, String logoName, int defaultPic) {
        loadImage(view, "/v2/logo/", logoName, defaultPic);
    }

    /**
     * Prefetches a logo without showing it. Success stores it at both cache levels, and a 404
     * removes any cached copy, so a logo deleted on the server stops appearing. statusCode is set
     * in the background and read after it in onPostExecute.
     */
    public void downloadLogo(final String path) {
        final String key = path.replace("/", "");
        new AsyncTask<Void, Void, Bitmap>() {

            private int statusCode;

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = apiClient.downloadBitmap("/v2/logo/" + path, true);
                statusCode = apiClient.getResponseCode();
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    cache.putToMemory(key, result);
                    cache.putToDisk(key, result);
                }
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    cache.removeFromMemory(key);
                    cache.removeFromDisk(key);
                }
            }

        }.execute();
    }

    /**
     * This and displayStaticImage differ from displayLogo only in the server path prefix passed to
     * loadImage.
     */
    public void displayArticleImage(final ImageView view, final String name,
                                    final int defaultPic) {
        loadImage(view, "/v2/article/", name, defaultPic);
    }

    public void displayStaticImage(final ImageView view, final String name,
                                   final int defaultPic) {
        loadImage(view, "/f0/static/", name, defaultPic);
    }
}
