/*
 * Presents a two-option image-source dialog by extending ChooseImageDialogFragment with view
 * binding, click wiring and bean lookup through AndroidAnnotations. onCreate registers the
 * instance with its own OnViewChangedNotifier and resolves the utils bean before the base onCreate
 * runs. onCreateView keeps the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to bind the camera and gallery TextViews, hook their clicks to onCameraClick and
 * onGalleryClick, and then call init(). onDestroyView drops every view reference, and builder()
 * creates instances that carry an arguments bundle.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseImageDialogFragment_
    extends ChooseImageDialogFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registration inside init_ lands
        // on it. The previous notifier is restored afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView has cleared the root.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return ((T) view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used when it returns one. Otherwise the dialog layout is
        // inflated without attaching it, because the fragment framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_choose_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later lookups return null, and the bound fields are nulled so
        // the fragment keeps no views after they are destroyed.
        contentView_ = null;
        tvChooseImageFromCamera = null;
        tvChooseImageFromGallery = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        utils = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after the view exists, because onViewChanged looks views up through
        // internalFindViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChooseImageDialogFragment_.FragmentBuilder_ builder() {
        return new ChooseImageDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvChooseImageFromCamera = ((TextView) hasViews.internalFindViewById(R.id.tvChooseImageFromCamera));
        tvChooseImageFromGallery = ((TextView) hasViews.internalFindViewById(R.id.tvChooseImageFromGallery));
        {
            View view = hasViews.internalFindViewById(R.id.tvChooseImageFromCamera);
            // A layout without this id leaves the option without a click handler instead of
            // failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChooseImageDialogFragment_.this.onCameraClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvChooseImageFromGallery);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChooseImageDialogFragment_.this.onGalleryClick();
                    }

                }
                );
            }
        }
        // init() runs only after both fields are bound and both listeners are set, so it can rely
        // on them.
        init();
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<ChooseImageDialogFragment_.FragmentBuilder_, ChooseImageDialogFragment>
    {


        @Override
        public ChooseImageDialogFragment build() {
            ChooseImageDialogFragment_ fragment_ = new ChooseImageDialogFragment_();
            // The builder fills args through its fluent setters, and they become the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
