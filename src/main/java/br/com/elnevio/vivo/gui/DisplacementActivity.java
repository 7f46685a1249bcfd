package br.com.elnevio.vivo.gui;

import android.content.Intent;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.fragments.DisplacementListFragment;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.service.ColetaService;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Lists the finished displacements and the one in progress. The list's cells call onItemClicked.
 */
@EActivity(R.layout.actv_displacement)
public class DisplacementActivity extends BaseActivity {

	@FragmentById
	protected DisplacementListFragment fragDisplacementList;

	public void onItemClicked(DeslocamentoDTO displacement) {
		Intent intent = new Intent(this, DisplacementDetailActivity_.class);
		// The key DisplacementDetailFragment reads.
		intent.putExtra("br.com.elnevio.vivo.gui.FinishDisplacementActivity.EXTRA_DISPLACEMENT", displacement);
		startActivity(intent);
	}

	@Override
	public void broadcastReceived(Intent intent) {
		// A finished sync reloads the whole screen; a new location only updates the running card.
		if ("br.com.elnevio.intent.ACTION_DISPLACEMENTS_SYNC".equals(intent.getAction())) {
			fragDisplacementList.updateScreen();
		} else if (ColetaService.ACTION_LOCATION_UPDATE.equals(intent.getAction())) {
			fragDisplacementList.updateCurrentDisplacementValues();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 starts and 200 finishes a displacement; both were asked for by the list fragment.
		if (requestCode == 1 || requestCode == 200) {
			fragDisplacementList.onActivityResult(requestCode, resultCode, data);
		}
	}
}
