/*
 * Subclass that wires up the task detail fragment. onCreate injects app and util, onCreateView
 * inflates frag_detalhamento_tarefa, and once the view exists onViewChanged looks up the two
 * containers and calls the parent's init. The order matters because init builds rows inside those
 * containers. onDestroyView drops the view references, which stay null until a new view is
 * created.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetalhamentoTarefasFragment_ extends DetalhamentoTarefasFragment
  implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this fragment's notifier around init_ makes the registration below attach to it;
    // the previous notifier is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public <T extends View> T internalFindViewById(int id) {
    // Returns null while no content view is held, that is before onCreateView or after
    // onDestroyView.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // If the parent returns no view, the task layout is inflated without being attached to
    // container.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.frag_detalhamento_tarefa, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Clearing the references keeps the destroyed view hierarchy from being held by the fragment.
    tarefaItens = null;
    llMetadados = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    tarefaItens = ((LinearLayout) hasViews.internalFindViewById(R.id.tarefaItens));
    // The layout id is ll_metadados while the field is named llMetadados; this lookup connects the
    // two.
    llMetadados = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_metadados));
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, DetalhamentoTarefasFragment> {


    @Override
    public DetalhamentoTarefasFragment build() {
      // The builder's collected args become the arguments of the new fragment.
      DetalhamentoTarefasFragment_ fragment_ = new DetalhamentoTarefasFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
