/*
 * Ties ChooseImageActivity to its layout and builds intents that open it. onCreate installs a
 * private notifier, injects utils, runs the base onCreate, puts the previous notifier back and
 * then sets actv_choose_image. Setting the content fires onViewChanged, which finds the dialog
 * fragment and calls init to check permissions. IntentBuilder_ starts the screen from a Context or
 * from either kind of fragment.
 */
package br.com.elnevio.vivo.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.ChooseImageDialogFragment;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseImageActivity_ extends ChooseImageActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps any listeners registered during init_ and super.onCreate on this
        // activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so init, which reads utils, runs only after injection.
        setContentView(R.layout.actv_choose_image);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Without this registration, onViewChanged never fires and init is never called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // utils is assigned before super.onCreate, so checkPermissions can use it as soon as init
        // runs.
        this.utils = VGEUtils_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload fires the notifier after super has attached the views, so the fragment
        // lookup that follows can see them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChooseImageActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseImageActivity_.IntentBuilder_(context);
    }

    public static ChooseImageActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChooseImageActivity_.IntentBuilder_(fragment);
    }

    public static ChooseImageActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ChooseImageActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This lookup goes through the platform fragment manager, not the support one, so the
        // fragment must be held there under frag_choose_image_dialog.
        fragChooseImageDialog = (ChooseImageDialogFragment) findNativeFragmentById(R.id.frag_choose_image_dialog);
        init();
    }

    private Fragment findNativeFragmentById(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ChooseImageActivity_.IntentBuilder_> {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChooseImageActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity serves as the intent's context.
            super(fragment.getActivity(), ChooseImageActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChooseImageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then Activity
            // context. The support branch passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity gets no result back, so requestCode is ignored
                // here.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
