/*
 * Concrete subclass that inflates the date field layout into itself, fills every view field of
 * DateComponent and routes the four clickable views to its click handlers. build constructs the
 * instance and calls onFinishInflate. That call inflates only once, because of alreadyInflated_,
 * and then fires this instance's notifier; its listener, registered in init_, is the view itself.
 * DateComponent.build dereferences these fields, so it can only run after this binding.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateComponent_
    extends DateComponent
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DateComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public final static DateComponent build(Context context, IFormController controller, FormComponentDTO component) {
        DateComponent_ instance = new DateComponent_(context, controller, component);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The framework also calls onFinishInflate when this view is inflated from XML; the flag
        // keeps a second call from inflating the layout into the view again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_date, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Making this instance's notifier the current one during registration ties the listener to
        // it. Restoring the previous one leaves the static slot as it was for any enclosing view
        // being built.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's target type decides T, so a view of another class
        // throws ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvRequired = hasViews.internalFindViewById(R.id.tvRequired);
        tvError = hasViews.internalFindViewById(R.id.tvError);
        etDateWrapper = hasViews.internalFindViewById(R.id.etDateWrapper);
        llItemFormDate = hasViews.internalFindViewById(R.id.llItemFormDate);
        etDate = hasViews.internalFindViewById(R.id.etDate);
        ivDate = hasViews.internalFindViewById(R.id.ivDate);
        ivRemove = hasViews.internalFindViewById(R.id.ivRemove);
        {
            // Each listener is attached only if the id exists in the inflated layout.
            // llItemFormDate, etDate and ivDate all end in showDialog, while ivRemove opens the
            // delete confirmation.
            View view = hasViews.internalFindViewById(R.id.llItemFormDate);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateComponent_.this.onClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.etDate);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateComponent_.this.onDateClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDate);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateComponent_.this.onIconClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivRemove);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        DateComponent_.this.onRemoveClick();
                    }

                }
                );
            }
        }
    }

}
