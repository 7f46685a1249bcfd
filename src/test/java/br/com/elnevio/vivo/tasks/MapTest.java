package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.DetalhamentoTarefasActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.service.TaskSyncService_;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

public class MapTest extends TaskScreens
{
	private SupportMapFragment fragment;
	private GoogleMap map;

	@Test
	public void mapShowsEachTaskByStatusAndLatenessAndItsPopupOpensTheDetail() throws Exception
	{
		serve(data -> task(data, 1).addProperty("DtPrazo", "2024-05-03 18:00:00"));
		Activity dashboard = dashboard();
		periodicSync(TaskSyncService_.class);
		locate(-23.551, -46.634);
		Activity screen = mapOf(tile(dashboard, "Mapa"));

		ViewGroup items = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
		TextView perimeter = (TextView) items.getChildAt(0);
		assertEquals("-23.54,-46.65 -23.54,-46.62 -23.57,-46.62 -23.57,-46.65", perimeter.getText().toString());
		assertEquals(Color.RED, perimeter.getCurrentTextColor());
		assertEquals(4, items.getChildCount());
		assertEquals(R.drawable.ico_mapa_tarefa_nova, icon(items.getChildAt(1)));
		assertEquals(R.drawable.ico_mapa_tarefa_em_execucao_atraso, icon(items.getChildAt(2)));
		assertEquals(R.drawable.ico_mapa_tarefa_executada_com_sucesso, icon(items.getChildAt(3)));

		items.getChildAt(1).performClick();
		View popup = ((ViewGroup) fragment.getView()).getChildAt(1);
		assertEquals("Instalar roteador\nPadaria Central\nPrazo 31/12/2030 até 18:00:00 \nAproximadamente 0.15 Km\n", texts(popup));
		popup.performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetalhamentoTarefasActivity_.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, ((TarefaDTO) detail.getSerializableExtra("paramTarefa")).Id);
	}

	@Test
	public void cameraShowsThePerimetersFromTheirCardOrFollowsTheUser() throws Exception
	{
		Activity dashboard = dashboard();
		locate(-23.560, -46.640);
		RecyclerView cards = dashboard.findViewById(R.id.rvConfigList);
		cards.getChildAt(2).findViewById(R.id.item_config).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent perimeters = shadowOf(dashboard).getNextStartedActivity();
		assertTrue(perimeters.getBooleanExtra("showPerimeters", false));
		mapOf(open(perimeters));
		assertCamera(-23.555, -46.635);

		ToggleButton follow = mapOf(tile(dashboard, "Mapa")).findViewById(R.id.img_follow);
		assertFalse(follow.isChecked());
		follow.performClick();
		assertTrue(follow.isChecked());
		locate(-23.565, -46.645);
		awaitBackground();
		assertCamera(-23.565, -46.645);
	}

	/**
	 * The map of a map screen.
	 */
	private Activity mapOf(Activity screen)
	{
		fragment = (SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.frag_mapa);
		fragment.getMapAsync(ready -> map = ready);
		awaitBackground();
		return screen;
	}

	private void assertCamera(double latitude, double longitude)
	{
		assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-9);
	}

	private static int icon(View marker)
	{
		return shadowOf(((TextView) marker).getCompoundDrawables()[0]).getCreatedFromResId();
	}
}
