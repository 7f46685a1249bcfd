/*
 * AndroidAnnotations subclass that wires FinishDisplacementFragment at run time. During onCreate,
 * init_ registers this fragment as listener on its own notifier and injects the app and utils
 * beans. onCreateView inflates frag_finish_displacement when the superclass returns no view.
 * onViewCreated then fires onViewChanged, which binds every annotated view, attaches the three
 * click handlers and finally calls init, while onDestroyView drops the view references and builder
 * creates instances carrying arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinishDisplacementFragment_
    extends FinishDisplacementFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of onCreate, so the registration in
        // init_ goes to this fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no layout, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        utils = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the annotated layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_finish_displacement, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the old view hierarchy be released; they are bound again on
        // the next onViewChanged.
        contentView_ = null;
        etFinishValue = null;
        tvCurrentDistance = null;
        tvCurrentTime = null;
        etComment = null;
        tvError = null;
        tvErrorImage = null;
        ivItemIcon = null;
        llRemove = null;
        ivRemove = null;
        llFormFields = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are bound before the click listeners and init, because init reads etFinishValue
        // and the other fields.
        etFinishValue = ((EditText) hasViews.internalFindViewById(R.id.etFinishValue));
        tvCurrentDistance = ((TextView) hasViews.internalFindViewById(R.id.tvCurrentDistance));
        tvCurrentTime = ((TextView) hasViews.internalFindViewById(R.id.tvCurrentTime));
        etComment = ((EditText) hasViews.internalFindViewById(R.id.etComment));
        tvError = ((TextView) hasViews.internalFindViewById(R.id.tvError));
        tvErrorImage = ((TextView) hasViews.internalFindViewById(R.id.tvErrorImage));
        ivItemIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivItemIcon));
        llRemove = ((LinearLayout) hasViews.internalFindViewById(R.id.llRemove));
        ivRemove = ((ImageView) hasViews.internalFindViewById(R.id.ivRemove));
        llFormFields = ((LinearLayout) hasViews.internalFindViewById(R.id.llFormFields));
        {
            View view = hasViews.internalFindViewById(R.id.flImage);
            // A handler is attached only when that view exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FinishDisplacementFragment_.this.onCameraClick();
                    }

                }
                );
            }
        }
        {
            if (ivRemove!= null) {
                ivRemove.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FinishDisplacementFragment_.this.onRemoveClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.actionCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FinishDisplacementFragment_.this.onCancelDisplacement();
                    }

                }
                );
            }
        }
        // Runs the fragment's own setup after all views are bound, once per view creation.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FinishDisplacementFragment>
    {


        @Override
        public FinishDisplacementFragment build() {
            // Creates this subclass rather than the base fragment, so injection and view binding
            // take place.
            FinishDisplacementFragment_ fragment_ = new FinishDisplacementFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
