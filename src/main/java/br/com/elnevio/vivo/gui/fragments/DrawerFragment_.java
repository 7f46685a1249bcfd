/*
 * Subclass of DrawerFragment that supplies the wiring its annotations describe. In onCreate it
 * injects VGEUtils and turns on the options menu. onCreateView inflates frag_drawer, and once the
 * view exists onViewChanged binds signatureView and then calls init. Menu selections are routed to
 * actionSave or actionClear. Instances come from builder(), which attaches the arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerFragment_ extends DrawerFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener attaches
    // this fragment to its own notifier. The previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, because both leave contentView_
    // unset.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // When super supplies no view, the layout is inflated here with attachToRoot false, because
    // the fragment framework adds the returned view to the container itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_drawer, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Dropping the references keeps this fragment from holding the destroyed view hierarchy; they
    // are bound again on the next onViewChanged.
    signatureView = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    utils = VGEUtils_.getInstance_(getActivity());
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after the view exists, so the lookups there can find
    // signature_view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    signatureView = hasViews.internalFindViewById(R.id.signature_view);
    // init must run after the binding, since it attaches the touch listener to signatureView; each
    // re-created view runs it again.
    init();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DrawerFragment> {

    @Override
    public DrawerFragment build() {
      DrawerFragment_ fragment_ = new DrawerFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_drawer, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_save) {
      actionSave();
      // Returning true marks the item as handled; any other id falls through to the default
      // handling.
      return true;
    } else if (itemId == R.id.action_clear) {
      actionClear();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
