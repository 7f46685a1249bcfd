/*
 * Home screen for a logged-in session. When its views are ready it marks the user logged in,
 * starts the data sync service if it is idle, sends the stored push registration id to the server
 * and, one second later, opens the location disclaimer screen. Broadcasts from sync, connectivity,
 * battery, GPS and work-time events refresh the dashboard fragment's cards. The count methods each
 * read a single figure from a local database. Leaving, by the back key or the exit menu item,
 * always goes through a yes/no confirmation before the session state is torn down.
 */
package br.com.elnevio.vivo.gui;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.conn.database.TarefaDBConnection;
import br.com.elnevio.vivo.gui.fragments.DashBoardFragment;
import br.com.elnevio.vivo.models.SubscribeInfoDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.service.DataSyncService;
import br.com.elnevio.vivo.service.DataSyncService_;
import br.com.elnevio.vivo.service.MessageSyncService;
import br.com.elnevio.vivo.service.TaskSyncService;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.actv_main)
@OptionsMenu(R.menu.menu_main)
public class MainActivity extends GPSBaseActivity {

	@FragmentById
	protected DashBoardFragment fragDashBoard;

	@Pref
	UserPrefs_ prefs;
	
	@SystemService
	NotificationManager notificationManager;
	
	@Bean LoginTask task;

