package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.TarefasActivity_;

import com.google.gson.JsonObject;

import org.junit.Test;

public class TaskListTest extends TaskScreens
{
	@Test
	public void listShowsEachTaskWithTheActionsItsStatusAllows() throws Exception
	{
		serve(data -> task(data, 1).addProperty("DtPrazo", "2024-05-03 18:00:00"));
		tasks = (TarefasActivity_) tile(dashboard(), "Tarefas");
		assertEquals("", titles());

		menu(R.id.menu_sinc);
		View open = row("Instalar roteador");
		assertEquals("Prazo 31/12/2030 até 18:00:00", text(open, R.id.txtPrazo));
		assertEquals(View.GONE, open.findViewById(R.id.txtAtrasado).getVisibility());
		assertEquals("Rua das Flores, 100, Centro , São Paulo - SP", text(open, R.id.txtEndereco));
		assertEquals("Média", text(open, R.id.txtPrioridade));
		assertEquals("Aberta", text(open, R.id.txtSituacao));
		assertEquals("Comentar Localização Impedimento Iniciar", actions(open));
		View late = row("Trocar cabeamento");
		assertEquals(View.VISIBLE, late.findViewById(R.id.txtAtrasado).getVisibility());
		assertEquals("Alta", text(late, R.id.txtPrioridade));
		assertEquals("Iniciada", text(late, R.id.txtSituacao));
		assertEquals("Comentar Localização Pausar Finalizar", actions(late));
	}

	@Test
	public void searchSortAndShowFinished() throws Exception
	{
		serve(data -> {
			JsonObject closed = task(data, 2);
			closed.getAsJsonObject("Endereco").getAsJsonObject("Coordenada").addProperty("Latitude", -23.600);
		});
		openTasks();
		assertEquals("Instalar roteador, Trocar cabeamento", titles());

		menu(R.id.menu_exibir_tarefas_finalizadas);
		assertEquals("Instalar roteador, Trocar cabeamento, Vistoria de rede", titles());
		assertEquals("Executada", text(row("Vistoria de rede"), R.id.txtSituacao));

		locate(-23.600, -46.633);
		menu(R.id.menu_order_by_distancia);
		assertEquals("Vistoria de rede, Trocar cabeamento, Instalar roteador", titles());
		search("padaria");
		assertEquals("Vistoria de rede, Instalar roteador", titles());
		search("paulista");
		assertEquals("Trocar cabeamento", titles());
	}

	@Test
	public void routeFromTheListOpensTheNavigator() throws Exception
	{
		openTasks();
		locate(-23.551, -46.634);
		row("Instalar roteador").findViewById(R.id.imgLocalizacao).performClick();
		Intent route = shadowOf(tasks).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?saddr=-23.551,-46.634&daddr=Rua das Flores, 100, Centro , São Paulo - SP", route.getDataString());
	}

	private void search(String query)
	{
		MenuItem search = shadowOf(tasks).getOptionsMenu().findItem(R.id.menu_search);
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery(query, false);
		awaitBackground();
	}
}
