/*
 * Subclass of DisplacementDetailItemViewHolder that inflates item_displacement_detail into itself,
 * sets the parent's view fields and sends taps on the image frame to onImageClick. The constructor
 * registers this object with its own notifier; build calls onFinishInflate, which inflates once
 * and has that notifier call onViewChanged. bind in the parent uses these fields directly, so the
 * view must be inflated this way before bind is called.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.elnevio.vivo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplacementDetailItemViewHolder_ extends DisplacementDetailItemViewHolder
    implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls skip inflation and only reach the parent's method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisplacementDetailItemViewHolder_(Context context) {
        super(context);
        init_();
    }

    public static DisplacementDetailItemViewHolder build(Context context) {
        DisplacementDetailItemViewHolder_ instance_ = new DisplacementDetailItemViewHolder_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root puts the layout's children inside this view, where
            // findViewById can reach them.
            inflate(getContext(), R.layout.item_displacement_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier current so the listener registration lands in
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast defers any type mismatch to the assignment in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, which bind would then dereference.
        rlContainer = hasViews.internalFindViewById(R.id.rlContainer);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvSubTitle = hasViews.internalFindViewById(R.id.tvSubTitle);
        tvPaymentStatus = hasViews.internalFindViewById(R.id.tvPaymentStatus);
        ivMark = hasViews.internalFindViewById(R.id.ivMark);
        ivOdometer = hasViews.internalFindViewById(R.id.ivOdometer);
        flImage = hasViews.internalFindViewById(R.id.flImage);
        verticalLine = hasViews.internalFindViewById(R.id.verticalLine);
        pbImageLoad = hasViews.internalFindViewById(R.id.pbImageLoad);
        // The listener is attached only when flImage exists; the frame is hidden unless a
        // thumbnail is set, so taps only occur on rows with an image.
        View view_flImage = flImage;
        if (view_flImage != null) {
            view_flImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onImageClick();
                }
            }
            );
        }
    }

}
