package br.com.elnevio.vivo.displacements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.DisplacementActivity_;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.receivers.JobDataSyncService_;
import br.com.elnevio.vivo.service.ColetaService_;
import br.com.elnevio.vivo.service.DataSyncService_;
import br.com.elnevio.vivo.service.DisplacementSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * The displacement jobs from the dashboard's Deslocamentos tile, against the server stand-in. The
 * server holds three finished displacements of yesterday and today: the app deletes finished ones
 * older than 7 days after a download, so the sample data's (from 2024) would not stay.
 */
public class DisplacementJobsTest extends AppTest
{
	private static final String FINISHED = """
			{"Id":1000000,"StsDeslocamento":"2","StsPagamento":"2","TarefaId":103,"TarefaTitulo":"Vistoria de rede",
			"DtDeslocamentoInicial":"%1$s 09:30:00","DtDeslocamentoFinal":"%1$s 09:55:00","ValorReembolsoRegistrado":0.85,
			"ValorReembolsoTotal":27.3,"ValorOdometroInicial":12000,"ValorOdometroFinal":12018,"DistanciaPercorrida":18,
			"DistanciaPercorridaGPS":17.6,"AnotacaoInicial":"Saída da base","AnotacaoFinal":"Chegada ao cliente",
			"Despesas":[{"Id":2000000,"Descricao":"Estacionamento","ValorDespesa":12.0}]},
			{"Id":1000001,"StsDeslocamento":"2","StsPagamento":"1","DtDeslocamentoInicial":"%1$s 14:00:00",
			"DtDeslocamentoFinal":"%1$s 14:30:00","ValorReembolsoTotal":8.5,"ValorOdometroInicial":12018,"ValorOdometroFinal":12028,
			"DistanciaPercorrida":10},
			{"Id":1000002,"StsDeslocamento":"2","DtDeslocamentoInicial":"%2$s 00:00:00","DtDeslocamentoFinal":"%2$s 00:20:00",
			"ValorReembolsoTotal":4.25,"ValorOdometroInicial":12028,"ValorOdometroFinal":12033,"DistanciaPercorrida":5}""";

	private DisplacementActivity_ list;
	private final Map<Activity, Object[]> callers = new HashMap<>();