	@AfterViews
	@Override
	public void init() {
		super.init();
		app.setUserIsLoggedIn(true);

		// The start is requested only when the sync service is not already running, so running
		// init again does not ask for a second start.
		if(!DataSyncService.isRunning()){
			app.notifyDataSyncService();
		}
		subscribe();

		// The Handler binds to the looper of the calling thread. Init runs during view setup on
		// the UI thread, so the navigation is posted there and runs after 1000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				app.gotoScreen(MainActivity.this, LocationDisclaimerActivity_.class);
			}
		}, 1000);

	}

	protected void subscribe() {

		// getOr("") turns a missing preference into an empty string. With no id nothing is sent,
		// and the stored registrationIdSent flag keeps its previous value.
		String registrationId = prefs.registrationId().getOr("");

		if(registrationId == null || registrationId.equals("")) {
			return;
		}

		SubscribeInfoDTO dados = new SubscribeInfoDTO();
		dados.registrationID = registrationId;
		dados.platformID = 4;


		// The handler must be set before task.subscribe is called. Success stores true and a
		// server error stores false. A cancelled dialog or no connection leaves the stored flag as
		// it was.
		task.setHandler(new ConnectionHandler() {
			@Override
			public void onConnectionSuccess(Object listData, int responseCode) {
				setRegistrationIdSent(true);
			}

			@Override
			public void onConnectionError(Object error, int responseCode) {
				setRegistrationIdSent(false);
			}

			@Override
			public void onDialogCanceled() {

			}

			@Override
			public void onNoConnection() {

			}
		});

		task.subscribe(Integer.valueOf(app.getIdUsuario()), dados);

	}

	protected void setRegistrationIdSent(boolean result) {
		Log.i("PUSH", "Registro no server com sucesso? " +result);
		// The outcome is logged under the PUSH tag and saved as registrationIdSent through the
		// app's preference editor.
		UserPrefs_.UserPrefsEditor_ edit = app.getUserPrefs().edit();
		edit.registrationIdSent().put(result);
		edit.apply();
	}

	@Override
	public void setupActionBar(){
		// The custom view replaces the default title. The title TextView only exists after
		// setCustomView has inflated custom_action_bar, so the lookup must come after that call.
		final ActionBar actionBar = getSupportActionBar();
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.custom_action_bar);
		TextView tvTitulo = (TextView) findViewById(R.id.tv_title_custom_actionbar); 
		tvTitulo.setText(utils.getTextoFonteAplicadaBold(this, getString(R.string.app_name)));
	}

	//region Options Menu
	@OptionsItem
	protected void menuSobre() {
		app.gotoScreen(this, AboutActivity_.class);
	}

	@OptionsItem
	protected void menuChangePass(){
		app.gotoScreen(this, ChangePasswordActivity_.class, new IntentParam("alterarSenha", true));
	}

	@OptionsItem
	protected void menuDisclaimer(){
		app.gotoScreen(this, DisclairmerActivity_.class);
	}

	@OptionsItem
	protected void menuSair() {
		// This goes through onBackPressed, so exiting from the menu shows the same confirmation as
		// the back key.
		onBackPressed();
	}
	//endregion

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key only opens the confirmation. Only
		// the yes button, through its listener, calls sair. The no button has a null listener.
		String msg = getString(R.string.msg_deseja_realmente_sair);
		String title = getString(R.string.app_name);
		String okLabel = getString(R.string.sim);
		String cancelLabel = getString(R.string.nao);

		VGEUtils.showConfirm(this, title, msg, okLabel, (dialog, which) -> sair(), cancelLabel, null);
	}

	/**
	 * Opens login with the finish flag, finishes this screen, marks the session logged out and
	 * cancels the new-task and new-message notifications. The sync service is stopped only when
	 * the app may not run services in the background; otherwise it keeps running after logout.
	 * Last, it clears the askedBefore flags here and on DetalhamentoTarefasActivity, and clears
	 * AppManager.appRunning.
	 */
	private void sair() {
		app.goToLogin(new IntentParam("finish", true));
		finish();
		app.setUserIsLoggedIn(false);
		notificationManager.cancel(TaskSyncService.NOTIFICACAO_TAREFAS_NOVAS);
		notificationManager.cancel(MessageSyncService.NOTIFICACAO_MENSAGENS_NOVAS);

		if(!app.isAbleToExecuteServicesInBackground()){
			stopService(new Intent(getApplicationContext(), DataSyncService_.class));
		}

		askedBefore = false;
		DetalhamentoTarefasActivity.askedBefore = false;
		AppManager.appRunning = false;
	}

	@Override
	public void broadcastReceived(Intent intent) {
		// Both lists are rebuilt on every broadcast. Sync-completion actions refresh the module
		// cards. Connectivity, battery, GPS-status and work-time actions refresh the info cards.
		// Any other action, including a null one, changes nothing.
		List<String> taskActions = new ArrayList<String>() {{
			add("br.com.elnevio.intent.TAREFAS_SINCRONIZADAS");
			add("br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS");
			add("br.com.elnevio.intent.FORMULARIOS_SINCRONIZADOS");
		}};

		List<String> connectionActions = new ArrayList<String>() {{
			add(ConnectivityManager.CONNECTIVITY_ACTION);
			add(Intent.ACTION_BATTERY_LOW);
			add(Intent.ACTION_BATTERY_OKAY);
			add("br.com.elnevio.intent.GPS_STATUS_CHANGED");
			add("br.com.elnevio.intent.WORKTIME_CHANGED");
		}};

		if(taskActions.contains(intent.getAction())) {
			fragDashBoard.updateModuleCards();
		} else if(connectionActions.contains(intent.getAction())){
			fragDashBoard.updateInfoCards();
		}
	}

	/**
	 * Each count method opens its database connection, reads one value and closes the connection
	 * in finally. Any exception is printed and yields 0, so 0 means either nothing to count or a
	 * failed read.
	 */
	public long getTaskCount() {
		TarefaDBConnection conn = null;
		try {
			conn = TarefaDBConnection.getInstance(this);
			return conn.getTaskCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return 0;
	}

	public long getFormCount() {
		FormularioDBConnection conn = null;
		try {
			conn = FormularioDBConnection.getInstance(this);
			return conn.getSubmissionCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return 0;
	}

	public long getMessageCount() {
		MensagemDBConnection conn = null;
		try {
			conn = MensagemDBConnection.getInstance(this);
			return conn.getQuantidadeMensagensNaoLida();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return 0;
	}

	/**
	 * Returns 1 when a displacement is currently open and 0 otherwise, including on error, so the
	 * result is a flag shaped as a count.
	 */
	public long getDisplacementCount() {
		DisplacementDBConnection conn = null;
		boolean currentDisplacement = false;
		try {
			conn = DisplacementDBConnection.getInstance(this);
			currentDisplacement = conn.hasCurrentDisplacement();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != conn) {
				conn.close();
			}
		}
		return currentDisplacement ? 1 : 0;
	}
}
