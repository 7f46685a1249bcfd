/*
 * Subclass of DrawerComponent that fills in its view fields and click handling. The constructor
 * registers this instance on its own notifier. build() then calls onFinishInflate, which inflates
 * form_drawer into the view once and fires the notifier. That runs onViewChanged, which looks up
 * each view by id into the inherited fields and attaches the three click listeners. Callers that
 * create the component through build() get those fields set before DrawerComponent.build() reads
 * them.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerComponent_
        extends DrawerComponent
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against a second inflation if onFinishInflate is called again, which would add the
     * layout's children twice.
     */
    private boolean alreadyInflated_ = false;

    public DrawerComponent_(Context context, IFormController controller, FormComponentDTO formComponentDTO) {
        super(context, controller, formComponentDTO);
        // Registration has to happen here, before inflation, because notifyViewChanged in
        // onFinishInflate only reaches listeners already on onViewChangedNotifier_.
        init_();
    }

    public static DrawerComponent build(Context context, IFormController controller, FormComponentDTO formComponentDTO) {
        DrawerComponent_ instance = new DrawerComponent_(context, controller, formComponentDTO);
        // Inflates and binds before returning, so the instance is ready for
        // DrawerComponent.build().
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_drawer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register on it, then
        // puts the previous one back. This keeps the registration off any other component's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return(T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, which is a plain findViewById on this
        // view after inflation.
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvRequired = hasViews.internalFindViewById(R.id.tvRequired);
        tvError = hasViews.internalFindViewById(R.id.tvError);
        tvLabel = hasViews.internalFindViewById(R.id.tvLabel);
        rlSelectContainer = hasViews.internalFindViewById(R.id.rlSelectContainer);
        flImageItem = hasViews.internalFindViewById(R.id.flImageItem);
        ivItemIcon = hasViews.internalFindViewById(R.id.ivItemIcon);
        llRemove = hasViews.internalFindViewById(R.id.llRemove);
        ivRemove = hasViews.internalFindViewById(R.id.ivRemove);
        // A view missing from the layout leaves its field null and gets no listener. The three
        // listeners call the same methods that DrawerComponent marks with @Click.
        if (rlSelectContainer != null) {
            rlSelectContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    makeDrawer();
                }

            }
            );
        }
        if (flImageItem != null) {
            flImageItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openDrawer();
                }

            }
            );
        }
        if (ivRemove != null) {
            ivRemove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onRemoveClick();
                }

            }
            );
        }
    }

}