	@Before
	public void allowCamera() throws Exception
	{
		installFileProvider();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void listsTheRunningAndTheFinishedByDay() throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		openList(",{\"Id\":1000003,\"StsDeslocamento\":\"1\",\"GPSHabilitado\":true,\"DistanciaPercorridaGPS\":2500,\"DtDeslocamentoInicial\":\""
				+ format.format(new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2))) + "\"}");
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());

		// The periodic job starts the sync; its broadcast refreshes the list.
		Robolectric.buildService(JobDataSyncService_.class).create().get().onStartJob(null);
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		runSync();

		assertEquals(View.GONE, list.findViewById(R.id.empty).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.cvCurrentDisplacement).getVisibility());
		assertEquals("2,5 km percorridos", text(list, R.id.tvCurrentDistance));
		assertEquals("2h 0min", text(list, R.id.tvCurrentTime));
		List<String> rows = rows(list, R.id.rvDisplacementList);
		assertEquals(5, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith(day(0).substring(0, 5)) && rows.get(0).endsWith(" | 5 km | R$ 4,25"));
		assertEquals("00:00 | 00:20 | 20 min | 5 km | R$ 4,25", rows.get(1));
		assertTrue(rows.get(2), rows.get(2).startsWith(day(-1).substring(0, 5)) && rows.get(2).endsWith(" | 28 km | R$ 35,80"));
		assertEquals("14:00 | 14:30 | 30 min | 10 km | R$ 8,50", rows.get(3));
		assertEquals("09:30 | 09:55 | 25 min | 18 km | R$ 27,30", rows.get(4));
	}

	@Test
	public void startsWithPhotoCommentAndTask() throws Exception
	{
		openList("");
		// The tasks a link can name come with the task sync.
		runService(new Intent(app, TaskSyncService_.class));
		list.findViewById(R.id.fbAddDisplacement).performClick();
		Activity start = openFor(list);
		click(start, "Selecionar tarefa");
		Activity tasks = openFor(start);
		click(tasks, "Trocar cabeamento");
		shadowOf(tasks).clickMenuItem(R.id.action_confirm);
		returnFrom(tasks);
		start.findViewById(R.id.flImage).performClick();
		takePhoto(start);
		type(start, R.id.etInitValue, "12345.6");
		type(start, R.id.etComment, "Saída da base");
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);
		returnFrom(start);

		assertEquals(View.VISIBLE, list.findViewById(R.id.cvCurrentDisplacement).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.fbAddDisplacement).getVisibility());
		assertEquals("Distância indisponível sem GPS", text(list, R.id.tvCurrentDistance));
		runSync();
		JsonObject trip = trip(1000003);
		assertEquals("1", trip.get("StsDeslocamento").getAsString());
		assertEquals(12345.6, trip.get("ValorOdometroInicial").getAsDouble(), 0);
		assertEquals("Saída da base", trip.get("AnotacaoInicial").getAsString());
		assertEquals(102, trip.get("TarefaId").getAsInt());
		assertTrue(trip.get("ImgOdometroInicial").getAsString().startsWith(server.getUrl() + "/imagens/"));
	}

	@Test
	public void gpsFixesAddToTheRunningDistance() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		openList("");
		startDisplacement("1000");
		// The sync and the collection restart the start asked for, and the controller the login did.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		run(DisplacementSyncService_.class, DataSyncService_.class, ColetaService_.class);

		fix(-23.5500, -46.6300, 10);
		fix(-23.5545, -46.6300, 10);
		assertEquals("0,5 km percorridos", text(list, R.id.tvCurrentDistance));
		fix(-23.6000, -46.6300, 150);
		assertEquals("0,5 km percorridos", text(list, R.id.tvCurrentDistance));
		// The registered displacement is updated with the metres travelled so far.
		runService(new Intent(app, DisplacementSyncService_.class));
		assertEquals(500, trip(1000003).get("DistanciaPercorridaGPS").getAsDouble(), 5);
	}

	@Test
	public void finishesWithExpensesAndReimbursement() throws Exception
	{
		Activity finish = startAndOpenFinish("1000");
		type(finish, R.id.etFinishValue, "1020");
		finish.findViewById(R.id.flImage).performClick();
		takePhoto(finish);
		type(finish, R.id.etComment, "Chegada ao cliente");
		addExpense(finish, "Adicionar despesa", "3,5", "Pedágio", true);
		addExpense(finish, "Adicionar despesa", "12", "Estacionamento", false);
		addExpense(finish, "3,5; Pedágio; Imagem", null, "Pedágio da rodovia", false);
		View expense = text(finish, "12; Estacionamento");
		((View) expense.getParent()).findViewById(R.id.ivRemove).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		returnFrom(finish);

		// 20 km at the kilometre price of 0.85, plus the expense of 3.50
		assertEquals(View.GONE, list.findViewById(R.id.cvCurrentDisplacement).getVisibility());
		assertTrue(rows(list, R.id.rvDisplacementList).get(1).endsWith(" | 20 km | R$ 20,50"));
		runSync();
		JsonObject trip = trip(1000003);
		assertEquals("2", trip.get("StsDeslocamento").getAsString());
		assertEquals(20.5, trip.get("ValorReembolsoTotal").getAsDouble(), 0.001);
		assertEquals("Chegada ao cliente", trip.get("AnotacaoFinal").getAsString());
		assertTrue(trip.get("ImgOdometroFinal").getAsString().startsWith(server.getUrl() + "/imagens/"));
		JsonArray expenses = trip.getAsJsonArray("Despesas");
		assertEquals(1, expenses.size());
		JsonObject toll = expenses.get(0).getAsJsonObject();
		assertEquals(3.5, toll.get("ValorDespesa").getAsDouble(), 0);
		assertEquals("Pedágio da rodovia", toll.get("Descricao").getAsString());
		assertTrue(toll.get("ImgComprovante").getAsString().startsWith(server.getUrl() + "/imagens/"));
	}

	@Test
	public void cancelsTheRunningDisplacement() throws Exception
	{
		Activity finish = startAndOpenFinish("1000");
		finish.findViewById(R.id.actionCancel).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		returnFrom(finish);

		assertEquals(View.GONE, list.findViewById(R.id.cvCurrentDisplacement).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.fbAddDisplacement).getVisibility());
		assertEquals(5, rows(list, R.id.rvDisplacementList).size());
		runSync();
		assertEquals("3", trip(1000003).get("StsDeslocamento").getAsString());
	}

	@Test
	public void showsTheDetailOfAFinishedOne() throws Exception
	{
		openList("");
		push("deslocamento");
		runSync();
		tap(list, R.id.rvDisplacementList, 4);
		Activity detail = openFor(list);

		assertEquals(Arrays.asList("Iniciado | " + day(-1) + " 09:30", "Odômetro inicial | 12.000", "Tarefa relacionada | Vistoria de rede",
				"Finalizado | " + day(-1) + " 09:55", "Odômetro final | 12.018", "Duração | 25 min", "Distância percorrida (odômetro) | 18 km",
				"Distância percorrida (GPS) | 17,6 km", "Valor por km | R$ 0,85", "Despesas adicionais | R$ 12,00", "R$ 12,00 | Estacionamento",
				"Valor total | R$ 27,30 | Aprovado", "Observação | Saída da base Chegada ao cliente"), rows(detail, R.id.frag_displacement));
	}

	@Test
	public void showsPhotosFullScreen() throws Exception
	{
		Activity finish = startAndOpenFinish("1000");
		type(finish, R.id.etFinishValue, "1020");
		finish.findViewById(R.id.flImage).performClick();
		takePhoto(finish);
		addExpense(finish, "Adicionar despesa", "3,5", "Pedágio", true);
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		returnFrom(finish);
		tap(list, R.id.rvDisplacementList, 1);
		Activity detail = openFor(list);

		// The final odometer's row and the expense's row show their photos.
		for (int row : new int[] { 3, 8 })
		{
			rows(detail, R.id.frag_displacement);
			((RecyclerView) detail.findViewById(R.id.frag_displacement)).getChildAt(row).findViewById(R.id.flImage).performClick();
			Activity photo = openFor(detail);
			// Glide decodes on its own threads.
			long end = System.currentTimeMillis() + 10000;
			while (photo.findViewById(R.id.pbImageLoad).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end)
				awaitBackground();
			assertNotNull(((ImageView) photo.findViewById(R.id.ivContainer)).getDrawable());
			photo.findViewById(R.id.ibCloseButton).performClick();
			assertTrue(photo.isFinishing());
		}
	}

	@Test
	public void syncsWhatWaitsOnPush() throws Exception
	{
		openList("");
		startDisplacement("1000");
		// Without a connection the new displacement waits for the next sync.
		server.stop();
		runSync();
		serve("");
		push("deslocamento");
		runSync();

		assertEquals(1000, trip(1000003).get("ValorOdometroInicial").getAsDouble(), 0);
		assertEquals(5, rows(list, R.id.rvDisplacementList).size());
	}

	@Test
	public void odometerReadingsAreChecked() throws Exception
	{
		openList("");
		list.findViewById(R.id.fbAddDisplacement).performClick();
		Activity start = openFor(list);
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);
		assertEquals("Campo obrigatório", text(start, R.id.tvError));
		assertFalse(start.isFinishing());
		type(start, R.id.etInitValue, ".");
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);
		assertFalse(start.isFinishing());
		type(start, R.id.etInitValue, "1000");
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);
		returnFrom(start);

		list.findViewById(R.id.actionFinish).performClick();
		Activity finish = openFor(list);
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		assertEquals("Campo obrigatório", text(finish, R.id.tvError));
		type(finish, R.id.etFinishValue, ".");
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		assertFalse(finish.isFinishing());
		type(finish, R.id.etFinishValue, "1000");
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		assertEquals("O valor final deve ser maior que 1.000 km.", text(finish, R.id.tvError));
		assertFalse(finish.isFinishing());
		type(finish, R.id.etFinishValue, "1000.1");
		shadowOf(finish).clickMenuItem(R.id.action_finish_displacement);
		assertTrue(finish.isFinishing());
	}

	@Test
	public void groupsDaysUnderMonthHeaders() throws Exception
	{
		// What an earlier download left: finished displacements of two months.
		String trip = "{\"Id\":%d,\"StsDeslocamento\":\"2\",\"DtDeslocamentoInicial\":\"%s 10:00:00\",\"DtDeslocamentoFinal\":\"%2$s 10:30:00\","
				+ "\"ValorOdometroInicial\":100,\"ValorOdometroFinal\":110,\"DistanciaPercorrida\":10,\"ValorReembolsoTotal\":8.5}";
		DeslocamentoDTO[] trips = new Gson().fromJson("[" + String.format(trip, 1, "15/03/2025") + "," + String.format(trip, 2, "10/02/2025") + ","
				+ String.format(trip, 3, "09/02/2025") + "]", DeslocamentoDTO[].class);
		DisplacementDBConnection.getInstance(app).saveDisplacementList(Arrays.asList(trips));
		openList("");

		List<String> rows = rows(list, R.id.rvDisplacementList);
		assertEquals(6, rows.size());
		assertEquals("15/03 | Sábado | 10 km | R$ 8,50", rows.get(0));
		assertEquals("fevereiro de 2025 | 10/02 | Segunda-feira | 10 km | R$ 8,50", rows.get(2));
		assertEquals("09/02 | Domingo | 10 km | R$ 8,50", rows.get(4));
	}

	@Test
	public void aNewDisplacementTakesAnIdNoStoredOneHolds() throws Exception
	{
		// What an earlier download left: two finished displacements whose Ids are 2 and 3.
		String trip = "{\"Id\":%d,\"StsDeslocamento\":\"2\",\"DtDeslocamentoInicial\":\"10/02/2025 10:00:00\",\"DtDeslocamentoFinal\":\"10/02/2025 10:30:00\"}";
		DeslocamentoDTO[] trips = new Gson().fromJson("[" + String.format(trip, 2) + "," + String.format(trip, 3) + "]", DeslocamentoDTO[].class);
		DisplacementDBConnection.getInstance(app).saveDisplacementList(Arrays.asList(trips));
		openList("");
		list.findViewById(R.id.fbAddDisplacement).performClick();
		Activity start = openFor(list);
		type(start, R.id.etInitValue, "1000");
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);

		assertEquals(3, DisplacementDBConnection.getInstance(app).getAllElements(DeslocamentoDTO.class).size());
	}

	private static void tap(Activity activity, int list, int row)
	{
		rows(activity, list);
		View view = ((RecyclerView) activity.findViewById(list)).getChildAt(row);
		while (!view.isClickable())
			view = ((ViewGroup) view).getChildAt(0);
		view.performClick();
	}

	private void openList(String extraTrips) throws Exception
	{
		serve(extraTrips);
		Activity main = signIn();
		click(main, "Deslocamentos");
		list = (DisplacementActivity_) openFor(main);
	}

	/**
	 * The stand-in with the sample data, its displacements replaced by recent ones.
	 */
	private void serve(String extraTrips) throws Exception
	{
		server.stop();
		JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/sample-data.json")).getAsJsonObject();
		data.getAsJsonArray("Usuarios").get(0).getAsJsonObject().add("Deslocamentos",
				JsonParser.parseString("[" + String.format(FINISHED, day(-1), day(0)) + extraTrips + "]"));
		server = new StandInServer(new StringReader(data.toString()));
		server.start(0);
		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
	}

	private void startDisplacement(String odometer)
	{
		list.findViewById(R.id.fbAddDisplacement).performClick();
		Activity start = openFor(list);
		type(start, R.id.etInitValue, odometer);
		shadowOf(start).clickMenuItem(R.id.action_start_displacement);
		returnFrom(start);
	}

	private Activity startAndOpenFinish(String odometer) throws Exception
	{
		openList("");
		startDisplacement(odometer);
		runSync();
		list.findViewById(R.id.actionFinish).performClick();
		return openFor(list);
	}

	private void addExpense(Activity finish, String row, String value, String description, boolean receipt) throws Exception
	{
		click(finish, row);
		Activity form = openFor(finish);
		List<EditText> fields = edits(form.getWindow().getDecorView(), new ArrayList<>());
		if (value != null)
			fields.get(0).setText(value);
		fields.get(1).setText(description);
		if (receipt)
		{
			form.findViewById(R.id.llImageItem).performClick();
			Activity chooser = openFor(form);
			click(chooser, "Câmera");
			takePhoto(chooser);
			returnFrom(chooser);
		}
		shadowOf(form).clickMenuItem(R.id.action_confirm);
		returnFrom(form);
	}

	/**
	 * A location fix from the GPS stand-in; the previous stored point is set a minute back, as the
	 * collection waits for its interval on the device's clock.
	 */
	private void fix(double latitude, double longitude, float accuracy)
	{
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		app.getUserPrefs().edit().dataUltimaColeta()
				.put(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000))).apply();
		simulateFix(latitude, longitude, accuracy, System.currentTimeMillis());
		awaitBackground();
	}

	private void takePhoto(Activity activity) throws Exception
	{
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = app.getContentResolver().openOutputStream(output))
		{
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		awaitBackground();
	}

	/**
	 * Opens the screen the caller asked a result of.
	 */
	private Activity openFor(Activity caller)
	{
		IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		Activity callee = open(request.intent);
		callers.put(callee, new Object[] { caller, request.intent });
		return callee;
	}

	/**
	 * Hands the result of a finished screen to the screen that asked for it.
	 */
	private void returnFrom(Activity callee)
	{
		assertTrue(callee.isFinishing());
		Object[] caller = callers.get(callee);
		shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		awaitBackground();
	}

	private void run(Class<?>... services) throws Exception
	{
		Intent intent;
		while ((intent = nextStartedService()) != null)
		{
			for (Class<?> service : services)
			{
				if (intent.getComponent().getClassName().equals(service.getName()))
					runService(intent);
			}
		}
	}

	private void runSync() throws Exception
	{
		run(DisplacementSyncService_.class);
	}

	private JsonObject trip(long id) throws Exception
	{
		try (InputStreamReader in = new InputStreamReader(new URL(server.getUrl() + "/api/" + USER_ID + "/Deslocamento/0").openStream(), StandardCharsets.UTF_8))
		{
			for (Object trip : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("Deslocamentos"))
			{
				if (((JsonObject) trip).get("Id").getAsLong() == id)
					return (JsonObject) trip;
			}
		}
		throw new AssertionError("No displacement " + id + " on the server");
	}

	private static String day(int offset)
	{
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(offset)));
	}

	private static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The visible texts of each row of a list, laid out tall enough to show them all.
	 */
	private static List<String> rows(Activity activity, int id)
	{
		RecyclerView list = activity.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
		return rows;
	}

	private static List<String> texts(View view, List<String> texts)
	{
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString().replace('\u00a0', ' '));
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
		}
		return texts;
	}

	private static List<EditText> edits(View view, List<EditText> edits)
	{
		if (view instanceof EditText)
			edits.add((EditText) view);
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				edits(((ViewGroup) view).getChildAt(i), edits);
		}
		return edits;
	}

	/**
	 * Taps the view showing the text, as a finger does: its nearest clickable container takes it.
	 */
	private static void click(Activity activity, String text)
	{
		View view = text(activity, text);
		assertNotNull(text, view);
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
	}

}
