package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.service.TaskSyncService_;

import com.google.gson.JsonArray;

import org.junit.Test;

public class TaskSyncTest extends TaskScreens
{
	@Test
	public void periodicJobAndMenuBringTheServersTasksAndNotifyNewOnes() throws Exception
	{
		openTasks();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		assertEquals("Você tem novas tarefas", shadowOf(notifications).getNotification(200).extras.getString("android.text"));
		notifications.cancelAll();

		serve(data -> {
			JsonArray scheduled = user(data).getAsJsonArray("Tarefas");
			scheduled.get(0).getAsJsonObject().addProperty("Titulo", "Instalar roteador novo");
			scheduled.remove(2);
		});
		assertTrue(periodicSync(TaskSyncService_.class).getBooleanExtra("fromAlarm", false));
		assertEquals("Instalar roteador novo, Trocar cabeamento", titles());
		assertEquals("Você tem novas tarefas", shadowOf(notifications).getNotification(200).extras.getString("android.text"));
		notifications.cancelAll();

		menu(R.id.menu_sinc);
		assertNull(shadowOf(notifications).getNotification(200));
	}

	@Test
	public void aChangeMadeOfflineStaysPendingUntilTheServerTakesItOnce() throws Exception
	{
		openTasks();
		server.stop();
		save(tap("Instalar roteador", R.id.imgComentario), tasks, "Sem sinal no local");
		runStarted(TaskSyncService_.class);

		serve(data -> {});
		menu(R.id.menu_sinc);
		assertEquals("ABERTA: ABERTA Sem sinal no local;", executions(onServer(101)));
		menu(R.id.menu_sinc);
		assertEquals("ABERTA: ABERTA Sem sinal no local;", executions(onServer(101)));
		assertTrue(texts(commentsTab(tap("Instalar roteador", R.id.list_item_tarefa))).matches("tecnico\nSem sinal no local\n[^\n]*\n"));
	}
}
