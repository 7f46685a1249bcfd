package br.com.elnevio.vivo.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.conn.database.MensagemDBConnection;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.gui.MensagensActivity_;
import br.com.elnevio.vivo.models.MensagemDTO;
import br.com.elnevio.vivo.models.MensagemTopicoDTO;
import br.com.elnevio.vivo.receivers.JobDataSyncService_;
import br.com.elnevio.vivo.service.MessageSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.StandInServer;

/**
 * Messages from the dashboard's Mensagens tile and the new-messages notification, against the
 * server stand-in: the sample data holds topic 10, "Agenda da semana", with message 1001 from
 * Central and 1002 from the user.
 */
public class MessagesTest extends AppTest
{
	private static final String TOPIC = "Agenda da semana";
	private MainActivity_ main;
	private ActivityController<MensagensActivity_> list;

	@Test
	public void listShowsTheTopicsTheSyncBrings() throws Exception
	{
		openList();
		assertEquals(app.getString(R.string.msg_sem_mensagens), ((TextView) rows().getEmptyView()).getText().toString());
		assertTrue(rows().getEmptyView().isShown());

		shadowOf(list.get()).clickMenuItem(R.id.menu_sinc);
		runSync();

		assertEquals(1, rows().getChildCount());
		assertRow(0, TOPIC, "02/05/2024", app.getString(R.string.label_me), "Combinado, obrigado.", "1");
	}

	@Test
	public void topicsNewestFirstWithDateLabelsAndMessagesOldestFirstWithDateHeaders() throws Exception
	{
		// Noon here, so "today, earlier" and "yesterday, under a day ago" hold whenever this runs.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		openList();
		String now = date(30), today = date(0).substring(0, 11) + "00:05", yesterday = date(-86400).substring(0, 11) + "23:00";
		serve(topic(20, "Ontem", yesterday, message(2001, "Central", yesterday), message(2002, "Central", "2024-05-01 10:00"))
				+ "," + topic(21, "Agora", now, message(2101, "Supervisor", now), message(2102, "Supervisor", now))
				+ "," + topic(22, "Hoje", today, message(2201, "tecnico", today)));
		shadowOf(list.get()).clickMenuItem(R.id.menu_sinc);
		runSync();

		assertRow(0, "Agora", "Agora", "Supervisor", "Corpo 21", "2");
		assertRow(1, "Hoje", "00:05", app.getString(R.string.label_me), "Corpo 22", null);
		assertRow(2, "Ontem", "Ontem", "Central", "Corpo 20", "2");
		assertRow(3, TOPIC, "02/05/2024", app.getString(R.string.label_me), "Combinado, obrigado.", "1");

		ListView messages = openTopic(2).findViewById(R.id.mListView);
		assertEquals(2, messages.getChildCount());
		assertMessage(messages.getChildAt(0), "Mensagem 2002", "01/05/2024");
		assertMessage(messages.getChildAt(1), "Mensagem 2001", app.getString(R.string.label_yesterday).toUpperCase());
	}

	@Test
	public void openingATopicShowsItsMessagesAndMarksThemRead() throws Exception
	{
		syncedList();
		Activity detail = openTopic(0);

		assertEquals(TOPIC, ((AppCompatActivity) detail).getSupportActionBar().getTitle().toString());
		ListView messages = detail.findViewById(R.id.mListView);
		assertEquals(2, messages.getChildCount());
		assertMessage(messages.getChildAt(0), "As tarefas da semana já estão no aplicativo.", "02/05/2024");
		assertMessage(messages.getChildAt(1), "Combinado, obrigado.", null);
		// Others' messages on the left, the user's own on the right.
		assertEquals(Gravity.START, ((TextView) messages.getChildAt(0).findViewById(R.id.tvHourMessage)).getGravity() & Gravity.START);
		assertEquals(Gravity.END, ((TextView) messages.getChildAt(1).findViewById(R.id.tvHourMessage)).getGravity() & Gravity.END);
		assertEquals(0, db().getQuantidadeMensagensNaoLida());

		detail.onBackPressed();
		list.pause().stop().restart().start().resume();
		awaitBackground();
		assertRow(0, TOPIC, "02/05/2024", app.getString(R.string.label_me), "Combinado, obrigado.", null);
	}

