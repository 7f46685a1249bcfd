/*
 * Shows one image tile of a form's image list and passes its clicks to an
 * ImageControllerComponent. bind stores an ImageItemComponentVO and picks what to draw.
 * afterChooseImage and the remove confirmation then change that same object in place, so the
 * holder and whoever built the VO share its response and image fields. A read-only item swallows
 * every touch. A tile whose VO is an AddImageItemComponentVO asks the controller to add an item
 * instead of opening the dialog. The view fields are filled only once the layout is inflated and
 * bound, so bind must come after that.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.SubmissionValueDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.form_item_image)
public class ImageItemViewHolder extends RelativeLayout {

    @ViewById
    protected ImageView ivItemIcon;

    @ViewById
    protected LinearLayout llRemove;

    @ViewById
    protected ImageView ivRemove;

    /**
     * Receives add, dialog and removal requests, and decodes bitmaps from responses for bind.
     */
    private ImageControllerComponent imageController;

    /**
     * Set by bind, and read without a null check by the touch and click methods, so the holder
     * must be bound before it is shown.
     */
    private ImageItemComponentVO imageItem;

    /**
     * State of one tile: defaultIcon is a drawable resource shown when there is neither a bitmap
     * nor a response. The fields are public and this holder changes them in place.
     */
    public static class ImageItemComponentVO {
        public int defaultIcon;
        public Bitmap image;
        public SubmissionValueDTO response;
        public boolean isReadOnly;

        public ImageItemComponentVO(int defaultIcon, Bitmap image, SubmissionValueDTO response, boolean isReadOnly) {
            super();
            this.defaultIcon = defaultIcon;
            this.image = image;
            this.response = response;
            this.isReadOnly = isReadOnly;
        }
    }

    /**
     * Marker subtype: onClick tests for it to treat the tile as the add button.
     */
    public static class AddImageItemComponentVO extends ImageItemComponentVO {

        public AddImageItemComponentVO(int defaultIcon, Bitmap image, SubmissionValueDTO response, boolean isReadOnly) {
            super(defaultIcon, image, response, isReadOnly);
        }

    }

    public ImageItemViewHolder(Context context, ImageControllerComponent imageController) {
        super(context);
        this.imageController = imageController;
    }

    public void bind(ImageItemComponentVO imageItem) {
        this.imageItem = imageItem;

        // Sources are tried in order: the held bitmap, then a bitmap the controller decodes from
        // the response, then the default icon. For example, an item with image null and a response
        // set shows the decoded response image.
        boolean hasImage = this.imageItem.image != null;
        boolean hasResponse = this.imageItem.response != null;

        // The remove control follows only the held bitmap, so an item shown from a response alone
        // starts without it.
        llRemove.setVisibility(!hasImage ? View.GONE : View.VISIBLE);

        if (hasImage) {
            ivItemIcon.setImageBitmap(this.imageItem.image);
            ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (hasResponse) {
            ivItemIcon.setImageBitmap(imageController.getBitmapFromResponse(this.imageItem.response));
            ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else {
            // This branch leaves the scale type as it was.
            ivItemIcon.setImageResource(imageItem.defaultIcon);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every touch to this group instead of its children, so no child
        // click handler fires for a read-only item.
        if (imageItem.isReadOnly) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Click(R.id.llImageItem)
    public void onClick() {
        // The add tile creates a new item; any other tile opens the controller's dialog for this
        // holder.
        if (imageItem instanceof AddImageItemComponentVO) {
            imageController.addImageItem();
        } else {
            imageController.openDialog(this);
        }
    }

    @Click(R.id.llRemove)
    public void onItemClick() {
        imageController.openDialog(this);
    }

    @Click(R.id.ivRemove)
    public void onRemoveClick() {
        Context context = getContext();
        String msg = context.getString(R.string.msg_confirm_delete_image);
        String title = context.getString(R.string.app_name);
        String txtOk = context.getString(android.R.string.ok);
        String txtCancel = context.getString(android.R.string.cancel);
        // Cancel has a null listener, so dismissing the dialog leaves the item unchanged.
        VGEUtils.showConfirm(context, title, msg, txtOk, new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialog, int which) {
                        int id = imageItem.defaultIcon;
                        ivItemIcon.setImageResource(id);
                        // Both the response and the held bitmap are cleared.
                        imageItem.response = null;
                        imageItem.image = null;
                        llRemove.setVisibility(View.GONE);

                        // Called after the VO is emptied, so the controller sees the cleared
                        // state.
                        imageController.onItemRemoved();
                    }

                },
                txtCancel, null);
    }

    /**
     * Only the response is stored in the VO; imageItem.image keeps its old value, and a later bind
     * shows the response only when that value is null.
     */
    public void afterChooseImage(Bitmap bitmap, SubmissionValueDTO response) {
        ivItemIcon.setImageBitmap(bitmap);
        ivItemIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageItem.response = response;
        llRemove.setVisibility(View.VISIBLE);
    }

    /**
     * Null for an empty tile or after a confirmed removal.
     */
    public SubmissionValueDTO getResponse() {
        return imageItem.response;
    }
}
