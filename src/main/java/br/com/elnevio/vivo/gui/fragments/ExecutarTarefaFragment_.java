/*
 * Subclass of ExecutarTarefaFragment that supplies the wiring its annotations describe. onCreate
 * injects the AppManager singleton and a VGEUtils for the activity, and onCreateView inflates
 * frag_executar_tarefa. Once the view exists, onViewChanged binds the five views and calls init.
 * Instances come from builder() with their arguments.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExecutarTarefaFragment_ extends ExecutarTarefaFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped in only while init_ runs, so the registration in init_ attaches this
    // fragment to its own notifier; the previous one is restored afterwards.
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
    // Falls back to inflating the layout with attachToRoot false, leaving it to the fragment
    // framework to add the view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_executar_tarefa, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    txtTitulo = null;
    txtMessage = null;
    rgExecutar = null;
    editComentario = null;
    // Clearing every bound view releases the destroyed hierarchy; onViewChanged binds them again
    // for the next view.
    etCommentValueWrapper = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The app object is a process-wide instance, and the utility bean is obtained for the current
    // activity.
    app = AppManager_.getInstance();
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
    txtTitulo = ((TextView) hasViews.internalFindViewById(R.id.txtTitulo));
    txtMessage = ((TextView) hasViews.internalFindViewById(R.id.txtMessage));
    rgExecutar = ((RadioGroup) hasViews.internalFindViewById(R.id.rg_executar));
    editComentario = ((EditText) hasViews.internalFindViewById(R.id.edit_comentario));
    etCommentValueWrapper = ((TextInputLayout) hasViews.internalFindViewById(R.id.etCommentValueWrapper));
    // init runs only after all five views are bound, because it sets text, visibility, layout
    // parameters and the hint on them.
    init();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExecutarTarefaFragment> {

    @Override
    public ExecutarTarefaFragment build() {
      ExecutarTarefaFragment_ fragment_ = new ExecutarTarefaFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
