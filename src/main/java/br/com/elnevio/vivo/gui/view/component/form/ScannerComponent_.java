/*
 * Subclass of ScannerComponent that inflates R.layout.form_scanner into itself and fills the
 * parent's view fields: title, required, error, select container, label and the two icons. The
 * constructor registers this object as the listener of its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which runs onViewChanged
 * to look up the views by id and attach the click handlers. The static build method does both
 * steps, so instances made through it have their views bound at once.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScannerComponent_
    extends ScannerComponent
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once, even if the method
     * is called again after build has run.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ScannerComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public static ScannerComponent build(Context context, IFormController controller, FormComponentDTO component) {
        ScannerComponent_ instance = new ScannerComponent_(context, controller, component);
        // A view created in code rather than from XML does not get onFinishInflate from an
        // inflater, so it is called here. Without this call every bound view field stays null.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout only once and then binds the views.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_scanner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only for the registration call, so the listener
        // attaches to it. The previous notifier is then put back so other objects are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvRequired = ((TextView) hasViews.internalFindViewById(R.id.tvRequired));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tvError));
        rlSelectContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSelectContainer));
        tvLabel = ((EditText) hasViews.internalFindViewById(R.id.tvLabel));
        ivLeft = ((ImageView) hasViews.internalFindViewById(R.id.ivLeft));
        ivRemove = ((ImageView) hasViews.internalFindViewById(R.id.ivRemove));
        // Each listener is attached only when its view exists in the inflated layout. A container
        // click runs onScan and a remove-icon click runs onRemove.
        if (rlSelectContainer!= null) {
            rlSelectContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScannerComponent_.this.onScan();
                }

            }
            );
        }
        if (ivRemove!= null) {
            ivRemove.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ScannerComponent_.this.onRemove();
                }

            }
            );
        }
    }

}
