/*
 * Subclass of SelectComponent that inflates R.layout.form_select into itself and fills the
 * parent's view fields. These are the title, required and error texts, select container,
 * selected-options text, yes/no row and both radio buttons. The constructor registers this object
 * on its own notifier, and onFinishInflate inflates once and fires it. That runs onViewChanged to
 * bind the views and attach the clicks. Creating instances through build ensures binding happens
 * before SelectComponent.build touches the views.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectComponent_
    extends SelectComponent
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes repeated onFinishInflate calls skip inflating and rebinding, so each listener is set
     * only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public static SelectComponent build(Context context, IFormController controller, FormComponentDTO component) {
        SelectComponent_ instance = new SelectComponent_(context, controller, component);
        // Views created in code get no onFinishInflate from an inflater, so it is called here.
        // Skipping it would leave every @ViewById field null, and SelectComponent.build would fail
        // on llYesOrNoQuestion.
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
            inflate(getContext(), R.layout.form_select, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration call, then restores the
        // previous one.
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
        tvSelectedOptions = ((TextView) hasViews.internalFindViewById(R.id.tvSelectedOptions));
        llYesOrNoQuestion = ((LinearLayout) hasViews.internalFindViewById(R.id.llYesOrNoQuestion));
        rbYes = ((RadioButton) hasViews.internalFindViewById(R.id.rbYes));
        rbNo = ((RadioButton) hasViews.internalFindViewById(R.id.rbNo));
        // Each listener is attached only when the view exists in the layout. Radio clicks go to
        // the toggle handlers, and a container click opens the option list.
        if (rbYes!= null) {
            rbYes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectComponent_.this.onRbYesClick();
                }

            }
            );
        }
        if (rbNo!= null) {
            rbNo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectComponent_.this.onRbNoClick();
                }

            }
            );
        }
        if (rlSelectContainer!= null) {
            rlSelectContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelectComponent_.this.onSelectClick();
                }

            }
            );
        }
    }

}