	@Test
	public void replyIsStoredPendingShownAndSentBySync() throws Exception
	{
		syncedList();
		Activity detail = openTopic(0);
		EditText text = detail.findViewById(R.id.et_message);
		View send = detail.findViewById(R.id.bt_send);
		assertFalse(send.isEnabled());
		text.setText("Chego às 10h.");
		assertTrue(send.isEnabled());

		send.performClick();
		awaitBackground();
		assertEquals("", text.getText().toString());
		assertFalse(send.isEnabled());
		ListView messages = detail.findViewById(R.id.mListView);
		assertEquals(3, messages.getChildCount());
		assertEquals("Chego às 10h.", ((TextView) messages.getChildAt(2).findViewById(R.id.tvMessage)).getText().toString());
		MensagemDTO pending = db().getMensagemThreadParaEnvio(topic()).get(0);
		assertEquals("Chego às 10h.", pending.Corpo);
		assertTrue(pending.Id < 0);

		notifications().cancelAll();
		runSync();

		// The stand-in keeps the reply and returns it on the download, which replaces the local copy.
		MensagemTopicoDTO onServer = rest().getMensagens(USER_ID, 0).Mensagens.get(0);
		assertEquals("Chego às 10h.", onServer.Corpo);
		assertEquals(3, onServer.Mensagens.length);
		List<MensagemDTO> stored = db().getListaMensagem(topic());
		assertEquals(3, stored.size());
		assertEquals(onServer.Mensagens[2].Id, stored.get(2).Id);
		assertEquals("Chego às 10h.", stored.get(2).Corpo);
		assertTrue(db().getMensagensParaEnvio().isEmpty());
		// Only the user's own message came down: nothing new to notify.
		assertNull(shadowOf(notifications()).getNotification(MessageSyncService_.NOTIFICACAO_MENSAGENS_NOVAS));

		// Leaving the topic keeps what the sync stored, and sends nothing again.
		detail.onBackPressed();
		assertEquals(onServer.DtEnvio, db().getListaMensagemTopico("Id").get(0).DtEnvio);
		assertTrue(db().getMensagensParaEnvio().isEmpty());
	}

	@Test
	public void replyWaitsWhileTheServerIsDownAndGoesWithTheNextSync() throws Exception
	{
		syncedList();
		Activity detail = openTopic(0);
		int port = server.getPort();
		server.stop();
		((EditText) detail.findViewById(R.id.et_message)).setText("Sem sinal.");
		detail.findViewById(R.id.bt_send).performClick();
		awaitBackground();
		runSync();
		assertEquals(Enums.StatusEnvio.ENVIO_PENDENTE, db().getMensagemThreadParaEnvio(topic()).get(0).StatusEnvio);

		server.start(port);
		shadowOf(list.get()).clickMenuItem(R.id.menu_sinc);
		runSync();
		assertEquals("Sem sinal.", rest().getMensagens(USER_ID, 0).Mensagens.get(0).Corpo);
		assertTrue(db().getMensagemThreadParaEnvio(topic()).isEmpty());
	}

	@Test
	public void deletingFromTheListWaitsForTheSnackbarAndUndoKeepsTheTopic() throws Exception
	{
		syncedList();
		deleteFirstRow();
		assertEquals(0, rows().getChildCount());
		list.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		snackbarGone();
		assertEquals(1, rows().getChildCount());
		assertEquals(2, db().getListaMensagem(topic()).size());

		deleteFirstRow();
		snackbarGone();
		assertEquals(0, rows().getChildCount());
		assertTrue(db().getListaMensagemTopico(null).isEmpty());
		assertTrue(db().getListaMensagem(topic()).isEmpty());
	}

