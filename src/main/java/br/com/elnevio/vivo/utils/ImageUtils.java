package br.com.elnevio.vivo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import br.com.elnevio.framework.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image is kept as a scheme and a path (SubmissionValueDTO Text and Value): for "content" the
 * path is what follows "content:" in the Uri, for any other scheme it is a file path. Either way
 * scheme + ":" + path gives back a Uri of the image.
 */
public class ImageUtils {

    /**
     * A new, not yet written file in the pictures folder the app's FileProvider serves.
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static String getPath(Context context, Uri uri, String scheme) {
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return uri.getEncodedSchemeSpecificPart();
        }
        return uri.getPath();
    }

    /**
     * Copies the image into a new file of createImageFile and returns its file Uri, or null when
     * it cannot be read or written.
     */
    public static Uri copyImagefile(Context context, Uri uri) {
        File target = createImageFile(context);
        try (InputStream in = open(context, getPath(context, uri, uri.getScheme()), uri.getScheme());
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return Uri.fromFile(target);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null when the image cannot be read.
     */
    public static Bitmap getImageFromPath(Context context, String path, String scheme) {
        try (InputStream in = open(context, path, scheme)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG to the cache folder and returns its file Uri, or null on failure.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The image's bytes in Base64, on one line. uri holds the stored path (Uri.parse(path)). Null
     * when the image cannot be read.
     */
    public static String encodeImageToBase64(Context context, Uri uri, String scheme) {
        try (InputStream in = open(context, uri.toString(), scheme)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return Base64.encodeBytes(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream open(Context context, String path, String scheme) throws IOException {
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return context.getContentResolver().openInputStream(Uri.parse(scheme + ":" + path));
        }
        return new FileInputStream(path);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
