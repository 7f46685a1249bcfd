/*
 * Shows the details of one displacement as a list of label and value rows in a RecyclerView. On
 * view creation, init takes the DeslocamentoDTO passed in the host activity's intent and calls
 * updateScreen. updateScreen reloads that record and its expenses from the database, then has
 * getDisplacementItens turn it into rows for the adapter. The displacement field is shared state:
 * updateDisplacement changes it in place, and the row builder reads it afterwards, so the reload
 * must come first.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.adapter.DisplacementDetailAdapter;
import br.com.elnevio.vivo.gui.view.cell.DisplacementDetailItemViewHolder.DisplacementDetail;
import br.com.elnevio.vivo.gui.view.cell.ExpenseDetailItemViewHolder.ExpenseDetail;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.DespesaDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_displacement_detail)
public class DisplacementDetailFragment extends Fragment {

	@App
	AppManager app;

	@ViewById
	protected RecyclerView rvDisplacementItens;

    @Bean
    protected DisplacementDetailAdapter adapter;

	/**
	 * Filled lazily by getBaseActivity; it stays null until the first call.
	 */
	protected BaseActivity activity;
	/**
	 * Set once per view creation in init and then changed in place by updateDisplacement.
	 */
	protected DeslocamentoDTO displacement;

	@AfterViews
	public void init() {
		// The extra key is the same literal that DisplacementListFragment uses when it starts
		// FinishDisplacementActivity_ with the current displacement.
		Intent intent = getBaseActivity().getIntent();
		Serializable extra =
				intent.getSerializableExtra("br.com.elnevio.vivo.gui.FinishDisplacementActivity.EXTRA_DISPLACEMENT");

		displacement = (DeslocamentoDTO) extra;

		// init runs after the views are bound, so rvDisplacementItens is available by the time
		// updateScreen uses it.
		updateScreen();
	}

	/**
	 * The adapter, item animator and layout manager are set again on every call, so calling this
	 * more than once rebuilds the list with fresh data.
	 */
	public void updateScreen() {
		updateDisplacement(displacement);

		adapter.setItems(getDisplacementItens(displacement));
		rvDisplacementItens.setAdapter(adapter);
		rvDisplacementItens.setItemAnimator(new DefaultItemAnimator());
		rvDisplacementItens.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	/**
	 * Refreshes the object's fields in place and replaces its Despesas list. Any exception is
	 * printed and swallowed, which leaves the object as it was passed in. The connection is closed
	 * in finally whether or not the calls succeed.
	 */
	private void updateDisplacement(DeslocamentoDTO displacement) {
		DisplacementDBConnection connection = null;

		try {
			connection = DisplacementDBConnection.getInstance(getActivity());

			connection.refreshElement(displacement);

			// The expense rows and their total later in getDisplacementItens are built from this
			// list.
			displacement.Despesas = connection.getExpensesByDisplacement(displacement);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
	}

	private List<DisplacementDetailAdapter.DisplacementDetailItem> getDisplacementItens(DeslocamentoDTO displacement) {
		String strDateStarted = displacement.DtDeslocamentoInicial;
		String strDateFinished = displacement.DtDeslocamentoFinal;

		// Both dates are converted to "dd/MM/yyyy HH:mm" from the format detected in each raw
		// string. If either conversion throws, both rows fall back to the raw strings, even when
		// the first conversion had succeeded.
		try {
			strDateStarted = VGEUtils.changeDateFormat(strDateStarted,
				VGEUtils.getDateFormat(displacement.DtDeslocamentoInicial), "dd/MM/yyyy HH:mm");
			strDateFinished = VGEUtils.changeDateFormat(strDateFinished,
				VGEUtils.getDateFormat(displacement.DtDeslocamentoFinal), "dd/MM/yyyy HH:mm");
		} catch (Exception e) {
			e.printStackTrace();
			strDateStarted = displacement.DtDeslocamentoInicial;
			strDateFinished = displacement.DtDeslocamentoFinal;
		}

		List<DisplacementDetailAdapter.DisplacementDetailItem> list = new ArrayList<>();
		list.add(new DisplacementDetail(getString(R.string.label_started), strDateStarted,
			R.drawable.ico_displacement_start));

		// The second argument of formatDistance is false for odometer readings and true for
		// travelled distances further down.
		list.add(new DisplacementDetail(getString(R.string.label_started_odometer),
			VGEUtils.formatDistance(displacement.ValorOdometroInicial, false),
			displacement.getStartOdometerImage()));

		// A related task row is added only for a positive TarefaId; zero or a negative value adds
		// no row.
		if (displacement.TarefaId > 0) {
			list.add(new DisplacementDetail(getString(R.string.label_related_task),
				displacement.TarefaTitulo));
		}

		list.add(new DisplacementDetail(getString(R.string.label_finished), strDateFinished,
			R.drawable.ico_displacement_finish));

		list.add(new DisplacementDetail(getString(R.string.label_finished_odometer),
			VGEUtils.formatDistance(displacement.ValorOdometroFinal, false),
			displacement.getEndOdometerImage()));

		// The duration is computed from the raw date strings, so it does not depend on whether the
		// display conversion above succeeded.
		Date startTime = VGEUtils.stringToDate(displacement.DtDeslocamentoInicial,
			VGEUtils.getDateFormat(displacement.DtDeslocamentoInicial));
		Date endTime = VGEUtils.stringToDate(displacement.DtDeslocamentoFinal,
			VGEUtils.getDateFormat(displacement.DtDeslocamentoFinal));
		String time = VGEUtils.formatTimeToDisplay(startTime, endTime);
		list.add(new DisplacementDetail(getString(R.string.label_duration), time));

		// The odometer distance is listed only when it differs exactly from the GPS distance. With
		// both at 12.5, only the GPS row appears. With odometer 12.5 and GPS 0, only the odometer
		// row appears. With both at 0, neither row appears.
		if (displacement.DistanciaPercorrida != displacement.DistanciaPercorridaGPS) {
			list.add(new DisplacementDetail(getString(R.string.label_travelled_distance_odometer),
				VGEUtils.formatDistance(displacement.DistanciaPercorrida, true)));
		}

		if (displacement.DistanciaPercorridaGPS > 0) {
			list.add(new DisplacementDetail(getString(R.string.label_travelled_distance_gps),
				VGEUtils.formatDistance(displacement.DistanciaPercorridaGPS, true)));
		}

		list.add(new DisplacementDetail(getString(R.string.label_kilometer_price),
			VGEUtils.convertToMoney(displacement.ValorReembolsoRegistrado)));

		// The header row carries the total, and one ExpenseDetail row per expense follows it. For
		// example, expenses of 10.0 and 5.5 give a header showing convertToMoney(15.5), then the
		// two expense rows.
		if (displacement.Despesas != null && displacement.Despesas.size() > 0) {
			double totalExpenses = 0d;
			// The expense rows are collected separately because the header must come before them,
			// but its total is only known after the loop.
			List<DisplacementDetailAdapter.DisplacementDetailItem> expenseDetailItems = new ArrayList<>();
			for (DespesaDTO expense : displacement.Despesas) {
				expenseDetailItems.add(new ExpenseDetail(expense.Descricao,
					expense.ValorDespesa, expense.getImage()));
				totalExpenses += expense.ValorDespesa;
			}

			list.add(new DisplacementDetail(getString(R.string.label_additional_expenses),
				VGEUtils.convertToMoney(totalExpenses)));
			list.addAll(expenseDetailItems);
		}

		// Unlike the other rows, the amount row also carries the payment status.
		list.add(new DisplacementDetail(getString(R.string.label_amount),
			VGEUtils.convertToMoney(displacement.ValorReembolsoTotal), displacement.StsPagamento));

		// A null note counts as empty, the two notes are joined with a space, and the result is
		// trimmed. A null start note and a final note of "ok" give "ok". Two null notes give " ",
		// which trims to "", so no annotation row is added.
		String annotations = (displacement.AnotacaoInicial == null ? "" : displacement.AnotacaoInicial) + " " +
			(displacement.AnotacaoFinal == null ? "" : displacement.AnotacaoFinal);
		annotations = annotations.trim();
		if (!TextUtils.isEmpty(annotations)) {
			list.add(new DisplacementDetail(getString(R.string.label_annotation),
				annotations));
		}

		return list;
	}

	/**
	 * Casts and caches the host activity on first use; a host that is not a BaseActivity makes the
	 * cast throw.
	 */
	private BaseActivity getBaseActivity() {
		if(activity == null) {
			activity = (BaseActivity) getActivity();
		}
		return activity;
	}
}
