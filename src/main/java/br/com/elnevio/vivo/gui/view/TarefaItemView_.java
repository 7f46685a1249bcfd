/*
 * Subclass of TarefaItemView that inflates the item_tarefa layout into itself, fills the parent's
 * view fields and wires click listeners to the parent's handler methods. Each constructor
 * registers this object with its own OnViewChangedNotifier. The static build methods construct an
 * instance and call onFinishInflate, which inflates once, has the notifier call onViewChanged, and
 * then runs the parent's onFinishInflate. onViewChanged sets every field, attaches listeners only
 * to views it found, and calls init last, so init can rely on the fields.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TarefaItemView_ extends TarefaItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding a duplicate
     * set of children; later calls only reach the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier holding the listener registered in init_; onFinishInflate uses it to
     * trigger onViewChanged for this view alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TarefaItemView_(Context context) {
        super(context);
        init_();
    }

    public TarefaItemView_(Context context, TarefaDTO tarefaDTO) {
        super(context, tarefaDTO);
        init_();
    }

    /**
     * A view created with new is never inflated by the framework, so build calls onFinishInflate
     * itself; without it the view fields stay null and init never runs.
     */
    public static TarefaItemView build(Context context) {
        TarefaItemView_ instance_ = new TarefaItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children to this view, which lets
            // internalFindViewById find them.
            inflate(getContext(), R.layout.item_tarefa, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs on every call, including repeated ones, so the parent's own finish logic is not
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one, registers this listener into it, then
        // puts the previous notifier back; the order matters, because registering first would add
        // the listener to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if T does not match the view behind the id, the ClassCastException
        // appears at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    public static TarefaItemView build(Context context, TarefaDTO tarefaDTO) {
        TarefaItemView_ instance_ = new TarefaItemView_(context, tarefaDTO);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when its id is not in the inflated layout; the listener blocks below
        // check for that before attaching.
        txtTitulo = hasViews.internalFindViewById(R.id.txtTitulo);
        txtPrazo = hasViews.internalFindViewById(R.id.txtPrazo);
        txtCliente = hasViews.internalFindViewById(R.id.txtCliente);
        txtEndereco = hasViews.internalFindViewById(R.id.txtEndereco);
        txtSituacao = hasViews.internalFindViewById(R.id.txtSituacao);
        imgSituacao = hasViews.internalFindViewById(R.id.imgSituacao);
        txtAtrasado = hasViews.internalFindViewById(R.id.txtAtrasado);
        txtPrioridadeLabel = hasViews.internalFindViewById(R.id.txtPrioridadeLabel);
        txtPrioridade = hasViews.internalFindViewById(R.id.txtPrioridade);
        imgComentario = hasViews.internalFindViewById(R.id.imgComentario);
        imgLocalizacao = hasViews.internalFindViewById(R.id.imgLocalizacao);
        imgImpedimento = hasViews.internalFindViewById(R.id.imgImpedimento);
        llActionParar = hasViews.internalFindViewById(R.id.llActionParar);
        txtActionParar = hasViews.internalFindViewById(R.id.txtActionParar);
        imgActionParar = hasViews.internalFindViewById(R.id.imgActionParar);
        llAction = hasViews.internalFindViewById(R.id.llAction);
        txtAction = hasViews.internalFindViewById(R.id.txtAction);
        imgAction = hasViews.internalFindViewById(R.id.imgAction);
        // The row's root view is kept only as a local, because it needs a click listener but no
        // field.
        View view_list_item_tarefa = hasViews.internalFindViewById(R.id.list_item_tarefa);
        View view_imgComentario = imgComentario;
        if (view_imgComentario != null) {
            view_imgComentario.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickComentario();
                }
            }
            );
        }
        View view_imgLocalizacao = imgLocalizacao;
        if (view_imgLocalizacao != null) {
            view_imgLocalizacao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickLocalizacao();
                }
            }
            );
        }
        View view_imgImpedimento = imgImpedimento;
        if (view_imgImpedimento != null) {
            view_imgImpedimento.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickImpedimento();
                }
            }
            );
        }
        View view_llActionParar = llActionParar;
        if (view_llActionParar != null) {
            view_llActionParar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickActionPausar();
                }
            }
            );
        }
        View view_llAction = llAction;
        if (view_llAction != null) {
            view_llAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    onClickAction();
                }
            }
            );
        }
        if (view_list_item_tarefa!= null) {
            view_list_item_tarefa.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Qualified with TarefaItemView_.this because an unqualified onClick() inside
                    // the anonymous listener would resolve to the listener's own method.
                    TarefaItemView_.this.onClick();
                }
            }
            );
        }
        // Called last so init sees every view field and click listener already in place.
        init();
    }

}
