/*
 * Subclass of EnvioMensagensFragment that supplies the wiring its annotations describe. onCreate
 * injects the AppManager singleton and a VGEUtils for the activity, and onCreateView inflates
 * frag_envio_mensagem. Once the view exists, onViewChanged binds etMessage and btSend and attaches
 * a click listener that calls btSend() and a text watcher that calls onMessageTextChange(). It
 * then calls init. builder() creates instances with their arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnvioMensagensFragment_ extends EnvioMensagensFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only around init_, so registerOnViewChangedListener attaches this
    // fragment to its own notifier, and the earlier one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when contentView_ is unset.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to inflating the layout with attachToRoot false; the fragment framework attaches
    // the returned view itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_envio_mensagem, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    etMessage = null;
    // Releasing the view fields keeps the destroyed hierarchy from being retained; onViewChanged
    // binds them again for a new view.
    btSend = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The app object is a process-wide instance, while the utility bean is obtained for the
    // current activity.
    app = AppManager_.getInstance();
    util = VGEUtils_.getInstance_(getActivity());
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
    etMessage = hasViews.internalFindViewById(R.id.et_message);
    // The btSend field and the click handler below both use the view with id bt_send.
    btSend = hasViews.internalFindViewById(R.id.bt_send);
    {
      View view = hasViews.internalFindViewById(R.id.bt_send);
      // The null checks skip attaching listeners when the layout lacks the view, so a missing view
      // leaves it unwired instead of throwing.
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            EnvioMensagensFragment_.this.btSend();
          }
        });
      }
    }
    {
      TextView view = ((TextView) hasViews.internalFindViewById(R.id.et_message));
      if (view != null) {
        view.addTextChangedListener(new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            // Only afterTextChanged forwards the change, so the button state is re-evaluated once
            // per edit after the text has changed.
            EnvioMensagensFragment_.this.onMessageTextChange();
          }
        });
      }
    }
    // init runs after the listeners are attached, and its direct onMessageTextChange call sets the
    // initial button state.
    init();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EnvioMensagensFragment> {

    @Override
    public EnvioMensagensFragment build() {
      EnvioMensagensFragment_ fragment_ = new EnvioMensagensFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
