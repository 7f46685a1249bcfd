/*
 * Hosts a DrawerFragment and returns what it submits to the calling screen as the activity result.
 * On init it reads the FormComponentDTO passed in the intent and requests storage-write permission
 * if it is not yet granted. When the fragment reports a file Uri, the Uri is wrapped in a
 * SubmissionDTO tied to that component and returned with RESULT_OK. A null Uri returns
 * RESULT_CANCELED.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DrawerFragment;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.actv_drawer)
public class DrawerActivity extends BaseActivity implements DrawerFragment.Callback {

    @FragmentById
    protected DrawerFragment fragDrawer;

    protected String title;
    protected FormComponentDTO formComponent;

    /**
     * Callers must put a serializable FormComponentDTO under this key before a non-null Uri can be
     * submitted, because onSubmitDrawer reads formComponent.Id.
     */
    public static final String PARAM_FORM_COMPONENT = DrawerActivity.class.getName() + "." + "PARAM_FORM_COMPONENT";

    @AfterViews
    public void init() {
        formComponent = (FormComponentDTO) getIntent().getSerializableExtra(PARAM_FORM_COMPONENT);
        checkPermissions();
    }

    /**
     * Only storage write is checked; requestCode stays 0 unless that permission is missing, in
     * which case it becomes PERMISSION_STORAGE.
     */
    private void checkPermissions() {
        int requestCode = 0;
        List<String> permissionsNeeded = new ArrayList<String>();

        boolean canWriteOnStorage = utils.isStoragePermissionGranted();
        if (!canWriteOnStorage) {
            requestCode = PERMISSION_STORAGE;
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // No dialog is shown when every checked permission is already granted.
        if (permissionsNeeded.size() > 0)
            askUserForPermissions(permissionsNeeded.toArray(new String[0]), requestCode);
    }

    private void askUserForPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();
        // The close icon only replaces the up-arrow image; the press itself still arrives as the
        // home menu item.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_fechar);
    }

    @Override
    public void onSubmitDrawer(Uri fileUri) {
        // A null Uri means nothing was produced, so the caller gets a cancel with no data.
        if (fileUri == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            SubmissionDTO submission = new SubmissionDTO();
            submission.FormComponentId = formComponent.Id;
            submission.SubmissionValues = new ArrayList<SubmissionValueDTO>();
            submission.SubmissionValues.add(new SubmissionValueDTO(fileUri.getScheme(), fileUri.getPath()));

            Intent result = new Intent();
            // The caller reads the submission back under this key.
            result.putExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE", submission);

            setResult(RESULT_OK, result);
            finish();
        }
    }
}
