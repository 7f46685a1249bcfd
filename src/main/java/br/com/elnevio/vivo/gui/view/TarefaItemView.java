/*
 * Shows one task in a list. bind fills the title, the HTML deadline, the overdue flag, the address
 * and the priority and status. It then picks which buttons appear from the status and from whether
 * the task's category uses the simple flow, read from the database on each bind. Taps are passed
 * to the hosting TarefasActivity through makeAction, with a numeric code and the task. The main
 * action button picks its code by matching its current label, so the labels set in bind decide
 * what a tap does.
 */
package br.com.elnevio.vivo.gui.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.framework.gui.ItemView;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.TarefasActivity;
import br.com.elnevio.vivo.models.TarefaCategoriaDTO;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.utils.Enums.PrioridadeTarefa;
import br.com.elnevio.vivo.utils.Enums.StatusTarefa;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tarefa)
public class TarefaItemView extends ItemView<TarefaDTO> {

	// componentes com ViewById
	@ViewById LinearLayout llAction;
	@ViewById
	LinearLayout llActionParar;

	@ViewById
	TextView txtTitulo;
	@ViewById
	TextView txtPrazo;
	@ViewById
	TextView txtAtrasado;
	@ViewById
	TextView txtEndereco;
	@ViewById
	TextView txtCliente;
	@ViewById
	TextView txtPrioridade;
	@ViewById
	TextView txtSituacao;
	@ViewById
	TextView txtAction;
	@ViewById
	TextView txtActionParar;
	@ViewById
	TextView txtPrioridadeLabel;

	@ViewById
	ImageButton imgComentario;
	@ViewById
	ImageButton imgLocalizacao;

	@ViewById
	ImageButton imgImpedimento;

	@ViewById
	ImageView imgSituacao;
	@ViewById
	ImageView imgAction;
	@ViewById
	ImageView imgActionParar;

	// variaveis de controle
	private TarefaDTO tarefa;
	/**
	 * Cached cast of the context, filled lazily by getActivity.
	 */
	TarefasActivity tarefasActivity;

	public TarefaItemView(Context context) {
		super(context);
	}

	public TarefaItemView(Context context, TarefaDTO tarefaDTO) {
		super(context);
		this.tarefa = tarefaDTO;
	}

	/**
	 * A task passed to the constructor is bound once the child views are assigned.
	 */
	@AfterViews
	public void init() {
		if (tarefa != null) {
			this.bind(tarefa, -1);
		}
	}

	@Override
	public void bind(TarefaDTO tarefa, int position) {

		this.tarefa = tarefa;

		// titulo
		txtTitulo.setText(tarefa.Titulo);
		// prazo
		txtPrazo.setText(Html.fromHtml(tarefa.getPrazo()));

		if (tarefa.isAtrasada()) {
			this.txtAtrasado.setVisibility(View.VISIBLE);
		} else {
			this.txtAtrasado.setVisibility(View.GONE);
		}

		if (tarefa.NomeCliente != null && tarefa.NomeCliente.length() > 0) {
			txtCliente.setText(tarefa.NomeCliente);
			txtCliente.setVisibility(View.VISIBLE);
		} else {
			txtCliente.setVisibility(View.GONE);
		}

		if (tarefa.hasAddress()) {
			txtEndereco.setText(tarefa.Endereco.toString());
			txtEndereco.setVisibility(View.VISIBLE);
			imgLocalizacao.setVisibility(View.VISIBLE);
		} else {
			txtEndereco.setVisibility(View.GONE);
			imgLocalizacao.setVisibility(View.GONE);
		}

		// Preenche tipo de prioridade
		if (!tarefa.OrdemPrioridade.equals(PrioridadeTarefa.NONE)) {

			txtPrioridade.setText(tarefa.OrdemPrioridade.nomeStatusResource);
			txtPrioridade.setTextColor(ContextCompat.getColor(getContext(),
					tarefa.OrdemPrioridade.colorResource));

			txtPrioridadeLabel.setVisibility(View.VISIBLE);
			txtPrioridade.setVisibility(View.VISIBLE);

		} else {

			txtPrioridadeLabel.setVisibility(View.GONE);
			txtPrioridade.setVisibility(View.GONE);

		}

		final StatusTarefa status = tarefa.CodSituacaoTarefa;

		// Preenche tipo Status, Cor status e Icone status
		txtSituacao.setText(status.strResource);
		txtSituacao.setTextColor(ContextCompat.getColor(getContext(), status.colorResource));
		imgSituacao.setImageResource(status.imgResourceStatus);

		// Controle para exibição de botões
		// "Comentário, Localização e Ações"
		this.imgImpedimento.setVisibility(View.GONE);
		this.imgComentario.setVisibility(View.VISIBLE);
		this.llAction.setVisibility(View.VISIBLE);
		this.llActionParar.setVisibility(View.VISIBLE);

		// Fluxo simples (Não possui os botões Iniciar, Pausar, etc!)
		if (this.isFluxoSimples()) {

			this.llActionParar.setVisibility(View.GONE);

			if (status.equals(StatusTarefa.EXECUTADA) || status.equals(StatusTarefa.NAO_EXECUTADA)) {
				llAction.setVisibility(View.GONE);
			} else {
				this.configureActionButton(txtAction, imgAction, R.string.btn_tarefa_finalizar,
						R.color.cor_principal_light, R.drawable.ico_action_finalizar);
			}

		// Fluxo normal
		} else {

			// Normal flow: ABERTA gets start plus the impediment button, IMPEDIDA gets start,
			// INICIADA gets pause and finish, INTERROMPIDA gets restart, and any other status
			// hides the actions, comment and location.
			if (status.equals(StatusTarefa.ABERTA)) {
				this.imgImpedimento.setVisibility(View.VISIBLE);
				this.llActionParar.setVisibility(View.GONE);
				this.configureActionButton(txtAction, imgAction, R.string.btn_tarefa_iniciar,
						R.color.cor_principal_light, R.drawable.ico_action_play);

			} else if (status.equals(StatusTarefa.IMPEDIDA)) {
				this.llActionParar.setVisibility(View.GONE);
				this.configureActionButton(txtAction, imgAction, R.string.btn_tarefa_iniciar,
						R.color.cor_principal_light, R.drawable.ico_action_play);

			} else if (status.equals(StatusTarefa.INICIADA)) {
				this.configureActionButton(txtActionParar, imgActionParar,
						R.string.btn_tarefa_pausar, R.color.grey40, R.drawable.ico_action_pausar);
				this.configureActionButton(txtAction, imgAction, R.string.btn_tarefa_finalizar,
						R.color.cor_principal_light, R.drawable.ico_action_finalizar);

			} else if (status.equals(StatusTarefa.INTERROMPIDA)) {
				this.llActionParar.setVisibility(View.GONE);
				this.configureActionButton(txtAction, imgAction, R.string.btn_tarefa_reiniciar,
						R.color.cor_principal_light, R.drawable.ico_action_reiniciar);
			} else {
				this.llAction.setVisibility(View.GONE);
				this.llActionParar.setVisibility(View.GONE);
				this.imgComentario.setVisibility(View.GONE);
				this.imgLocalizacao.setVisibility(View.GONE);
			}
		}

		this.txtCliente.setVisibility(View.GONE);

	}

