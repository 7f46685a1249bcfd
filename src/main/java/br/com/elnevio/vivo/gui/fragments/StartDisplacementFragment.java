/*
 * Collects the data for starting a displacement: an initial odometer reading, an optional comment,
 * an optional odometer photo from the camera and, when the user has the task module, an optional
 * linked task picked on a separate option-list screen. Both pickers report back through
 * onActivityResult, which stores the chosen task in selectedTask and the photo location in path
 * and scheme. The camera's target URI is held in outputFileUri and saved in the instance Bundle,
 * so a result that arrives after the fragment is recreated can still find the file. The host calls
 * validateResponses and then getDisplacement to turn this state into a DeslocamentoDTO that is
 * marked executing and pending send.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.FormOptionListActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.OptionDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_start_displacement)
public class StartDisplacementFragment extends Fragment {

    /**
     * Bundle key under which outputFileUri is saved as a string and read back in
     * onActivityCreated.
     */
    private static final String IMAGE_URI_STATE = "br.com.elnevio.vivo.gui.fragments.StartDisplacementFragment.IMAGE_URI_STATE";

    @ViewById
    protected EditText etInitValue, etComment;

    @ViewById
    protected TextView tvError, tvErrorImage, tvAssociatedTaskTitle, tvSelectedTask;

    @ViewById
    protected RelativeLayout rlSelectContainer;

    @ViewById
    protected ImageView ivItemIcon, ivRemove;

    @ViewById
    protected LinearLayout llRemove;

    @App
    AppManager app;

    @Bean
    protected VGEUtils utils;

    public BaseActivity activity;

    /**
     * The task chosen on the option-list screen. Value holds the task Id as a string, set by
     * convertTasksToOptions, and Text holds the title. Null means no task is linked.
     */
    private SubmissionValueDTO selectedTask;

    /**
     * Set from the camera result and cleared by onRemoveClick. They are copied unchanged into the
     * displacement, so null means no image.
     */
    private String scheme, path;
    /**
     * File URI of the file the camera was asked to write to. It is used when the camera result
     * carries no data URI.
     */
    private Uri outputFileUri;

    @AfterViews
    public void init() {
        etInitValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the required-field message that validateResponses may have shown.
                setError(tvError, null);
            }
        });

        // Without the task module the selector is hidden, so selectedTask stays null and
        // getDisplacement sets no TarefaId.
        if (!app.getUserPrefs().hasTaskModule().get())
        {
            tvAssociatedTaskTitle.setVisibility(View.GONE);
            rlSelectContainer.setVisibility(View.GONE);
        }

    }

    @Click(R.id.rlSelectContainer)
    protected void onSelectTask() {
        List<TarefaDTO> tarefas = getTasks();
        // A null list, returned when the database read fails, and an empty list both lead to the
        // same toast.
        if (tarefas != null && !tarefas.isEmpty()) {
            FormComponentDTO componentDTO = new FormComponentDTO();
            componentDTO.Type = Enums.TypeField.SIMPLE_SELECT;
            // The options carry Checked for the current selection, so the list opens with the
            // linked task marked.
            componentDTO.Options = convertTasksToOptions(tarefas);

            Intent selectModelIntent = new Intent(getActivity(), FormOptionListActivity_.class);
            selectModelIntent.putExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_THEME", R.style.DisplacementTheme);
            selectModelIntent.putExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_STATUS_BAR_COLOR", ContextCompat.getColor(getContext(), R.color.maroon_up));
            selectModelIntent.putExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_SCREEN_TITLE", getString(R.string.label_select_task));
            selectModelIntent.putExtra("br.com.elnevio.vivo.gui.FormOptionListActivity.PARAM_FORM_COMPONENT", componentDTO);
            // request code 3: task selection
            startActivityForResult(selectModelIntent, 3);
        } else {
            showError(getString(R.string.msg_has_not_task_to_link));
        }
    }

    @Click(R.id.flImage)
    public void onCameraClick() {
        // Camera permission is checked before storage permission, and only the first missing one
        // is reported.
        if (!utils.isCameraPermissionGranted()) {
            showError(getString(R.string.msg_camera_whitout_permission));
        } else if (!utils.isStoragePermissionGranted()) {
            showError(getString(R.string.msg_storage_whitout_permission));
        } else {
            openCamera();
        }
    }

    public void openCamera() {
        File img = ImageUtils.createImageFile(getBaseActivity());
        outputFileUri = Uri.fromFile(img);
        Uri providedFile = FileProvider.getUriForFile(getContext(), "br.com.elnevio.vivo.provider", img);

        Intent imagePickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imagePickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, providedFile);
        } else {
            imagePickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        startActivityForResult(imagePickerIntent, VGEUtils.CAMERA_REQUEST);
    }

    @Click(R.id.ivRemove)
    public void onRemoveClick() {
        Context ctx = getContext();
        String msg = ctx.getString(R.string.msg_confirm_delete_image);
        String title = ctx.getString(R.string.app_name);
        String strYes = ctx.getString(android.R.string.ok);
        String strNo = ctx.getString(android.R.string.cancel);
        // Only the confirm button resets the image. Cancel is given a null listener and just
        // closes the dialog.
        VGEUtils.showConfirm(ctx, title, msg, strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Restores the placeholder and clears path and scheme, so getDisplacement stores
                // no image afterwards.
                ivItemIcon.setImageResource(R.drawable.camera);
                outputFileUri = null;
                path = null;
                scheme = null;
                llRemove.setVisibility(View.GONE);
            }
        }, strNo, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                SubmissionDTO response = (SubmissionDTO) data.getSerializableExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE");
                // A result with no values clears the selection. Only the first value is used.
                boolean hasSelected = response != null && response.SubmissionValues != null && response.SubmissionValues.size() > 0;
                if (hasSelected) {
                    selectedTask = response.SubmissionValues.get(0);
                    tvSelectedTask.setText(selectedTask.Text);
                } else {
                    selectedTask = null;
                    tvSelectedTask.setText(getString(R.string.label_select_task));
                }
            } else if (requestCode == VGEUtils.CAMERA_REQUEST) {
                Uri result;
                // Camera apps given EXTRA_OUTPUT often return no data URI, so the URI requested in
                // openCamera is used instead.
                if (data == null || data.getData() == null) {
                    result = outputFileUri;
                } else {
                    result = data.getData();
                }
                this.scheme = result.getScheme();
                this.path = ImageUtils.getPath(getBaseActivity(), result, scheme);
                updateOdometerImage(path, scheme);
            }
        } else {
            // A cancelled capture drops the pending URI but keeps any earlier path and scheme. A
            // cancelled task selection keeps the previous task.
            if (requestCode == VGEUtils.CAMERA_REQUEST) {
                outputFileUri = null;
                return;
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a capture is pending or done, so the restore step checks
        // for it with containsKey.
        if (outputFileUri != null) {
            outState.putString(IMAGE_URI_STATE, outputFileUri.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE_URI_STATE)) {
            String savedUri = savedInstanceState.getString(IMAGE_URI_STATE);
            outputFileUri = Uri.parse(savedUri);
        }
    }

    /**
     * Shows the bitmap, reveals the remove control and clears any image error.
     */
    private void updateOdometerImage(String path, String scheme) {
        Bitmap result = ImageUtils.getImageFromPath(getContext(), path, scheme);
        ivItemIcon.setImageBitmap(result);
        ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        llRemove.setVisibility(View.VISIBLE);
        setError(tvErrorImage, null);
    }

    private List<OptionDTO> convertTasksToOptions(List<TarefaDTO> tarefas) {
        List<OptionDTO> options = new ArrayList<>(tarefas.size());
        OptionDTO option;
        for (TarefaDTO tarefa : tarefas) {
            option = new OptionDTO();
            option.Text = tarefa.Titulo;
            // The Id is stored as a string so it can be compared with selectedTask.Value.
            // getDisplacement later parses that same string back with Long.valueOf.
            option.Value = String.valueOf(tarefa.Id);
            option.Checked = selectedTask != null && option.Value.equals(selectedTask.Value);
            options.add(option);
        }
        return options;
    }

    private List<TarefaDTO> getTasks() {
        // The connection is closed in finally on both the success and the failure path. Exceptions
        // are printed and turned into a null return, which onSelectTask reports as having no
        // tasks.
        TarefaDBConnection conn = TarefaDBConnection.getInstance(getActivity());
        try {
            return conn.getTarefas(null, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            conn.close();
        }
        return null;
    }

    /**
     * Only the initial odometer value is required, and the decimal separator alone counts as
     * empty. The image and task are optional here.
     */
    public boolean validateResponses() {
        boolean isValid = true;
        final String value = etInitValue.getText().toString();
        // The value must contain at least one digit: "123" passes, while "," or "." alone fails.
        if (TextUtils.isEmpty(value) || !value.matches(".*\\d.*")) {
            setError(tvError, getString(R.string.msg_required_field));
            isValid = false;
        }

        return isValid;
    }

    public DeslocamentoDTO getDisplacement() {
        DeslocamentoDTO displacement = new DeslocamentoDTO();
        String initValue = etInitValue.getText().toString();
        // An empty field leaves ValorOdometroInicial unset. Otherwise the text is parsed with
        // Double.valueOf, so "12.5" gives 12.5.
        if (!TextUtils.isEmpty(initValue)) {
            displacement.ValorOdometroInicial = Double.valueOf(initValue);
        }

        // The start time is taken when this method is called, not when the screen was opened.
        displacement.DtDeslocamentoInicial = VGEUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss");
        displacement.ImgInicialPath = path;
        displacement.ImgInicialScheme = scheme;
        displacement.AnotacaoInicial = etComment.getText().toString();
        displacement.GPSHabilitado = VGEUtils.isGPSEnabled(getBaseActivity());
        displacement.StsDeslocamento = Enums.DisplacementStatus.EXECUTING;
        displacement.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;
        if (selectedTask != null){
            displacement.TarefaId = Long.valueOf(selectedTask.Value);
            displacement.TarefaTitulo = selectedTask.Text;
        }

        return displacement;
    }


    protected void setError(TextView tvError, String msgError) {
        // A null or empty message hides the view; any other text shows it.
        boolean isError = !TextUtils.isEmpty(msgError);
        tvError.setText(msgError);
        tvError.setVisibility(isError ? View.VISIBLE : View.GONE);
    }

    private void showError(final String message) {
        Toast.makeText(getBaseActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private BaseActivity getBaseActivity() {
        // The host activity is looked up on the first call and cached in activity.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }
}
