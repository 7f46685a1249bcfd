/*
 * Image-choosing screen. Once its views are bound, it locks portrait orientation on older devices
 * and at once asks for whichever of camera and storage-write permission is not yet granted. The
 * dialog fragment and the utils bean are injected before init runs.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.ChooseImageDialogFragment;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.actv_choose_image)
public class ChooseImageActivity extends AppCompatActivity {

    public static final String PARAM_FORM_COMPONENT = "br.com.elnevio.vivo.gui.ChooseImageActivity.PARAM_FORM_COMPONENT";

    @Bean
    protected VGEUtils utils;
    @FragmentById protected ChooseImageDialogFragment fragChooseImageDialog;

    @SuppressLint("SourceLockedOrientationActivity")
    @AfterViews
    public void init() {
        // Orientação retrato fixada apenas abaixo do SDK 26
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        checkPermissions();
    }

    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        // requestCode records which permissions were asked for. Camera adds 3 and storage adds 4,
        // so camera alone gives 3, storage alone gives 4 and both give 7.
        int requestCode = 0;

        // Each permission is checked on its own, so one request can carry one or two permission
        // names.
        if (!utils.isCameraPermissionGranted()){
            permissions.add(Manifest.permission.CAMERA);
            requestCode += 3;
        }

        if (!utils.isStoragePermissionGranted()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestCode += 4;
        }

        // When both permissions are already granted nothing is requested, so no permission result
        // arrives.
        if (permissions.size() > 0) {
            askUserForPermissions(permissions.toArray(new String[0]), requestCode);
        }
    }

    private void askUserForPermissions(String permissions[], int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
