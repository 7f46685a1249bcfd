/*
 * Wires FormRenderFragment to Android. It reads the fragment arguments in onCreate and inflates
 * frag_form_render when the parent returns no view. After onViewCreated it binds the four views
 * and then calls init, and onDestroyView drops those references. FragmentBuilder_ packs fromTasks
 * and the task into the argument bundle, so the arguments exist before onCreate reads them.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FormRenderFragment_
    extends FormRenderFragment
    implements HasViews, OnViewChangedListener
{

    public final static String FROM_TASKS_ARG = "br.com.elnevio.vivo.gui.FormRenderActivity.PARAM_FROM_TASK";

    public final static String TAREFA_DTO_ARG = "Tarefa";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_form_render, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view hierarchy is not held past
        // onDestroyView.
        contentView_ = null;
        tvFormTitle = null;
        tvFormDeprecated = null;
        svFields = null;
        llFormFields = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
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
        // The views are bound before init is called, because init writes to the title and fills
        // the field list.
        tvFormTitle = ((TextView) hasViews.internalFindViewById(R.id.tvFormTitle));
        tvFormDeprecated = ((TextView) hasViews.internalFindViewById(R.id.tvFormDeprecated));
        svFields = ((ScrollView) hasViews.internalFindViewById(R.id.svFields));
        llFormFields = ((LinearLayout) hasViews.internalFindViewById(R.id.llFormFields));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field at its default: false for fromTasks, null for tarefaDTO.
        if (args_!= null) {
            if (args_.containsKey(FROM_TASKS_ARG)) {
                fromTasks = args_.getBoolean(FROM_TASKS_ARG);
            }
            if (args_.containsKey(TAREFA_DTO_ARG)) {
                tarefaDTO = ((TarefaDTO) args_.getSerializable(TAREFA_DTO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FormRenderFragment>
    {


        @Override
        public FormRenderFragment build() {
            // Creates the subclass rather than FormRenderFragment so that the injection above
            // runs.
            FormRenderFragment_ fragment_ = new FormRenderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fromTasks(boolean fromTasks) {
            args.putBoolean(FROM_TASKS_ARG, fromTasks);
            return this;
        }

        public FragmentBuilder_ tarefaDTO(TarefaDTO tarefaDTO) {
            args.putSerializable(TAREFA_DTO_ARG, tarefaDTO);
            return this;
        }

    }

}
