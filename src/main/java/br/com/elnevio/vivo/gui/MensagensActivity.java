/*
 * Screen listing message topics through ListaMensagensFragment. The list is refreshed on restart
 * and when the messages-synced broadcast arrives, and the sync menu item starts
 * MessageSyncService_. Every resume cancels the new-messages notification, and opening from a
 * notification while logged out sends the user to login.
 */
package br.com.elnevio.vivo.gui;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.fragments.ListaMensagensFragment;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.service.MessageSyncService;
import br.com.elnevio.vivo.service.MessageSyncService_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;

@EActivity(R.layout.actv_msgs)
@OptionsMenu(R.menu.menu_mensagens)
public class MensagensActivity extends BaseActivity {

	@FragmentById
	ListaMensagensFragment fragListaMensagens;

	@SystemService
	NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Opened from a notification without a logged-in user, it goes to login and passes
		// fromNotification along.
		if (intent.getBooleanExtra("fromNotification", false) && !app.getUserIsLoggedIn())
			app.goToLogin(new IntentParam("fromNotification", true));
	}

	@AfterViews
	public void init() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		fragListaMensagens.update();
	}

	@OptionsItem
	protected void menuSinc() {
		utils.showToast(getString(R.string.msg_sincronizando), true);
		startService(new Intent(this, MessageSyncService_.class));
	}

	@Override
	public void broadcastReceived(Intent intent) {
		if ("br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS".equals(intent.getAction())) {
			fragListaMensagens.update();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Removes the new-messages notification each time the screen comes to the front.
		notificationManager.cancel(MessageSyncService.NOTIFICACAO_MENSAGENS_NOVAS);

	}

	public void onItemClicked(MensagemTopicoDTO menu) {
		fragListaMensagens.onItemClick(menu);
	}

	/**
	 * If the query throws, the empty MensagemDTO created above is returned; the connection is
	 * closed in every case.
	 */
	public MensagemDTO getLastMessage(MensagemTopicoDTO menu) {
		MensagemDBConnection conn = MensagemDBConnection.getInstance(MensagensActivity.this);
		MensagemDTO mensagem = new MensagemDTO();
		try {
			mensagem = conn.getLastMessage(menu);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			conn.close();
		}
		return mensagem;
	}
}
