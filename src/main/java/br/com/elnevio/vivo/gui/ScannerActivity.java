package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.ImageUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Collections;

/**
 * Reads a QR code from a picture taken with the device's camera app. Returns RESULT_OK with a
 * SubmissionDTO whose only value holds the code's text, or RESULT_CANCELED.
 */
public class ScannerActivity extends AppCompatActivity {

    private static final int CAMERA_REQUEST = 1;
    private static final String IMAGE_PATH_STATE = "br.com.elnevio.vivo.gui.ScannerActivity.IMAGE_PATH_STATE";

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the camera app is already open, so only the file path is restored.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString(IMAGE_PATH_STATE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, R.string.msg_camera_whitout_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera() {
        File file = ImageUtils.createImageFile(this);
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "br.com.elnevio.vivo.provider", file));
        else
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) return;

        String text = resultCode == RESULT_OK ? decode(imagePath) : null;
        // The picture is only a means to read the code.
        new File(imagePath).delete();
        if (text != null) {
            SubmissionDTO submission = new SubmissionDTO();
            submission.SubmissionValues = Collections.singletonList(new SubmissionValueDTO("", text));
            Intent intent = new Intent();
            intent.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", submission);
            setResult(RESULT_OK, intent);
        } else {
            if (resultCode == RESULT_OK)
                Toast.makeText(this, R.string.msg_scanner_qrcode_nao_encontrado, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_PATH_STATE, imagePath);
    }

    /**
     * Returns null when the file holds no readable QR code. A big photo is scaled down to about
     * 1600 px on its longer side first.
     */
    private String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1600);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;

        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
