/*
 * Subclass of EditTextComponent that inflates R.layout.form_edittext into itself and then fills
 * the parent's view fields from it. The constructor registers this object with a private
 * OnViewChangedNotifier. build then calls onFinishInflate, which inflates once and fires that
 * notifier. The notifier runs onViewChanged, which looks up each child by id and attaches the
 * password-toggle click handler. The constructor alone does not inflate, so view fields stay null
 * until onFinishInflate has run.
 */
package br.com.elnevio.vivo.gui.view.component.form;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.data.FormComponentDTO;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditTextComponent_ extends EditTextComponent
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditTextComponent_(Context context, IFormController controller, FormComponentDTO component) {
        super(context, controller, component);
        init_();
    }

    public static EditTextComponent build(Context context, IFormController controller, FormComponentDTO component) {
        EditTextComponent_ instance = new EditTextComponent_(context, controller, component);
        // Inflation and view lookup happen here rather than in the constructor, so the returned
        // instance already has its child views bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.form_edittext, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call; on the first call the view fields are
        // already bound when it runs.
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this object's notifier only while registering, then restores whatever notifier
        // was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's expected type does not match the view, a
        // ClassCastException surfaces where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvRequired = (TextView) hasViews.internalFindViewById(R.id.tvRequired);
        tvError = (TextView) hasViews.internalFindViewById(R.id.tvError);
        etValueWrapper = (TextInputLayout) hasViews.internalFindViewById(R.id.etValueWrapper);
        etValue = (EditText) hasViews.internalFindViewById(R.id.etValue);
        tvNumberOfCharacters = (TextView) hasViews.internalFindViewById(R.id.tvNumberOfCharacters);
        ivShowPassword = (ImageView) hasViews.internalFindViewById(R.id.ivShowPassword);
        // findViewById returns null when the layout has no such id; in that case no click listener
        // is attached.
        if (ivShowPassword != null) {
            ivShowPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditTextComponent_.this.onClickPassword();
                }
            });
        }
    }

}
