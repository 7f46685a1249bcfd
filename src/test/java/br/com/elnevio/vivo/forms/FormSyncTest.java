package br.com.elnevio.vivo.forms;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormsActivity_;
import br.com.elnevio.vivo.receivers.JobDataSyncService_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StandInServer;

/**
 * The form sync: answers up first, then their images one by one, then the forms down.
 */
public class FormSyncTest extends FormTest
{
	@Test
	public void syncSendsAnswersThenImagesAndTakesTheServersForms() throws Exception
	{
		openForms();
		shadowOf(fill(SURVEY)).clickMenuItem(R.id.menu_rascunho);
		back();
		Activity form = fill(CHECKLIST);
		// At most two pictures: two tiles, none to add more.
		assertEquals(2, ((ViewGroup) field(form, "Foto do local", R.id.rvImageList)).getChildCount());
		type(form, "Observações", "Tudo certo");
		byte[] picture = photo(Color.RED);
		// Picked in the device's gallery.
		click(tile(form, "Foto do local", 0));
		Activity chooser = next(form);
		click(text(chooser, "Galeria"));
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		answer(form, chooser);
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		back();
		// The server, restarted, no longer has the survey, which has a draft, nor the inspection.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		data.getAsJsonArray("Formularios").remove(2);
		data.getAsJsonArray("Formularios").remove(1);
		server.stop();
		server = new StandInServer(new StringReader(data.toString()));
		server.start(0);
		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
		sync();

		JsonObject sent = receivedOne();
		assertEquals(asList("=Tudo certo"), values(sent, "comp-1"));
		assertEquals(asList(), values(sent, "comp-5"));
		JsonObject image = sent.getAsJsonArray("Imagens").get(0).getAsJsonObject();
		assertEquals("comp-5", image.get("FormComponentId").getAsString());
		try (InputStream in = new URL(image.get("Url").getAsString()).openStream())
		{
			assertArrayEquals(picture, in.readAllBytes());
		}
		assertEquals(asList("Vistorias", CHECKLIST), rows(all()));
		assertEquals(asList("Atendimento", SURVEY, "Rascunho", "Versão antiga do formulário"), rows(saved()));
		assertEquals(View.VISIBLE, reopen(SURVEY).findViewById(R.id.tvFormDeprecated).getVisibility());
	}

	@Test
	public void unsentAnswersWaitForTheServerAndRefusedImagesStaySending() throws Exception
	{
		openForms();
		// Nothing answers at this address.
		app.getUserPrefs().edit().urlServidor().put("http://127.0.0.1:1").apply();
		Activity form = fill(CHECKLIST);
		type(form, "Observações", "Sem rede");
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		back();
		sync();
		assertEquals(asList("Vistorias", CHECKLIST, "Não enviado"), rows(saved()));

		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
		form = fill(CHECKLIST);
		type(form, "Observações", "Foto vazia");
		// The camera hands back an empty picture, which the server refuses.
		takePhoto(form, tile(form, "Foto do local", 0), new byte[0]);
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		back();
		sync();
		assertEquals(2, received().size());
		assertEquals(asList("Vistorias", CHECKLIST, "Enviando"), rows(saved()));
		shadowOf(forms).clickMenuItem(R.id.menu_sinc);
		sync();
		assertEquals(2, received().size());
		assertEquals(asList("Vistorias", CHECKLIST, "Enviando"), rows(saved()));
	}

	@Test
	public void pushAndPeriodicJobSyncAndTheNotificationOpensTheForms() throws Exception
	{
		signIn();
		push("formulario");
		sync();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(400);
		assertEquals("Você tem novos formulários", shadowOf(notification).getContentText());
		forms = (FormsActivity_) open(shadowOf(notification.contentIntent).getSavedIntent());
		assertNull(shadowOf(notifications).getNotification(400));
		assertEquals(asList("Atendimento", SURVEY, "Vistorias", INSPECTION, CHECKLIST), rows(all()));

		// The periodic job starts the form sync 5 s after the task sync.
		Robolectric.buildService(JobDataSyncService_.class).create().get().onStartJob(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		sync();
		assertNull(shadowOf(notifications).getNotification(400));
	}
}
