/*
 * Screen for finishing a displacement. On start it asks for camera and storage permissions, and on
 * each resume it refreshes the fragment's values. When the finish menu item is chosen it validates
 * the fragment's answers and stores the finished DeslocamentoDTO with its expenses through
 * DisplacementDBConnection. It then starts DisplacementSyncService_ and closes with RESULT_OK.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.fragments.FinishDisplacementFragment;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.service.DisplacementSyncService_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;

@EActivity(R.layout.actv_finish_displacement)
@OptionsMenu(R.menu.menu_finish_displacement)
public class FinishDisplacementActivity extends BaseActivity {

	@FragmentById
	protected FinishDisplacementFragment fragDisplacement;

	@AfterViews
	public void init() {
		checkPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// fragDisplacement is bound when the layout is set during onCreate, so it is available
		// before the first resume.
		fragDisplacement.updateFinishValues();
	}

	private void checkPermissions() {

		List<String> permissions = new ArrayList<>();
		// The request code is the sum for the missing permissions, 3 for camera and 4 for storage:
		// camera only gives 3, storage only gives 4 and both give 7.
		int code = 0;

		if (!utils.isCameraPermissionGranted()) {
			permissions.add(Manifest.permission.CAMERA);
			code += 3;
		}

		if (!utils.isStoragePermissionGranted()) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			code += 4;
		}

		// Nothing is requested when both permissions are already granted.
		if (permissions.size() > 0) {
			askUserForPermissions(permissions.toArray(new String[0]), code);
		}
	}

	private void askUserForPermissions(String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();

		final ActionBar ac = getSupportActionBar();
		ac.setHomeAsUpIndicator(R.drawable.ico_fechar);		
	}

	@OptionsItem
	public void actionFinishDisplacement() {
		// If validation fails or the save returns false, the screen stays open and nothing more
		// happens here; only a successful update starts the sync service, restarts the collection
		// service and returns RESULT_OK.
		if (fragDisplacement.validateResponses()) {		
			DeslocamentoDTO deslocamento = fragDisplacement.getFinishedDisplacement();
			if (updateDisplacement(deslocamento)) {
				startService(new Intent(this, DisplacementSyncService_.class));
				app.restartColetaService();
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	public boolean updateDisplacement(DeslocamentoDTO deslocamento) {
		boolean updated = false;
		DisplacementDBConnection displacementCnn = null;

		try {			

			displacementCnn = DisplacementDBConnection.getInstance(this);

			// Expenses are saved only when the list is non-null and non-empty, and before the
			// displacement row itself is updated.
			if(deslocamento.Despesas != null && deslocamento.Despesas.size() > 0) {
				displacementCnn.saveExpenseList(deslocamento.Despesas, deslocamento, false);
			}
			
			// Success means updateElement reported at least one affected row; any exception is
			// printed and leaves the result false.
			updated = displacementCnn.updateElement(deslocamento) > 0;			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed on both paths, but only if getInstance returned one before
			// a failure.
			if (displacementCnn != null)
				displacementCnn.close();
		}

		return updated;
	}
}