	/**
	 * Opens the connection through getInstance and closes it in finally on every path; any
	 * exception, including a null category, is printed and the task counts as normal flow.
	 */
	private boolean isFluxoSimples() {

		boolean isFluxoSimples = false;

		final TarefaDBConnection tDBConnection = TarefaDBConnection.getInstance(getContext());

		try {

			final TarefaCategoriaDTO cat = tDBConnection.getCategoryByTask(tarefa);
			isFluxoSimples = (cat.FluxoCategoria == TarefaCategoriaDTO.FLUXO_SIMPLES);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			tDBConnection.close();
		}

		return isFluxoSimples;
	}

	/**
	 * Sets label text, label color and icon of one action button from resource ids.
	 */
	protected void configureActionButton(TextView text, ImageView img, int textRes, int corRes,
			int imgRes) {

		text.setText(textRes);
		text.setTextColor(ContextCompat.getColor(getContext(), corRes));
		img.setImageResource(imgRes);
	}

	/**
	 * Throws ClassCastException on first use if the view's context is not a TarefasActivity.
	 */
	protected TarefasActivity getActivity() {
		if (tarefasActivity == null)
			tarefasActivity = (TarefasActivity) this.getContext();
		return tarefasActivity;
	}

	@Click(R.id.imgComentario)
	public void onClickComentario() {
		getActivity().makeAction(2, tarefa);
	}

	@Click(R.id.imgLocalizacao)
	public void onClickLocalizacao() {
		getActivity().makeAction(3, tarefa);
	}

	@Click(R.id.imgImpedimento)
	public void onClickImpedimento() {
		getActivity().makeAction(7, tarefa);
	}

	@Click(R.id.llActionParar)
	public void onClickActionPausar() {
		getActivity().makeAction(6, tarefa);
	}

	@Click(R.id.llAction)
	public void onClickAction() {
		// Matches the visible label against the string resources, e.g. after an INICIADA bind the
		// label is the finish string, so code 8 is sent; a label matching none of them sends
		// nothing.
		String acao = txtAction.getText().toString();
		String iniciar = this.getActivity().getString(R.string.btn_tarefa_iniciar);
		String reiniciar = this.getActivity().getString(R.string.btn_tarefa_reiniciar);
		String finalizar = this.getActivity().getString(R.string.btn_tarefa_finalizar);

		if (acao.equals(iniciar))
			getActivity().makeAction(4, tarefa);
		else if (acao.equals(reiniciar))
			getActivity().makeAction(5, tarefa);
		else if (acao.equals(finalizar))
			getActivity().makeAction(8, tarefa);

	}

	/**
	 * A tap on the row area itself sends code 1 with the task.
	 */
	@Click(R.id.llTarefaDetalhe)
	public void onClick() {
		getActivity().makeAction(1, tarefa);
	}

}
