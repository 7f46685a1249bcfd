package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.fragments.StartDisplacementFragment;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.service.DisplacementSyncService_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Screen for starting a displacement. Returns RESULT_OK once the new displacement is stored.
 */
@EActivity(R.layout.actv_start_displacement)
@OptionsMenu(R.menu.menu_start_displacement)
public class StartDisplacementActivity extends BaseActivity {

	@FragmentById
	protected StartDisplacementFragment fragDisplacement;

	@AfterViews
	public void init() {
		checkPermissions();
	}

	private void checkPermissions() {

		List<String> permissions = new ArrayList<>();
		// Camera only gives 3, storage only gives 4, both give 7.
		int code = 0;

		if (!utils.isCameraPermissionGranted()) {
			permissions.add(Manifest.permission.CAMERA);
			code += 3;
		}

		if (!utils.isStoragePermissionGranted()) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			code += 4;
		}

		if (permissions.size() > 0) {
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), code);
		}
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_fechar);
	}

	@OptionsItem
	public void actionStartDisplacement() {
		// The screen stays open when the validation or the save fails.
		if (fragDisplacement.validateResponses()) {
			if (saveDisplacement(fragDisplacement.getDisplacement())) {
				startService(new Intent(this, DisplacementSyncService_.class));
				app.restartColetaService();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	public boolean saveDisplacement(DeslocamentoDTO deslocamento) {
		boolean saved = false;
		DisplacementDBConnection displacementCnn = null;

		try {
			displacementCnn = DisplacementDBConnection.getInstance(this);
			displacementCnn.saveDisplacement(deslocamento);
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (displacementCnn != null)
				displacementCnn.close();
		}

		return saved;
	}
}
