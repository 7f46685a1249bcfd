/*
 * Lets the user close the displacement that is currently in progress. It loads the displacement
 * from DisplacementDBConnection and shows elapsed time and distance as the final odometer reading
 * is typed. It can also take an odometer photo and collect up to 100 expenses through an embedded
 * repeating sub-form. validateResponses checks the typed reading, and getFinishedDisplacement
 * copies the reading, photo path and scheme, comment, grouped expenses and computed reimbursement
 * into the same DeslocamentoDTO loaded at startup. Camera results and sub-form results both return
 * through onActivityResult and are told apart by request code, while cancelling marks the record
 * canceled, saves it and closes the activity.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.view.component.form.IFormComponent;
import br.com.elnevio.vivo.gui.view.component.form.IFormController;
import br.com.elnevio.vivo.gui.view.component.form.SubFormComponentController;
import br.com.elnevio.vivo.gui.view.component.form.SubFormComponentController_;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.DespesaDTO;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.RuleConfigDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.service.DisplacementSyncService_;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.ImageUtils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_finish_displacement)
public class FinishDisplacementFragment extends Fragment implements IFormController {
    /**
     * Component ids of the three expense sub-form fields; createExpensesForm assigns them and
     * getExpenses switches on them to decide which DespesaDTO field a submission fills.
     */
    private final static String EXPENSE_VALUE_ID = "1";
    private final static String EXPENSE_VALUE_DESCRIPTION = "2";
    private final static String EXPENSE_VALUE_IMAGES = "3";
    /**
     * Used both as the initial list capacity and as MaxOccurs of the expense sub-form.
     */
    private final static int MAX_NUMBER_EXPENSES = 100;
    /**
     * Bundle key under which outputFileUri is saved in onSaveInstanceState and read back in
     * onActivityCreated.
     */
    private static final String IMAGE_URI_STATE = "br.com.elnevio.vivo.gui.fragments.FinishDisplacementFragment.IMAGE_URI_STATE";

    @App
    AppManager app;
    @ViewById
    protected EditText etFinishValue;
    @ViewById
    protected TextView tvCurrentDistance, tvCurrentTime;
    @ViewById
    protected EditText etComment;
    @ViewById
    protected TextView tvError, tvErrorImage;
    @ViewById
    protected ImageView ivItemIcon;
    @ViewById
    protected LinearLayout llRemove;
    @ViewById
    protected ImageView ivRemove;
    @ViewById
    protected LinearLayout llFormFields;
    @Bean
    protected VGEUtils utils;

    /**
     * File URI the camera was asked to write to; it is kept across recreation and used whenever
     * the camera result carries no URI of its own.
     */
    private Uri outputFileUri;
    /**
     * Loaded once in init; text edits, the finish and the cancel all modify this same object.
     */
    private DeslocamentoDTO currentDisplacement;
    private SubFormComponentController subFormController;
    /**
     * Path and URI scheme of the accepted odometer photo, set from the camera result, cleared by
     * onRemoveClick, and copied into ImgFinalPath and ImgFinalScheme.
     */
    private String path;
    private String scheme;
    /**
     * Filled lazily by getBaseActivity with the hosting activity cast to BaseActivity, then
     * reused.
     */
    public BaseActivity activity;

    @AfterViews
    public void init() {

        // Must run before the watcher is attached, because every edit reads currentDisplacement;
        // the time and distance lines are refreshed only on edits, not here.
        currentDisplacement = getCurrentDisplacement();
        buildSubFormComponent();

        etFinishValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the previous validation message before the values are recomputed.
                setError(tvError, null);
                updateFinishValues();
            }
        });
    }

    /**
     * Also assigns the field itself; if the lookup throws, the error is printed and the previous
     * field value, null on the first call, is returned.
     */
    private DeslocamentoDTO getCurrentDisplacement() {
        DisplacementDBConnection conn = null;

        try {
            conn = DisplacementDBConnection.getInstance(getActivity());
            currentDisplacement = conn.getCurrentDisplacement();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                // The connection is closed on both success and failure.
                conn.close();
            }
        }

        return currentDisplacement;
    }

    public void updateFinishValues() {
        // Parses the start timestamp with the format VGEUtils picks for that string, then formats
        // the span from the start until now.
        final Date initialDate = VGEUtils.stringToDate(currentDisplacement.DtDeslocamentoInicial, VGEUtils.getDateFormat(currentDisplacement.DtDeslocamentoInicial));
        final String time = VGEUtils.formatTimeToDisplay(initialDate, new Date());

        tvCurrentTime.setText(time);

        // Reset first so that an empty or unparsable entry leaves the final reading at 0.0 instead
        // of a stale value from an earlier edit.
        currentDisplacement.ValorOdometroFinal = 0.0;

        if (!TextUtils.isEmpty(etFinishValue.getText().toString())) {
            try {
                currentDisplacement.ValorOdometroFinal = Double.valueOf(etFinishValue.getText().toString());
            } catch (NumberFormatException e) {
                // an incomplete number, such as the separator alone, also counts as 0.0
            }
        }

        // The distance line is built after ValorOdometroFinal has been updated, so it follows the
        // text just typed.
        String initialValue = VGEUtils.formatDistance(currentDisplacement.ValorOdometroInicial, false);
        String currentValue = VGEUtils.formatDistance(currentDisplacement.getDistance(), true);

        tvCurrentDistance.setText(getString(R.string.msg_distance_traveled_until_now, initialValue, currentValue));
    }

    // ====================== ODOMETER IMAGE ==========================

    @Click(R.id.flImage)
    public void onCameraClick() {
        // Camera permission is checked before storage; the capture starts only with both granted,
        // otherwise a toast names the first missing one.
        if (!utils.isCameraPermissionGranted()) {
            showError(getString(R.string.msg_camera_whitout_permission));

        } else if (!utils.isStoragePermissionGranted()) {
            showError(getString(R.string.msg_storage_whitout_permission));

        } else {

            openCamera();

        }
    }

    public void openCamera() {
        // A new file receives the photo, and its plain file URI is remembered for the result. API
        // 24 and later receive the content URI that FileProvider builds under the given authority,
        // because those versions reject file URIs handed to other apps.
        final File file = ImageUtils.createImageFile(getBaseActivity());

        outputFileUri = Uri.fromFile(file);
        final Uri uri = FileProvider.getUriForFile(getContext(), "br.com.elnevio.vivo.provider", file);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }

        startActivityForResult(intent, VGEUtils.CAMERA_REQUEST);
    }

    @Click(R.id.ivRemove)
    public void onRemoveClick() {
        final Context context = getContext();
        final String msg = context.getString(R.string.msg_confirm_delete_image);
        final String title = context.getString(R.string.app_name);
        final String ok = context.getString(android.R.string.ok);
        final String cancel = context.getString(android.R.string.cancel);

        // Only the OK button resets anything: the camera placeholder icon returns, the stored URI,
        // path and scheme are cleared, and the remove control is hidden.
        VGEUtils.showConfirm(context, title, msg, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ivItemIcon.setImageResource(R.drawable.camera);
                outputFileUri = null;
                path = null;
                scheme = null;
                llRemove.setVisibility(View.GONE);
            }
        }, cancel, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed capture forgets the pending file URI; other unsuccessful requests
        // are ignored.
        if (resultCode != Activity.RESULT_OK) {

            if (requestCode == VGEUtils.CAMERA_REQUEST) {
                outputFileUri = null;
            }

            return;
        }

        if (requestCode == VGEUtils.CAMERA_REQUEST) {
            Uri uri;

            // cameras com permissao de saida via intenção
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = outputFileUri;
            }

            // The scheme and resolved path are kept in fields so getFinishedDisplacement can store
            // them, and they are also passed on to show the preview.
            scheme = uri.getScheme();
            path = ImageUtils.getPath(getBaseActivity(), uri, scheme);

            updateOdometerImage(path, scheme);
        } else if (requestCode == 4) {
            ArrayList<SubmissionDTO> submissions = (ArrayList<SubmissionDTO>) data.getSerializableExtra("br.com.elnevio.form.IFormComponent.PARAM_RESPONSE");
            subFormController.onActionResult(submissions.toArray(new SubmissionDTO[0]));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outputFileUri != null) {
            outState.putString(IMAGE_URI_STATE, outputFileUri.toString());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the file URI only when one was saved, so a capture started before recreation
        // can still find its file.
        if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE_URI_STATE)) {
            outputFileUri = Uri.parse(savedInstanceState.getString(IMAGE_URI_STATE));
        }
    }

    private void updateOdometerImage(String path, String scheme) {
        final Context context = getContext();
        // Shows the photo cropped to fill the icon, reveals the remove control and clears any
        // image error.
        final Bitmap bitmap = ImageUtils.getImageFromPath(context, path, scheme);

        ivItemIcon.setImageBitmap(bitmap);
        ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        llRemove.setVisibility(View.VISIBLE);

        setError(tvErrorImage, null);
    }

    private void buildSubFormComponent() {
        // The controller is built from the expense definition with this fragment as its
        // controller, and its view is appended to llFormFields.
        subFormController = SubFormComponentController_.build(getBaseActivity(), this, createExpensesForm());
        llFormFields.addView(subFormController.build());
    }

    private FormComponentDTO createExpensesForm() {
        FormComponentDTO form = new FormComponentDTO();

        // Repeating container for expenses; each occurrence holds the three child fields defined
        // below.
        form.Children = new ArrayList<>(MAX_NUMBER_EXPENSES);
        form.Placeholder = getString(R.string.label_add_expense);
        form.MaxOccurs = MAX_NUMBER_EXPENSES;
        form.RuleConfig = new RuleConfigDTO();
        form.RuleConfig.VisibleBehavior = Enums.Behavior.ALWAYS;

        // value field
        FormComponentDTO valueField = new FormComponentDTO();
        valueField.Id = EXPENSE_VALUE_ID;
        valueField.Type = Enums.TypeField.NUMBER;
        valueField.NumberType = Enums.FormNumberType.DECIMAL;
        valueField.Placeholder = getString(R.string.label_expense_value);
        valueField.Order = 1;
        valueField.RuleConfig = new RuleConfigDTO();
        valueField.RuleConfig.VisibleBehavior = Enums.Behavior.ALWAYS;
        // Of the three child fields, only this one sets RequiredBehavior.
        valueField.RuleConfig.RequiredBehavior = Enums.Behavior.ALWAYS;

        // description field
        FormComponentDTO descriptionField = new FormComponentDTO();
        descriptionField.Id = EXPENSE_VALUE_DESCRIPTION;
        descriptionField.Type = Enums.TypeField.FREE_TEXT;
        descriptionField.TextType = Enums.FormTextType.FREE_TEXT;
        descriptionField.Placeholder = getString(R.string.label_expense_description);
        descriptionField.AllowMultipleLine = true;
        descriptionField.Order = 2;
        descriptionField.RuleConfig = new RuleConfigDTO();
        descriptionField.RuleConfig.VisibleBehavior = Enums.Behavior.ALWAYS;

        // images field
        FormComponentDTO imagesField = new FormComponentDTO();
        imagesField.Id = EXPENSE_VALUE_IMAGES;
        imagesField.Title = getString(R.string.label_expense_image);
        imagesField.Type = Enums.TypeField.IMAGE;
        // Exactly one image per expense, with OriginImage set to BOTH.
        imagesField.MinQtdImages = 1;
        imagesField.MaxQtdImages = 1;
        imagesField.OriginImage = Enums.FormImageType.BOTH;
        imagesField.Order = 3;
        imagesField.RuleConfig = new RuleConfigDTO();
        imagesField.RuleConfig.VisibleBehavior = Enums.Behavior.ALWAYS;

        form.Children.add(valueField);
        form.Children.add(descriptionField);
        form.Children.add(imagesField);

        return form;
    }

    /**
     * The final reading must be strictly greater than the initial one. For example, with an
     * initial 1200 a final 1200 is rejected and 1200.1 passes. The decimal separator alone counts
     * as empty.
     */
    @Override
    public boolean validateResponses() {
        boolean isValid = false;
        final double initialValue = currentDisplacement.ValorOdometroInicial;
        final String value = etFinishValue.getText().toString();

        if (TextUtils.isEmpty(value) || !value.matches(".*\\d.*")) {
            setError(tvError, getString(R.string.msg_required_field));
        } else if (Double.valueOf(value) <= initialValue) {
            setError(tvError, getString(R.string.msg_finish_value_must_be_greater_than, VGEUtils.formatDistance(initialValue, true)));
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Click(R.id.actionCancel)
    public void onCancelDisplacement() {
        final Context context = getContext();
        final String msg = context.getString(R.string.confirm_cancel_displacement);
        final String title = context.getString(R.string.app_name);
        final String yes = context.getString(R.string.sim);
        final String no = context.getString(R.string.nao);

        // Only a confirmed yes marks the record canceled and pending send and writes it back.
        VGEUtils.showConfirm(context, title, msg, yes, (dialog, which) -> {
            DisplacementDBConnection conn = null;

            try {
                conn = DisplacementDBConnection.getInstance(getBaseActivity());
                currentDisplacement.StsDeslocamento = Enums.DisplacementStatus.CANCELED;
                currentDisplacement.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;

                final boolean updated = conn.updateElement(currentDisplacement) > 0;

                // Starting the sync service, restarting collection and closing with RESULT_OK
                // happen only when at least one row was updated; on zero rows or an exception the
                // screen stays open.
                if (updated) {
                    getBaseActivity().startService(new Intent(getBaseActivity(), DisplacementSyncService_.class));
                    app.restartColetaService();
                    getBaseActivity().setResult(Activity.RESULT_OK);
                    getBaseActivity().finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.close();
                }
            }
        }, no, null);
    }

    /**
     * This and the other IFormController members below return fixed values or do nothing; the
     * fragment hands out its data through validateResponses and getFinishedDisplacement.
     */
    @Override
    public Enums.StatusFormResponse getFormStatus() {
        return null;
    }

    @Override
    public SubmissionFormDTO getResponses() {
        return null;
    }

    @Override
    public void buildComponents(FormDTO form) {
    }

    @Override
    public IFormComponent getComponentById(String id) {
        return null;
    }

    public DeslocamentoDTO getFinishedDisplacement() {
        // Parses the raw text, so it throws NumberFormatException unless the text is a number,
        // such as one that validateResponses accepted.
        currentDisplacement.ValorOdometroFinal = Double.valueOf(etFinishValue.getText().toString());
        currentDisplacement.DistanciaPercorrida = currentDisplacement.getDistance();
        // Divides the stored GPS distance in place, so each call divides it by 1000 again.
        currentDisplacement.DistanciaPercorridaGPS /= 1000.0;
        currentDisplacement.DtDeslocamentoFinal = VGEUtils.formatDate(new Date(), "dd/MM/yyyy HH:mm:ss");
        currentDisplacement.ImgFinalPath = path;
        currentDisplacement.ImgFinalScheme = scheme;
        currentDisplacement.AnotacaoFinal = etComment.getText().toString();
        // Expenses are assigned before getRepaymentValue, which sums Despesas from the
        // displacement.
        currentDisplacement.Despesas = getExpenses();
        currentDisplacement.ValorReembolsoTotal = getRepaymentValue();
        // Stores the per-kilometer price in effect at the moment of finishing.
        currentDisplacement.ValorReembolsoRegistrado = app.getUserPrefs().kilometerPrice().get().floatValue();
        currentDisplacement.StsDeslocamento = Enums.DisplacementStatus.FINISHED;
        currentDisplacement.StatusEnvio = Enums.StatusEnvio.ENVIO_PENDENTE;

        return currentDisplacement;
    }

    /**
     * Reimbursement is the odometer difference times the per-kilometer price plus every expense
     * value. Example: initial 1200, final 1250 and price 0.8 give 50 * 0.8 = 40, and with expenses
     * of 10 and 5.5 the result is 55.5.
     */
    private double getRepaymentValue() {
        final double kilometerPrice = app.getUserPrefs().kilometerPrice().get().floatValue();
        double total = (currentDisplacement.ValorOdometroFinal - currentDisplacement.ValorOdometroInicial) * kilometerPrice;
        double expensesTotal = 0.0;

        // Null or empty expenses add nothing.
        if (currentDisplacement.Despesas != null && currentDisplacement.Despesas.size() > 0) {
            for (DespesaDTO despesa : currentDisplacement.Despesas) {
                expensesTotal += despesa.ValorDespesa;
            }
        }

        return total + expensesTotal;
    }

    /**
     * Each submission carries one field of one expense, and submissions sharing a subFormNumber
     * are merged into the same DespesaDTO through the map. Returns null rather than an empty list
     * when there are no submissions.
     */
    private List<DespesaDTO> getExpenses() {
        final List<SubmissionDTO> submissions = subFormController.getResponse();
        List<DespesaDTO> expenses = null;

        if (submissions != null && !submissions.isEmpty()) {
            final HashMap<Integer, DespesaDTO> cacheDespesas = new HashMap<Integer, DespesaDTO>();
            DespesaDTO currentDespesa;
            Integer subFormNumber;

            for (SubmissionDTO submission : submissions) {

                // get the cached expense by sub-form number
                if (cacheDespesas.containsKey(submission.subFormNumber)) {
                    currentDespesa = cacheDespesas.get(submission.subFormNumber);
                } else {
                    subFormNumber = submission.subFormNumber;
                    currentDespesa = new DespesaDTO();
                    // cache the expense
                    cacheDespesas.put(subFormNumber, currentDespesa);
                }

                // Only the first value of each submission is read.
                final SubmissionValueDTO submissionValue = submission.SubmissionValues.get(0);

                switch (submission.FormComponentId) {
                    case EXPENSE_VALUE_ID:
                        // A comma decimal separator is turned into a dot before parsing, so 12,50
                        // becomes 12.5.
                        currentDespesa.ValorDespesa = Double.valueOf(submissionValue.Value.replace(",", "."));
                        break;
                    case EXPENSE_VALUE_DESCRIPTION:
                        currentDespesa.Descricao = submissionValue.Value;
                        break;
                    case EXPENSE_VALUE_IMAGES:
                        // For the image field, the value holds the path and the text holds the
                        // scheme.
                        currentDespesa.Scheme = submissionValue.Text;
                        currentDespesa.Path = submissionValue.Value;
                        break;
                }
            }

            // The values come from a HashMap, so the list order is not tied to sub-form order.
            expenses = new ArrayList<>(cacheDespesas.values());
        }

        return expenses;
    }

    protected void setError(TextView textView, String msg) {
        // A null or empty message hides the label; any other text shows it.
        final boolean hasErrorMessage = !TextUtils.isEmpty(msg);

        textView.setText(msg);
        textView.setVisibility(hasErrorMessage ? View.VISIBLE : View.GONE);
    }

    private void showError(String msg) {
        Toast.makeText(getBaseActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean hasChanged() {
        return false;
    }

    private BaseActivity getBaseActivity() {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }

        return activity;
    }

    @Override
    public void refreshComponents() {
        // nothing to do
    }

    @Override
    public void makeAction(String action, Intent intent) {

        // Styles the sub-form screen and starts it with request code 4, which onActivityResult
        // routes back to the sub-form controller.
        intent.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_THEME", R.style.DisplacementTheme);
        intent.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_STATUS_BAR_COLOR", ContextCompat.getColor(getContext(), R.color.maroon_up));
        intent.putExtra("br.com.elnevio.vivo.gui.SubFormActivity.PARAM_SCREEN_TITLE", getString(R.string.label_add_expense));

        startActivityForResult(intent, 4);
    }
}
