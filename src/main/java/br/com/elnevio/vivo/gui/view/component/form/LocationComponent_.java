/*
 * Subclass that inflates the location layout into LocationComponent and binds its views. The
 * constructor registers the instance as a view-change listener. The static build calls
 * onFinishInflate, which inflates form_location only once and notifies. onViewChanged then fills
 * the title, label, icons and container fields, and connects the container to onselectLocation and
 * the remove icon to onRemove. The instance method build() reads these views, so it can only be
 * called on an object returned by the static build.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationComponent_ extends LocationComponent implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Set on the first onFinishInflate, so later calls skip inflation and go straight to the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    public LocationComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public static LocationComponent build(Context context, IFormController controller, FormComponentDTO component) {
        LocationComponent_ instance_ = new LocationComponent_(context, controller, component);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_location, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current only while registering, then puts the previous
        // notifier back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvRequired = (TextView) hasViews.internalFindViewById(R.id.tvRequired);
        tvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        rlSelectContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.rlSelectContainer);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        ivLeft = (ImageView) hasViews.internalFindViewById(R.id.ivLeft);
        ivRemove = (ImageView) hasViews.internalFindViewById(R.id.ivRemove);
        // Click handlers are attached only to views found in the layout.
        if (rlSelectContainer != null) {
            rlSelectContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onselectLocation();
                }
            });
        }
        if (ivRemove != null) {
            ivRemove.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemove();
                }
            });
        }
    }

}
