package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.TarefasActivity_;
import br.com.elnevio.vivo.service.MessageSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Dashboard (MainActivity, DashBoardFragment): module tiles with their counts, info cards, a tile
 * opens its module, a disabled one says so.
 */
@Config(qualifiers = "h1000dp")
public class DashboardTest extends AccountTest
{
	@Test
	public void tilesCountWhatTheSyncBroughtAndCardsTellTheDeviceState() throws Exception
	{
		Activity main = signIn();
		push("tarefa");
		runService(started(TaskSyncService_.class));
		push("mensagem");
		runService(started(MessageSyncService_.class));

		assertEquals(Arrays.asList("Tarefas", "Formulários", "Deslocamentos", "Mapa", "Mensagens"), texts(main, R.id.rvModuleList, R.id.itemLabel));
		assertEquals("2", count(main, "Tarefas"));
		assertEquals("1", count(main, "Mensagens"));
		assertEquals(Arrays.asList("GPS desligado", "Bateria 80%", "Perímetro de trabalho", "Internet", "Aplicativo atualizado", "Escala de trabalho"),
				texts(main, R.id.rvConfigList, R.id.itemLabel));
		((ViewGroup) main.findViewById(R.id.rvConfigList)).getChildAt(5).findViewById(R.id.item_config).performClick();
		assertTrue(dialog(), dialog().endsWith("dom;seg;ter;qua;qui;sex;sab\n00:00-23:59"));
	}

	@Test
	public void tileOpensItsModuleAndADisabledOneSaysSo() throws Exception
	{
		serve("{\"Id\": 3, \"Descricao\": \"Mensagens\"},", "");
		Activity main = signIn();

		tile(main, "Tarefas").performClick();
		assertNotNull(started(TarefasActivity_.class));
		assertEquals("Indisponível", ((TextView) tile(main, "Mensagens").findViewById(R.id.txtComingSoon)).getText().toString());
		tile(main, "Mensagens").performClick();
		assertEquals("Você não tem permissão para usar este módulo.", dialog());
	}

	@Test
	public void newerVersionOnTheServerAsksForTheUpdate() throws Exception
	{
		serve("\"VersaoMobileAndroid\": \"4.5.1.1\"", "\"VersaoMobileAndroid\": \"4.5.2.0\"");
		Activity main = signIn();

		assertEquals("Aplicativo desatualizado", texts(main, R.id.rvConfigList, R.id.itemLabel).get(4));
		tile(main, "Tarefas").performClick();
		assertEquals("Desatualizado", dialog());
	}

	private static List<String> texts(Activity main, int list, int id)
	{
		List<String> texts = new ArrayList<>();
		ViewGroup cells = main.findViewById(list);
		for (int i = 0; i < cells.getChildCount(); i++)
			texts.add(((TextView) cells.getChildAt(i).findViewById(id)).getText().toString());
		return texts;
	}

	private static View tile(Activity main, String label)
	{
		ViewGroup tiles = main.findViewById(R.id.rvModuleList);
		return tiles.getChildAt(texts(main, R.id.rvModuleList, R.id.itemLabel).indexOf(label)).findViewById(R.id.item_module);
	}

	private static String count(Activity main, String label)
	{
		TextView count = tile(main, label).findViewById(R.id.txtItemCount);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}
}