	@Test
	public void deletingFromTheTopicClosesItAndLeavesTheListEmpty() throws Exception
	{
		syncedList();
		Activity detail = openTopic(0);
		shadowOf(detail).clickMenuItem(R.id.menu_apagar);
		assertTrue(detail.isFinishing());
		list.pause().stop().restart().start().resume();
		awaitBackground();
		assertEquals(0, rows().getChildCount());
		assertTrue(db().getListaMensagem(topic()).isEmpty());
	}

	@Test
	public void pushAndPeriodicJobSyncAndTheNotificationOpensTheTopics() throws Exception
	{
		main = signIn();
		pushMessages();

		Notification notification = shadowOf(notifications()).getNotification(MessageSyncService_.NOTIFICACAO_MENSAGENS_NOVAS);
		assertEquals(app.getString(R.string.msg_notification_novas_mensagems), shadowOf(notification).getContentText().toString());
		list = Robolectric.buildActivity(MensagensActivity_.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		awaitBackground();
		assertRow(0, TOPIC, "02/05/2024", app.getString(R.string.label_me), "Combinado, obrigado.", "1");
		assertNull(shadowOf(notifications()).getNotification(MessageSyncService_.NOTIFICACAO_MENSAGENS_NOVAS));

		// The periodic job starts the message sync 3 s after it runs; the reply goes with it.
		Activity detail = openTopic(0);
		((EditText) detail.findViewById(R.id.et_message)).setText("Recebido.");
		detail.findViewById(R.id.bt_send).performClick();
		awaitBackground();
		while (nextStartedService() != null)
		{
		}
		Robolectric.buildService(JobDataSyncService_.class).create().get().onStartJob(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		runSync();
		assertEquals("Recebido.", rest().getMensagens(USER_ID, 0).Mensagens.get(0).Corpo);
	}

	@Test
	public void dashboardTileCountsUnreadMessages() throws Exception
	{
		main = signIn();
		assertEquals(View.GONE, tile().findViewById(R.id.txtItemCount).getVisibility());
		pushMessages();
		assertEquals("1", ((TextView) tile().findViewById(R.id.txtItemCount)).getText().toString());

		// The dashboard pauses while the user reads the topic and resumes when they come back.
		openList();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		openTopic(0).onBackPressed();
		list.get().onBackPressed();
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume", ClassParameter.from(boolean.class, false),
				ClassParameter.from(String.class, "back"));
		awaitBackground();
		assertEquals(View.GONE, tile().findViewById(R.id.txtItemCount).getVisibility());
	}

	@Test
	public void readReceiptsAreMarkedSentOnTheReadMessagesOnly() throws Exception
	{
		// A topic whose id is the id of a message of topic 10.
		serve(topic(1001, "Outro assunto", "2024-05-01 09:00", message(5, "Central", "2024-05-01 09:00")));
		syncedList();
		openTopic(0).onBackPressed();
		shadowOf(list.get()).clickMenuItem(R.id.menu_sinc);
		runSync();

		assertArrayEquals(new long[0], db().getIdsMensagensNaoLidas());
		assertRow(0, TOPIC, "02/05/2024", app.getString(R.string.label_me), "Combinado, obrigado.", null);
		assertRow(1, "Outro assunto", "01/05/2024", "Central", "Corpo 1001", "1");
	}

	/**
	 * Signs in (unless the dashboard is open) and taps the dashboard's Mensagens tile.
	 */
	private void openList()
	{
		if (main == null)
			main = signIn();
		tile().findViewById(R.id.item_module).performClick();
		list = Robolectric.buildActivity(MensagensActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		awaitBackground();
	}

	private void syncedList() throws Exception
	{
		openList();
		shadowOf(list.get()).clickMenuItem(R.id.menu_sinc);
		runSync();
	}

	private View tile()
	{
		RecyclerView tiles = main.findViewById(R.id.rvModuleList);
		tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < tiles.getChildCount(); i++)
		{
			View tile = tiles.getChildAt(i);
			if (app.getString(R.string.title_mensagens).equals(((TextView) tile.findViewById(R.id.itemLabel)).getText().toString()))
				return tile;
		}
		throw new AssertionError("No Mensagens tile");
	}

	/**
	 * Delivers a "mensagem" push to the service the manifest names for Firebase messages, and runs
	 * the sync it starts.
	 */
	private void pushMessages() throws Exception
	{
		push("mensagem");
		runSync();
	}

	/**
	 * Runs the next message sync the app started, skipping other services.
	 */
	private void runSync() throws Exception
	{
		Intent intent = nextStartedService();
		while (!MessageSyncService_.class.getName().equals(intent.getComponent().getClassName()))
			intent = nextStartedService();
		runService(intent);
	}

	private ListView rows()
	{
		return list.get().findViewById(android.R.id.list);
	}

	private Activity openTopic(int row)
	{
		rows().getChildAt(row).findViewById(R.id.list_item_message).performClick();
		return open(shadowOf(list.get()).getNextStartedActivity());
	}

	private void deleteFirstRow()
	{
		rows().getChildAt(0).findViewById(R.id.list_item_message).performLongClick();
		list.get().findViewById(R.id.menu_apagar).performClick();
		awaitBackground();
	}

	/**
	 * Lets the Snackbar time out or finish hiding.
	 */
	private void snackbarGone()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		awaitBackground();
	}

