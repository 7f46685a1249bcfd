/*
 * Form field that collects images as tiles in a RecyclerView grid fed by ImageItemAdapter. build
 * applies the general settings and fills the adapter from getImageList, which sizes the tile list
 * from the max and min image counts and the stored response. Tapping a tile goes through
 * openDialog, which remembers that tile's holder and asks the controller to start a viewer for an
 * existing image or a chooser for an empty tile. The chosen result comes back through
 * onActionResult into the remembered holder. getResponse gathers answers from the adapter's
 * recorded holders, and validate checks the required rule and the minimum count.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.ChooseImageActivity_;
import br.com.elnevio.vivo.gui.ShowImageActivity_;
import br.com.elnevio.vivo.models.data.FormComponentDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_image_controller)
public class ImageControllerComponent extends FormComponent {

    @ViewById protected TextView tvTitle;
    @ViewById protected TextView tvError;
    @ViewById protected TextView tvRequired;
    @ViewById protected RecyclerView rvImageList;

    @Bean protected ImageItemAdapter imageAdapter;

    /**
     * Filled by setResponse and replaced by validate. getImageList reads it to prefill tiles, so
     * setResponse must precede build for saved images to appear.
     */
    private SubmissionDTO response;
    /**
     * Holder of the tile that opened the last dialog. onActionResult writes into it, so openDialog
     * must have run before a result arrives.
     */
    private ImageItemViewHolder viewHolder;

    public ImageControllerComponent(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
    }

    @Override
    public View build() {
        setGeneralSettings();
        updateImages();
        return this;
    }

    @Override
    public boolean validate() {
        boolean isValid = true;
        List<SubmissionDTO> responses = getResponse();
        // Replaces the stored answer with what the tiles currently hold, so a later updateImages
        // rebuilds from the user's current images.
        response = null;
        if (responses != null && responses.size() > 0)
            response = responses.get(0);

        if (hasToValidateRequiredBehavior() && !hasAnswer(response)) {
            isValid = false;
            setError(getContext().getString(R.string.msg_required_field));
        }

        // The range check runs only when there is an answer and a min or max count is configured;
        // otherwise the required result stands. Example: min 2 with one image gives
        // validateRange(1), which is false.
        return isValid & (hasAnswer(response) && (hasMinQtdImages() || hasMaxQtdImages()) ? validateRange(response.SubmissionValues.size()) : isValid);
    }

    @Override
    public void refresh() {
        boolean hasAgent = isAgent;
        // Clears the flag that onActionResult and onItemRemoved set before asking the controller
        // to refresh.
        isAgent = false;
    }

    @Override
    public void setResponse(SubmissionDTO response) {
        this.response = response;
    }

    @Override
    public List<SubmissionDTO> getResponse() {
        // Only holders the adapter recorded while binding contribute, and tiles without a value
        // add nothing. If no tile has a value, the method returns null rather than an empty list.
        List<ImageItemViewHolder> holders = imageAdapter.getViewHolders();
        List<SubmissionValueDTO> submissions = new ArrayList<>();

        for (ImageItemViewHolder holder : holders) {
            if (holder.getResponse() != null)
            submissions.add(holder.getResponse());
        }

        if (submissions.isEmpty())
            return null;

        SubmissionDTO responses = new SubmissionDTO();
        responses.FormComponentId = component.Id;
        responses.componentType = component.Type;
        responses.SubmissionValues = submissions;

        return Arrays.asList(responses);
    }

    @Override
    public void onActionResult(SubmissionDTO... response) {
        // Uses only the first response's first value. A result with no values leaves the tile
        // unchanged but still triggers the refresh below.
        SubmissionDTO firstResponse = response != null && response.length > 0 ? response[0] : null;
        boolean hasRes = hasAnswer(firstResponse);
        if (hasRes) {
            SubmissionValueDTO currentItem = firstResponse.SubmissionValues.get(0);
            Bitmap bm = getBitmapFromResponse(currentItem);
            viewHolder.afterChooseImage(bm, currentItem);
            setError(null);
        }
        // Marks this field before the controller refreshes all components.
        isAgent = true;
        controller.refreshComponents();
    }

    @Override
    protected TextView getTitle() {
        return tvTitle;
    }

    @Override
    protected TextView getRequired() {
        return tvRequired;
    }

    @Override
    protected TextView getError() {
        return tvError;
    }


    public void openDialog(ImageItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        Intent intent;
        SubmissionValueDTO currentItem = viewHolder.getResponse();
        // A tile with a stored value opens ShowImageActivity_ with a one-value SubmissionDTO; an
        // empty tile opens ChooseImageActivity_ with this field's DTO.
        if (currentItem != null) {
            intent = new Intent(getContext(), ShowImageActivity_.class);
            final SubmissionDTO submission = new SubmissionDTO();
            submission.SubmissionValues = Collections.singletonList(currentItem);
            intent.putExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_FORM_RESPONSE", submission);
        } else {
            intent = new Intent(getContext(), ChooseImageActivity_.class);
            intent.putExtra("br.com.elnevio.vivo.gui.ChooseImageActivity.PARAM_FORM_COMPONENT", component);
        }
        controller.makeAction(getComponentId(), intent);
    }

    public Bitmap getBitmapFromResponse(SubmissionValueDTO item) {
        // The value's Text is passed to ImageUtils as the scheme and its Value as the path.
        String scheme = item.Text;
        String path = item.Value;

        return ImageUtils.getImageFromPath(getContext(), path, scheme);
    }

    private boolean hasMinQtdImages() {
        return component.MinQtdImages != null && component.MinQtdImages > 0;
    }

    private boolean hasMaxQtdImages() {
        return component.MaxQtdImages != null && component.MaxQtdImages > 0;
    }

    private boolean validateRange(int qtdImages) {
        // Only the minimum is enforced here, so a count above the maximum still passes. Example:
        // min 3 with 2 images gives 2 >= 3 false, and the error names 3 via the plural resource.
        int minQtd = hasMinQtdImages() ? component.MinQtdImages : 0;
        boolean isValid = qtdImages >= minQtd;
        if (!isValid) {
            String minImagesText = getContext().getResources().getQuantityString(R.plurals.image, minQtd, minQtd);
            setError(getContext().getString(R.string.msg_field_min_required, minImagesText));
        }
        return isValid;
    }


    public void updateImages() {
        imageAdapter.setItems(getImageList());
        // The adapter builds every holder with this controller, so it must be set before
        // setAdapter lets the RecyclerView create views.
        imageAdapter.setControler(this);
        rvImageList.setAdapter(imageAdapter);
        rvImageList.setItemAnimator(new DefaultItemAnimator());
        rvImageList.setLayoutManager(new GridLayoutManager(getContext(), getNumberOfColumns()));
    }


    private int getNumberOfColumns() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int widthImage = (int) getResources().getDimension(R.dimen.form_image_size);
        int horizontalImageMargin = (int) getResources().getDimension(R.dimen.card_horizontal_margin);
        // Integer division of screen width by one tile plus both margins. Example: 1080 px wide,
        // 200 px tiles and 20 px margins give 1080 / 240 = 4 columns.
        return (size.x) / (widthImage + (2 * horizontalImageMargin));
    }

    private List<ImageItemViewHolder.ImageItemComponentVO> getImageList() {
        // The maximum takes precedence over the minimum. Without a maximum, saved images beyond the
        // minimum get tiles too; the empty value a form stores for an unanswered field gets none.
        int qtdImages = (component.MaxQtdImages != null && component.MaxQtdImages > 0 ? component.MaxQtdImages :
                (component.MinQtdImages != null && component.MinQtdImages > 0 ? component.MinQtdImages : 0));
        boolean hasAnswer = hasAnswer(response);
        // Example: no max, min 2 and three saved values with a non-empty first value gives 3 image
        // tiles plus the add tile. With max 4, there are exactly 4 tiles and no add tile.
        if (!hasMaxQtdImages() && hasAnswer && !TextUtils.isEmpty(response.SubmissionValues.get(0).Value))
            qtdImages = Math.max(qtdImages, response.SubmissionValues.size());
        List<ImageItemViewHolder.ImageItemComponentVO> images = new ArrayList<>();
        for (int count = 0; count < qtdImages; ++count) {
            SubmissionValueDTO item = null;
            Bitmap bitmap = null;
            // Tiles past the saved values stay empty and show the camera icon.
            if (hasAnswer && response.SubmissionValues.size() > count) {
                item = response.SubmissionValues.get(count);
                bitmap = getBitmapFromResponse(item);
            }

            images.add(new ImageItemViewHolder.ImageItemComponentVO(R.drawable.camera, bitmap, item, isReadOnly()));
        }

        // No fixed maximum: offer a tile to add more images
        if (!hasMaxQtdImages()) {
            images.add(new ImageItemViewHolder.AddImageItemComponentVO(R.drawable.ic_add_grey, null, null, isReadOnly()));
        }

        return images;
    }

    public void onItemRemoved() {
        // Same refresh path as onActionResult, so other fields react to a removed image.
        isAgent = true;
        controller.refreshComponents();
    }

    public void addImageItem() {
        // Inserts an empty tile just before the last item. Recorded holders are cleared because
        // the rebind re-adds each one; without clearing, getResponse would count the same holder
        // twice.
        int lastPosition = imageAdapter.getItemCount() - 1;
        imageAdapter.getViewHolders().clear();
        imageAdapter.getItems().add(lastPosition, new ImageItemViewHolder.ImageItemComponentVO(R.drawable.camera, null, null, isReadOnly()));
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public String getComponentTitle() {
        return tvTitle.getText().toString();
    }

    @Override
    public String getIdentifier() {
        return super.getIdentifier();
    }

    @Override
    public String getValue() {
        // Images are exposed only through getResponse; there is no single string value, and
        // setValue ignores its argument.
        return null;
    }

    @Override
    public void setValue(String value) {

    }
}
