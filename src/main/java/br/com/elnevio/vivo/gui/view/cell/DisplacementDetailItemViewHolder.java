/*
 * Row in a displacement detail list showing a title and subtitle plus, per item, an optional
 * payment status badge, marker icon or odometer thumbnail. bind hides the optional parts first and
 * then shows only those the DisplacementDetail carries, so a view bound again drops the previous
 * item's extras. The class is its own Glide request listener: both callbacks hide the progress
 * bar, and failure puts in a placeholder. Row 0 gets extra top margins, and tapping the thumbnail
 * opens ShowImageActivity_ with the thumbnail URL.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.ShowImageActivity_;
import br.com.elnevio.vivo.gui.adapter.DisplacementDetailAdapter;
import br.com.elnevio.vivo.utils.Enums;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_displacement_detail)
@SuppressWarnings("WeakerAccess")
public class DisplacementDetailItemViewHolder extends LinearLayout implements RequestListener<String, GlideDrawable> {

    @ViewById
    protected TextView tvTitle, tvSubTitle, tvPaymentStatus;
    @ViewById
    protected ImageView ivMark, ivOdometer;
    @ViewById
    protected FrameLayout flImage;
    @ViewById
    protected View verticalLine;
    @ViewById
    protected ProgressBar pbImageLoad;

    @ViewById
    protected LinearLayout rlContainer;

    /**
     * Kept after bind so onLoadImage and onImageClick can read the thumbnail URL.
     */
    protected DisplacementDetail item;


    public DisplacementDetailItemViewHolder(Context context) {
        super(context);
    }

    public void bind(DisplacementDetail item, int position) {
        this.item = item;

        tvTitle.setText(item.title);
        tvSubTitle.setText(item.subtitle);
        // INVISIBLE keeps the marker's space in the layout while GONE removes the image frame and
        // badge entirely.
        ivMark.setVisibility(View.INVISIBLE);
        flImage.setVisibility(View.GONE);
        tvPaymentStatus.setVisibility(View.GONE);

        if (item.paymentStatus != null) {
            tvPaymentStatus.setText(item.paymentStatus.nomeStatusResource);
            // Assumes the badge background is a GradientDrawable; any other drawable type throws
            // ClassCastException here.
            GradientDrawable drawable = (GradientDrawable) tvPaymentStatus.getBackground();
            drawable.setColor(ContextCompat.getColor(getContext(), item.paymentStatus.colorResource));
            tvPaymentStatus.setVisibility(VISIBLE);
        }

        // 0 means no marker, which is the field's value when the constructor did not take imgMark.
        if (item.imgMark != 0) {
            ivMark.setImageResource(item.imgMark);
            ivMark.setVisibility(VISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as no thumbnail, so no load starts and the
        // frame stays hidden.
        if (!TextUtils.isEmpty(item.odometerThumb)) {
            flImage.setVisibility(VISIBLE);
            pbImageLoad.setVisibility(VISIBLE);
            onLoadImage();
        }

        changeTopMarginView(position == 0);
    }

    private void onLoadImage() {
        // listener(this) routes the load result to onException or onResourceReady below.
        Glide.with(getContext()).load(item.odometerThumb).centerCrop().crossFade().listener(this).into(ivOdometer);
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        ivOdometer.setImageResource(R.drawable.ico_default_placeholder);
        pbImageLoad.setVisibility(GONE);
        // Returning true stops Glide from running its own handling on the target, so the
        // placeholder set above stays.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ivOdometer.setImageDrawable(resource);
        pbImageLoad.setVisibility(GONE);
        // Returning false lets Glide still deliver the resource to the target, which applies the
        // cross-fade.
        return false;
    }

    /**
     * Rebuilds both top margins on every bind. For example, position 0 gives the container
     * displacement_top_margin and the line displacement_mark_top_margin, truncated to int pixels,
     * while any other position sets both to 0, so a view first used at position 0 and bound again
     * elsewhere loses the margin.
     */
    private void changeTopMarginView(boolean marginView){
        LayoutParams rlContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Assumes the vertical line's parent is a FrameLayout, since its params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams verticalLineParams = (FrameLayout.LayoutParams) verticalLine.getLayoutParams();

        rlContainerParams.topMargin = marginView ? (int) getResources().getDimension(R.dimen.displacement_top_margin) : 0;
        verticalLineParams.topMargin = marginView ? (int) getResources().getDimension(R.dimen.displacement_mark_top_margin) : 0;

        rlContainer.setLayoutParams(rlContainerParams);
        verticalLine.setLayoutParams(verticalLineParams);
    }

    @Click(R.id.flImage)
    public void onImageClick() {
        // The thumbnail URL is passed under an extra key written out as a full string literal.
        Intent intent = new Intent(getContext(), ShowImageActivity_.class);
        intent.putExtra("br.com.elnevio.vivo.gui.ShowImageActivity.PARAM_IMAGE_URI", item.odometerThumb);
        getContext().startActivity(intent);
    }

    /**
     * One detail row's data. Each constructor fills at most one optional part (marker, thumbnail
     * or payment status); the rest stay null or 0, which bind reads as absent.
     */
    public static class DisplacementDetail implements DisplacementDetailAdapter.DisplacementDetailItem {

        String title, subtitle, odometerThumb;
        int imgMark;
        Enums.PaymentStatus paymentStatus;

        public DisplacementDetail(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public DisplacementDetail(String title, String subtitle, int imgMark) {
            this.title = title;
            this.subtitle = subtitle;
            this.imgMark = imgMark;
        }

        public DisplacementDetail(String title, String subtitle, String odometerThumb) {
            this.title = title;
            this.subtitle = subtitle;
            this.odometerThumb = odometerThumb;
        }

        public DisplacementDetail(String title, String subtitle, Enums.PaymentStatus paymentStatus) {
            this.title = title;
            this.subtitle = subtitle;
            this.paymentStatus = paymentStatus;
        }

    }
}
