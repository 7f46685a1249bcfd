/*
 * Lists finished displacements grouped by day and by month, and shows a card for a displacement
 * still in progress with its elapsed time and distance. updateScreen shows either that card or the
 * add button, then loadRecyclerView loads the finished displacements, turns them into rows with
 * getDisplacementItems and toggles the empty view. Each database read opens a
 * DisplacementDBConnection and closes it in finally; an exception is printed and the method falls
 * back to a default. Starting or finishing a displacement opens an activity for result, and a
 * RESULT_OK result reruns updateScreen.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.FinishDisplacementActivity_;
import br.com.elnevio.vivo.gui.StartDisplacementActivity_;
import br.com.elnevio.vivo.gui.adapter.DisplacementAdapter;
import br.com.elnevio.vivo.gui.view.cell.DisplacementSummaryViewHolder;
import br.com.elnevio.vivo.gui.view.component.DividerItemDecoration;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_displacement_list)
public class DisplacementListFragment extends Fragment {

	@App
	AppManager app;

	@ViewById
	protected LinearLayout empty;
	@ViewById
	protected RecyclerView rvDisplacementList;
	@ViewById
	protected FloatingActionButton fbAddDisplacement;
	@ViewById
	protected CardView cvCurrentDisplacement;
	@ViewById
	protected TextView tvCurrentDistance;
	@ViewById
	protected TextView tvCurrentTime;

	@Bean
    protected DisplacementAdapter adapter;

	public BaseActivity activity;
	/**
	 * Set by getCurrentDisplacement and passed to FinishDisplacementActivity_ by
	 * finishDisplacement. If a later lookup throws, the previously loaded value is kept.
	 */
	private DeslocamentoDTO currentDisplacement;

	@AfterViews
	public void init() {
		updateScreen();
	}

	@SuppressLint("RestrictedApi")
	public void updateScreen() {
		// The card is hidden first and shown only when a displacement is in progress. The add
		// button takes the opposite state, so exactly one of the two is visible.
		boolean hasCurrentDisplacement = hasCurrentDisplacement();
		cvCurrentDisplacement.setVisibility(View.GONE);
		if (hasCurrentDisplacement) {
			updateCurrentDisplacementValues();
			cvCurrentDisplacement.setVisibility(View.VISIBLE);
		}
		fbAddDisplacement.setVisibility(hasCurrentDisplacement ? View.GONE : View.VISIBLE);
		loadRecyclerView();
	}

	/**
	 * Returns false if the query throws.
	 */
	private boolean hasCurrentDisplacement() {
		DisplacementDBConnection connection = null;
		try {
			connection = DisplacementDBConnection.getInstance(getActivity());

			return connection.hasCurrentDisplacement();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}

		return false;
	}

	/**
	 * Runs the same finished-status query as getDisplacementList. It gives false for a null list,
	 * an empty list or an exception.
	 */
	private boolean hasDisplacements() {
		boolean hasDisplacements = false;

		DisplacementDBConnection connection = null;
		try {
			connection = DisplacementDBConnection.getInstance(getActivity());

			// Counts only finished displacements, the same ones the list shows.
			List<DeslocamentoDTO> list =
				connection.getDisplacementsByStatus(Enums.DisplacementStatus.FINISHED);
			hasDisplacements = list != null && list.size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}

		return hasDisplacements;
	}

	public void updateCurrentDisplacementValues() {
		final DeslocamentoDTO displacement = getCurrentDisplacement();
		if (displacement != null) {
			Date startedAt = VGEUtils.stringToDate(displacement.DtDeslocamentoInicial,
				VGEUtils.getDateFormat(displacement.DtDeslocamentoInicial));
			// The elapsed time runs from the start date to now and is recomputed only when this
			// method runs.
			String time = VGEUtils.formatTimeToDisplay(startedAt, new Date());

			tvCurrentTime.setText(time);

			// With GPS off, a "distance unknown" message replaces the distance and is shown in a
			// different color.
			if (displacement.GPSHabilitado) {
				String distance = VGEUtils.formatDistance(displacement.getDistance(), true);

				tvCurrentDistance.setText(getString(R.string.label_kilometers_traveled, distance));
				tvCurrentDistance.setTextColor(ContextCompat.getColor(getBaseActivity(),
					R.color.warm_grey_two));
			} else {
				tvCurrentDistance.setText(getString(R.string.msg_distance_unknown));
				tvCurrentDistance.setTextColor(ContextCompat.getColor(getBaseActivity(),
					R.color.rosso_corsa));
			}
		}
	}

	private DeslocamentoDTO getCurrentDisplacement() {
		DisplacementDBConnection connection = null;
		try {
			connection = DisplacementDBConnection.getInstance(getActivity());

			currentDisplacement = connection.getCurrentDisplacement();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}

		return currentDisplacement;
	}

	private List<DeslocamentoDTO> getDisplacementList() {
		DisplacementDBConnection connection = null;
		// Starting with an empty list means an exception returns an empty list instead of null.
		List<DeslocamentoDTO> displacementList = new ArrayList<>();
		try {
			connection = DisplacementDBConnection.getInstance(getActivity());

			displacementList =
				connection.getDisplacementsByStatus(Enums.DisplacementStatus.FINISHED);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.close();
			}
		}

		return displacementList;
	}

	private void loadRecyclerView() {
		List<DeslocamentoDTO> displacementItens = getDisplacementList();

		adapter.setItems(getDisplacementItems(displacementItens));
		rvDisplacementList.setAdapter(adapter);
		rvDisplacementList.setItemAnimator(new DefaultItemAnimator());
		rvDisplacementList.setLayoutManager(new LinearLayoutManager(getContext()));
		// Screen is reloaded on every activity result; add the divider only once
		if (rvDisplacementList.getItemDecorationCount() == 0) {
			rvDisplacementList.addItemDecoration(new DividerItemDecoration(getContext()));
		}

		// The visibility of the list and of the empty view comes from a separate query, not from
		// the list just given to the adapter.
		boolean hasDisplacements = hasDisplacements();
		rvDisplacementList.setVisibility(hasDisplacements ? View.VISIBLE : View.GONE);
		empty.setVisibility(hasDisplacements ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds one summary row per date. Displacements are grouped by getDate, and one summary with
	 * zero distance and zero value is made for each date. The summaries are sorted newest first
	 * and grouped by getMonth, and the first summary in each month list, its newest date, is
	 * flagged showMonth. Each summary then adds up the distance and ValorReembolsoTotal of that
	 * date's displacements and is emitted together with them. Everything is finally sorted by
	 * getDateTime, newest first.
	 */
	private List<DisplacementAdapter.DisplacementItem> getDisplacementItems(List<DeslocamentoDTO> list) {
		Map<String, List<DeslocamentoDTO>> collect =
			Stream.of(list).collect(Collectors.groupingBy(DeslocamentoDTO::getDate));

		// Each month's list keeps the descending order from the sort before it, which is what
		// makes index 0 the newest date of that month.
		Map<String, List<DisplacementSummaryViewHolder.DisplacementSummaryVO>> groupByMonth =
			Stream.of(Stream.of(collect.keySet())
				.map(date -> new DisplacementSummaryViewHolder.DisplacementSummaryVO(date, 0, 0d))
				.collect(Collectors.toList()))
				.sorted((lhs, rhs) -> rhs.getDateTime().compareTo(lhs.getDateTime()))
				.collect(Collectors.groupingBy(DisplacementSummaryViewHolder.DisplacementSummaryVO::getMonth,
					Collectors.toCollection(ArrayList::new)));

		return Stream.of(Stream.of(groupByMonth.keySet())
				.flatMap(monthName -> {
					List<DisplacementSummaryViewHolder.DisplacementSummaryVO> monthList = groupByMonth.get(monthName);
					// For example, summaries for the 20th and the 5th of the same month arrive as
					// [20th, 5th], so only the 20th gets the month header.
					monthList.get(0).showMonth = true;

					return Stream.of(monthList);
				})
				.collect(Collectors.toList()))
			.flatMap(resume -> {
				// The summary totals start from zero on every call because each summary object is
				// created fresh above. Three displacements of 10 km on one date give that summary
				// 30 km.
				List<DeslocamentoDTO> itens = collect.get(resume.getDate());

				Stream.of(itens).forEach(item -> {
					resume.distance += item.getDistance();
					resume.repaymentValue += item.ValorReembolsoTotal;
				});
				List<DisplacementAdapter.DisplacementItem> allItens = new ArrayList(itens);
				allItens.add(resume);

				return Stream.of(allItens);
			})
			.sorted((lhs, rhs) -> {
				return rhs.getDateTime().compareTo(lhs.getDateTime());
			})
			.collect(Collectors.toList());
	}

	/**
	 * Sends the cached currentDisplacement under the extra key that DisplacementDetailFragment
	 * reads.
	 */
	@Click(R.id.actionFinish)
	public void finishDisplacement() {
		Intent intent = new Intent(getBaseActivity(), FinishDisplacementActivity_.class);
		intent.putExtra("br.com.elnevio.vivo.gui.FinishDisplacementActivity.EXTRA_DISPLACEMENT", currentDisplacement);
		startActivityForResult(intent, 200);
	}

	@Click(R.id.fbAddDisplacement)
	public void initDisplacement() {
		// Request code 1 here and 200 for finishing are not checked in onActivityResult.
		Intent intent = new Intent(getBaseActivity(), StartDisplacementActivity_.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is examined, so a RESULT_OK from either launched activity reloads
		// the whole screen, and any other result does nothing.
		switch (resultCode) {
			case Activity.RESULT_OK:
				updateScreen();
				break;
			case Activity.RESULT_CANCELED:
			default:
				break;
		}
	}

	private BaseActivity getBaseActivity() {
		if(activity == null) {
			activity = (BaseActivity) getActivity();
		}

		return activity;
	}
}
