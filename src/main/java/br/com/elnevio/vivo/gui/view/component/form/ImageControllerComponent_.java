/*
 * Subclass of ImageControllerComponent that supplies its layout, views and adapter. The
 * constructor registers with a private notifier and creates the ImageItemAdapter. build then calls
 * onFinishInflate, which inflates R.layout.form_image_controller once and fires the notifier. The
 * notifier runs onViewChanged, which fills the title, required, error and RecyclerView fields. The
 * parent's own build dereferences those fields, so it works only after this inflation.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageControllerComponent_ extends ImageControllerComponent
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageControllerComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public static ImageControllerComponent build(Context context, IFormController controller, FormComponentDTO component) {
        ImageControllerComponent_ instance = new ImageControllerComponent_(context, controller, component);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this object makes the layout's views its children, which findViewById
            // then finds.
            inflate(getContext(), R.layout.form_image_controller, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created during construction with the same Context, so it exists before
        // the parent's build hands it to the RecyclerView.
        imageAdapter = ImageItemAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvRequired = (TextView) hasViews.internalFindViewById(R.id.tvRequired);
        tvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        // No listeners are attached here; tile clicks reach the component through the holders the
        // adapter builds with it.
        rvImageList = (RecyclerView) hasViews.internalFindViewById(R.id.rvImageList);
    }

}
