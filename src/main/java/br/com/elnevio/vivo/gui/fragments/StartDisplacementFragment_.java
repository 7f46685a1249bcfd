/*
 * Concrete form of StartDisplacementFragment that builder() creates. It injects app and utils,
 * inflates the layout, binds the view fields and attaches the click handlers. onCreate registers
 * this object with its own OnViewChangedNotifier, which is swapped in only around init_ and the
 * super call. onViewCreated later fires that notifier, which runs onViewChanged to look up each
 * view and finally calls init(). onDestroyView nulls every view field so that no reference to the
 * destroyed view hierarchy is kept.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartDisplacementFragment_
  extends StartDisplacementFragment
  implements HasViews, OnViewChangedListener
{

  private View contentView_;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes the registration in init_ attach to this fragment's own notifier. The
    // previous notifier is restored once onCreate finishes.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so lookups made then give null
    // fields.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // When the superclass supplies no view, the fragment's layout is inflated here without
    // attaching it to the container.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_start_displacement, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    etInitValue = null;
    etComment = null;
    tvError = null;
    tvErrorImage = null;
    tvAssociatedTaskTitle = null;
    rlSelectContainer = null;
    tvSelectedTask = null;
    ivItemIcon = null;
    llRemove = null;
    ivRemove = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = AppManager_.getInstance();
    // Both injections run in onCreate, before any view exists, so init() can rely on them.
    utils = VGEUtils_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after the view exists, so internalFindViewById can resolve ids.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    etInitValue = hasViews.internalFindViewById(R.id.etInitValue);
    etComment = hasViews.internalFindViewById(R.id.etComment);
    tvError = hasViews.internalFindViewById(R.id.tvError);
    tvErrorImage = hasViews.internalFindViewById(R.id.tvErrorImage);
    tvAssociatedTaskTitle = hasViews.internalFindViewById(R.id.tvAssociatedTaskTitle);
    rlSelectContainer = hasViews.internalFindViewById(R.id.rlSelectContainer);
    tvSelectedTask = hasViews.internalFindViewById(R.id.tvSelectedTask);
    ivItemIcon = hasViews.internalFindViewById(R.id.ivItemIcon);
    llRemove = hasViews.internalFindViewById(R.id.llRemove);
    ivRemove = hasViews.internalFindViewById(R.id.ivRemove);
    View view_flImage = hasViews.internalFindViewById(R.id.flImage);
    // Each listener is attached only if its view was found in the layout.
    if (rlSelectContainer!= null) {
      rlSelectContainer.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StartDisplacementFragment_.this.onSelectTask();
        }

      }
      );
    }
    if (view_flImage!= null) {
      view_flImage.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StartDisplacementFragment_.this.onCameraClick();
        }

      }
      );
    }
    if (ivRemove!= null) {
      ivRemove.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          StartDisplacementFragment_.this.onRemoveClick();
        }

      }
      );
    }
    // Called last, after every field is bound, because init touches etInitValue and the task
    // views.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, StartDisplacementFragment> {


    @Override
    public StartDisplacementFragment build() {
      StartDisplacementFragment_ fragment_ = new StartDisplacementFragment_();
      // Arguments collected by the builder are attached before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
