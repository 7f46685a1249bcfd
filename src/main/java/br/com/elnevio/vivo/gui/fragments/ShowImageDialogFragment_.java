/*
 * Subclass that binds the image dialog's views and utils at runtime and forwards the close button
 * to onCloseDialog. onCreate installs its own notifier while init_ registers this fragment as a
 * view listener and fetches the utils instance, then it restores the previous notifier. When the
 * view is created, onViewChanged looks up the image, button and progress bar, attaches the click
 * listener, and only then calls init, so init can use all three views. The builder yields this
 * subclass with the given arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShowImageDialogFragment_
    extends ShowImageDialogFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists or after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the layout when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_show_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The references are cleared so the destroyed view is not held. They stay null until the
        // next onViewChanged.
        contentView_ = null;
        ivContainer = null;
        ibCloseButton = null;
        pbImageLoad = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    utils = VGEUtils_.getInstance_(getActivity());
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
        ivContainer = ((ImageView) hasViews.internalFindViewById(R.id.ivContainer));
        ibCloseButton = ((ImageButton) hasViews.internalFindViewById(R.id.ibCloseButton));
        pbImageLoad = ((ProgressBar) hasViews.internalFindViewById(R.id.pbImageLoad));
        // The click listener is attached only if the button was found in the layout.
        if (ibCloseButton!= null) {
            ibCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseDialog();
                }
            }
            );
        }
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ShowImageDialogFragment>
    {


        @Override
        public ShowImageDialogFragment build() {
            // Returns this subclass so the view binding and click wiring above apply, and passes
            // on the builder's arguments.
            ShowImageDialogFragment_ fragment_ = new ShowImageDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
