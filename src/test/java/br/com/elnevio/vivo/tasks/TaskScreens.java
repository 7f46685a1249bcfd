package br.com.elnevio.vivo.tasks;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.RestConnection_;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.gui.TarefasActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.TarefaExecucaoDTO;
import br.com.elnevio.vivo.receivers.JobDataSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The task screens as the user reaches them: the dashboard's tiles, the task list and its rows,
 * the action screens the rows open and the services the app starts. On a phone tall enough to
 * show the whole sample list, with Android's own graphics (the legacy ones take minutes over the
 * material shapes).
 */
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class TaskScreens extends AppTest
{
	protected TarefasActivity_ tasks;
	private long fixTime = System.currentTimeMillis();

	/**
	 * Serves the sample data with a change, as the company's server would hold it.
	 */
	protected void serve(Consumer<JsonObject> change) throws Exception
	{
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), "UTF-8")).getAsJsonObject();
		change.accept(data);
		server.stop();
		server = new StandInServer(new StringReader(data.toString()));
		server.start(0);
		app.getUserPrefs().edit().urlServidor().put(server.getUrl()).apply();
	}

	/**
	 * The task as the server holds it.
	 */
	protected TarefaDTO onServer(long id)
	{
		RestConnection_ rest = new RestConnection_(app);
		rest.setRootUrl(server.getUrl());
		for (TarefaDTO task : rest.getTarefas(USER_ID, 0, "").Tarefas)
		{
			if (task.Id == id)
				return task;
		}
		return null;
	}

	/**
	 * The task's status on the server, then each status it went through with its comment.
	 */
	protected static String executions(TarefaDTO task)
	{
		String executions = task.CodSituacaoTarefa + ":";
		for (TarefaExecucaoDTO execution : task.TarefaExecucoes)
			executions += " " + execution.CodSituacaoTarefa + " " + execution.Observacao + ";";
		return executions;
	}

	/**
	 * The sample category, with the sample form for the task status of this wire value.
	 */
	protected static JsonObject categoryWithForm(JsonObject data, String status)
	{
		JsonObject category = data.getAsJsonArray("Categorias").get(0).getAsJsonObject();
		category.add("TarefaCategoriaForms", JsonParser.parseString("[{\"FormId\": \"5f0c2a1e-7b3d-4c1a-9e2f-000000000001\", \"CodStatusTarefa\": \"" + status + "\"}]"));
		return category;
	}

	protected static JsonObject user(JsonObject data)
	{
		return data.getAsJsonArray("Usuarios").get(0).getAsJsonObject();
	}

	protected static JsonObject task(JsonObject data, int index)
	{
		return user(data).getAsJsonArray("Tarefas").get(index).getAsJsonObject();
	}

	/**
	 * Taps the dashboard's tile with this label and opens the screen it starts.
	 */
	protected Activity tile(Activity dashboard, String label)
	{
		RecyclerView modules = dashboard.findViewById(R.id.rvModuleList);
		for (int i = 0; i < modules.getAdapter().getItemCount(); i++)
		{
			modules.scrollToPosition(i);
			shadowOf(Looper.getMainLooper()).idle();
			View module = modules.findViewHolderForAdapterPosition(i).itemView;
			if (label.equals(text(module, R.id.itemLabel)))
			{
				module.findViewById(R.id.item_module).performClick();
				return open(shadowOf(dashboard).getNextStartedActivity());
			}
		}
		throw new AssertionError("No tile " + label);
	}

	/**
	 * Signs in with the GPS on, and closes the location notice the dashboard shows a second later.
	 */
	protected MainActivity_ dashboard()
	{
		gps();
		MainActivity_ dashboard = signIn();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		open(shadowOf(dashboard).getNextStartedActivity()).findViewById(R.id.bt_ok).performClick();
		return dashboard;
	}

	/**
	 * Opens the Tarefas tile and syncs from its menu.
	 */
	protected TarefasActivity_ openTasks() throws Exception
	{
		tasks = (TarefasActivity_) tile(dashboard(), "Tarefas");
		menu(R.id.menu_sinc);
		return tasks;
	}

	/**
	 * Picks an item of the task list's menu and runs the task sync it may start.
	 */
	protected void menu(int item) throws Exception
	{
		shadowOf(tasks).clickMenuItem(item);
		awaitBackground();
		runStarted(TaskSyncService_.class);
	}

	/**
	 * Runs the last started service of each of these classes, in this order; answers the intent
	 * of the first, or null if the app started none.
	 */
	protected Intent runStarted(Class<?>... services) throws Exception
	{
		List<Intent> started = new ArrayList<>();
		for (Intent intent; (intent = nextStartedService()) != null;)
			started.add(0, intent);
		Intent first = null;
		for (Class<?> service : services)
		{
			for (Intent intent : started)
			{
				if (intent.getComponent().getClassName().equals(service.getName()))
				{
					runService(intent);
					first = first == null && service == services[0] ? intent : first;
					break;
				}
			}
		}
		return first;
	}

	/**
	 * Runs the periodic sync job, and the services of these classes it starts over the next seconds.
	 */
	protected Intent periodicSync(Class<?>... services) throws Exception
	{
		Robolectric.buildService(JobDataSyncService_.class).create().get().onStartJob(null);
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		return runStarted(services);
	}

	protected ListView list()
	{
		ListView list = ((ListFragment) tasks.getSupportFragmentManager().findFragmentById(R.id.frag_lista_tarefas)).getListView();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * The titles the list shows, in order.
	 */
	protected String titles()
	{
		StringBuilder titles = new StringBuilder();
		ListView list = list();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			titles.append(i > 0 ? ", " : "").append(((TarefaDTO) list.getAdapter().getItem(i)).Titulo);
		return titles.toString();
	}

	protected View row(String title)
	{
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (title.equals(text(list.getChildAt(i), R.id.txtTitulo)))
				return list.getChildAt(i);
		}
		throw new AssertionError("No row " + title + " in " + titles());
	}

	/**
	 * The texts of the row's visible actions.
	 */
	protected static String actions(View row)
	{
		String actions = "";
		for (int id : new int[] { R.id.imgComentario, R.id.imgLocalizacao, R.id.imgImpedimento })
			actions += row.findViewById(id).getVisibility() == View.VISIBLE ? row.findViewById(id).getContentDescription() + " " : "";
		for (int id : new int[] { R.id.llActionParar, R.id.llAction })
			actions += row.findViewById(id).getVisibility() == View.VISIBLE ? text(((ViewGroup) row.findViewById(id)).getChildAt(1)) + " " : "";
		return actions.trim();
	}

	/**
	 * Taps a view of the task's row and opens the screen it starts.
	 */
	protected Activity tap(String title, int view)
	{
		row(title).findViewById(view).performClick();
		awaitBackground();
		return shadowOf(tasks).peekNextStartedActivity() == null ? null : open(shadowOf(tasks).getNextStartedActivity());
	}

	/**
	 * Opens the comments tab of a task's detail; answers the comment list.
	 */
	protected View commentsTab(Activity detail)
	{
		((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
		awaitBackground();
		return detail.findViewById(R.id.comentariosList);
	}

	/**
	 * Saves an action screen, with a comment, and hands its result to the screen that opened it.
	 */
	protected void save(Activity screen, Activity opener, String comment)
	{
		if (comment != null)
			((TextView) screen.findViewById(R.id.edit_comentario)).setText(comment);
		shadowOf(screen).clickMenuItem(R.id.menu_salvar);
		awaitBackground();
		if (screen.isFinishing())
		{
			shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			awaitBackground();
		}
	}

	/**
	 * The device's GPS on, and the app allowed to use it.
	 */
	protected void gps()
	{
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Gives the device a GPS fix, a minute after the last.
	 */
	protected void locate(double latitude, double longitude)
	{
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		simulateFix(latitude, longitude, 5, fixTime += 60000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View parent, int id)
	{
		return text(parent.findViewById(id));
	}

	protected static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}
}
