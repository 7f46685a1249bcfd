package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import br.com.elnevio.vivo.R;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaskDetailTest extends TaskScreens
{
	@Test
	public void detailShowsTheTaskAndItsComments() throws Exception
	{
		serve(data -> task(data, 1).add("Metadados", JsonParser.parseString("[{\"Id\": 1, \"Identifier\": \"sala\", \"Label\": \"Sala\", \"Value\": \"2\"}]")));
		openTasks();
		AppCompatActivity detail = (AppCompatActivity) tap("Trocar cabeamento", R.id.list_item_tarefa);
		assertEquals("Trocar cabeamento", detail.getSupportActionBar().getTitle());
		assertEquals("Escritório Sul", detail.getSupportActionBar().getSubtitle());
		assertEquals("Observação:\nSubstituir o cabo da sala 2\nTipo de serviço:\nInstalação\nAgendada:\n02/05/2024 14:00:00\n"
				+ "Prazo:\n31/12/2030 18:00:00\nLocal:\nAvenida Paulista, 900, Bela Vista , São Paulo - SP\n", texts(detail.findViewById(R.id.tarefaItens)));
		assertEquals("Sala\n2\n", texts(detail.findViewById(R.id.ll_metadados)));

		assertEquals("tecnico\nAtendimento iniciado\n02/05/2024 14:05\n", texts(commentsTab(detail)));
	}

	@Test
	public void contactAndRouteActionsSendTheirIntents() throws Exception
	{
		serve(data -> task(data, 0).addProperty("Site", "padaria.example.com"));
		openTasks();
		locate(-23.551, -46.634);
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		Activity detail = tap("Instalar roteador", R.id.list_item_tarefa);
		ViewGroup items = detail.findViewById(R.id.tarefaItens);
		assertEquals("Contato:\n1133330000\npadaria@example.com\npadaria.example.com\n", texts(items.getChildAt(5)));

		Dialog phone = (Dialog) action(items, "1133330000");
		phone.findViewById(R.id.bt_enviar_sms).performClick();
		assertEquals("sms:1133330000", shadowOf(detail).getNextStartedActivity().getDataString());
		phone.findViewById(R.id.bt_ligar).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:1133330000", call.getAction() + " " + call.getDataString());
		Intent mail = ((Intent) action(items, "padaria@example.com")).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "padaria@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("http://padaria.example.com", ((Intent) action(items, "padaria.example.com")).getDataString());
		assertEquals("http://maps.google.com/maps?saddr=-23.551,-46.634&daddr=Rua das Flores, 100, Centro , São Paulo - SP",
				((Intent) action(items, "Rua das Flores")).getDataString());
	}

	/**
	 * Taps the action of the detail's item with this value: the screen it starts, or the popup it shows.
	 */
	private Object action(ViewGroup items, String value)
	{
		for (int i = 0; i < items.getChildCount(); i++)
		{
			ViewGroup values = items.getChildAt(i).findViewById(R.id.llItemValues);
			for (int j = 0; j < values.getChildCount(); j++)
			{
				if (text(values.getChildAt(j), R.id.valorItemTarefa).startsWith(value))
				{
					Activity detail = (Activity) items.getContext();
					values.getChildAt(j).findViewById(R.id.acaoItemTarefa).performClick();
					awaitBackground();
					Intent started = shadowOf(detail).getNextStartedActivity();
					return started != null ? started : ShadowDialog.getLatestDialog();
				}
			}
		}
		throw new AssertionError("No item " + value);
	}
}