	private void assertRow(int row, String title, String date, String author, String text, String unread)
	{
		View view = rows().getChildAt(row);
		assertEquals(title, ((TextView) view.findViewById(R.id.title_chat)).getText().toString());
		assertEquals(date, ((TextView) view.findViewById(R.id.date_last_message)).getText().toString());
		assertEquals(author, ((TextView) view.findViewById(R.id.author_chat)).getText().toString());
		assertEquals(text, ((TextView) view.findViewById(R.id.last_message)).getText().toString());
		TextView count = view.findViewById(R.id.txtItemCount);
		assertEquals(unread != null, count.getVisibility() == View.VISIBLE);
		if (unread != null)
			assertEquals(unread, count.getText().toString());
	}

	/**
	 * A message row: its text, and its date header or null when it has none.
	 */
	private static void assertMessage(View row, String text, String header)
	{
		assertEquals(text, ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals(header != null, row.findViewById(R.id.flDateMessageContainer).getVisibility() == View.VISIBLE);
		if (header != null)
			assertEquals(header, ((TextView) row.findViewById(R.id.tvDateMessage)).getText().toString());
	}

	private MensagemDBConnection db()
	{
		return MensagemDBConnection.getInstance(app);
	}

	private static MensagemTopicoDTO topic()
	{
		MensagemTopicoDTO topic = new MensagemTopicoDTO();
		topic.Id = 10;
		return topic;
	}

	private RestConnection_ rest()
	{
		RestConnection_ rest = new RestConnection_(app);
		rest.setRootUrl(server.getUrl());
		return rest;
	}

	private NotificationManager notifications()
	{
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Restarts the stand-in, on another port, with the sample data and these topics (JSON objects, comma-separated).
	 */
	private void serve(String topics) throws Exception
	{
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject user = data.getAsJsonArray("Usuarios").get(0).getAsJsonObject();
		user.getAsJsonArray("Mensagens").addAll(JsonParser.parseString("[" + topics + "]").getAsJsonArray());
		server.stop();
		server = new StandInServer(new StringReader(data.toString()));
		server.start(0);
		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
	}

	private static String topic(long id, String title, String date, String... messages)
	{
		return "{\"Id\": " + id + ", \"Remetente\": \"Central\", \"Titulo\": \"" + title + "\", \"Corpo\": \"Corpo " + id
				+ "\", \"DtEnvio\": \"" + date + "\", \"Mensagens\": [" + String.join(",", messages) + "]}";
	}

	private static String message(long id, String sender, String date)
	{
		return "{\"Id\": " + id + ", \"Remetente\": \"" + sender + "\", \"Corpo\": \"Mensagem " + id + "\", \"DtEnvio\": \"" + date + "\"}";
	}

	/**
	 * Now plus the given seconds, as the server writes message dates.
	 */
	private static String date(int seconds)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, seconds);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
	}
}
