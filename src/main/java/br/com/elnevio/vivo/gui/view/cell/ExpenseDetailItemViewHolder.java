/*
 * ExpenseDetailItemViewHolder shows one expense in a displacement detail list: its money value, an
 * optional description and an optional thumbnail loaded with Glide. bind first hides the
 * description and the image frame, then shows whichever of the two the expense has, so a reused
 * cell does not show the previous expense's text or image. When there is a thumbnail, a progress
 * spinner stays visible until Glide calls back this object as its RequestListener; the callback
 * hides the spinner on both success and failure. Tapping the image frame opens ShowImageActivity_
 * with the thumbnail string.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.ShowImageActivity_;
import br.com.elnevio.vivo.gui.adapter.DisplacementDetailAdapter;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_displacement_detail_expense)
public class ExpenseDetailItemViewHolder extends LinearLayout implements RequestListener<String, GlideDrawable> {

    @ViewById
    protected TextView tvValue;
    @ViewById
    protected TextView tvDescription;
    @ViewById
    protected ImageView ivExpense;
    @ViewById
    protected FrameLayout flImage;
    @ViewById
    protected ProgressBar pbImageLoad;

    /**
     * This is the expense from the last bind call. onLoadImage and onImageClick read its thumbnail
     * from here.
     */
    protected ExpenseDetail item;

    public ExpenseDetailItemViewHolder(Context context) {
        super(context);
    }

    public void bind(ExpenseDetail expense) {
        this.item = expense;
        tvValue.setText(VGEUtils.convertToMoney(expense.value));

        // Both views are reset before checking the new expense. Without the reset, a recycled row
        // would keep the last item's visibility.
        tvDescription.setVisibility(GONE);
        flImage.setVisibility(GONE);

        if (!TextUtils.isEmpty(expense.title)) {
            tvDescription.setText(expense.title);
            tvDescription.setVisibility(VISIBLE);
        }

        // A null or empty thumbnail skips loading entirely, so the frame stays GONE and no spinner
        // appears.
        if (!TextUtils.isEmpty(expense.expenseThumb)) {
            flImage.setVisibility(VISIBLE);
            pbImageLoad.setVisibility(View.VISIBLE);
            onLoadImage();
        }
    }

    /**
     * This reads item.expenseThumb, so item must be set first, as bind does. Glide loads the
     * thumbnail centre-cropped with a cross-fade and reports the result to onException or
     * onResourceReady.
     */
    private void onLoadImage() {
        Glide.with(getContext())
            .load(item.expenseThumb)
            .centerCrop()
            .crossFade()
            .listener(this)
            .into(ivExpense);
    }

    /**
     * On failure, shows the placeholder and hides the spinner. Returning true skips Glide's
     * default handling, so the placeholder stays.
     */
    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        ivExpense.setImageResource(R.drawable.ico_default_placeholder);
        pbImageLoad.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
        boolean isFromMemoryCache, boolean isFirstResource) {
        // The drawable is set directly and the spinner hidden. Returning false lets Glide also
        // hand the resource to the target as it normally would.
        ivExpense.setImageDrawable(resource);
        pbImageLoad.setVisibility(View.GONE);
        return false;
    }

    @Click(R.id.flImage)
    public void onImageClick() {
        // The viewer opens only when a thumbnail string exists. The string is passed under a
        // literal extra key.
        if (!TextUtils.isEmpty(item.expenseThumb)) {
            Intent intent = new Intent(getContext(), ShowImageActivity_.class);
            intent.putExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_IMAGE_URI", item.expenseThumb);
            getContext().startActivity(intent);
        }
    }

    /**
     * ExpenseDetail is a plain holder for one expense row. Its fields are package-private so the
     * cell reads them directly. A null or empty title or expenseThumb is treated by bind as
     * absent.
     */
    public static class ExpenseDetail implements DisplacementDetailAdapter.DisplacementDetailItem {

        String title;
        double value;
        String expenseThumb;

        public ExpenseDetail(String title, double value, String expenseThumb) {
            this.title = title;
            this.value = value;
            this.expenseThumb = expenseThumb;
        }
    }

}
