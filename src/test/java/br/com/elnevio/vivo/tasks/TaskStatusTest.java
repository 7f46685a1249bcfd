package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.DisplacementDBConnection;
import br.com.elnevio.vivo.gui.ExecutarTarefaActivity_;
import br.com.elnevio.vivo.gui.FinishDisplacementActivity_;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.utils.Enums;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TaskStatusTest extends TaskScreens
{
	@Test
	public void commentFromTheRowAndTheCommentsTabGoesUpWithTheTask() throws Exception
	{
		openTasks();
		Activity screen = tap("Instalar roteador", R.id.imgComentario);
		save(screen, tasks, "");
		assertEquals("Informe um comentário.", toast());
		assertFalse(screen.isFinishing());
		save(screen, tasks, "Cliente pede retorno à tarde");
		runStarted(TaskSyncService_.class);
		assertEquals("ABERTA: ABERTA Cliente pede retorno à tarde;", executions(onServer(101)));

		Activity detail = tap("Instalar roteador", R.id.list_item_tarefa);
		View comments = commentsTab(detail);
		detail.findViewById(R.id.btnComentar).performClick();
		save(open(shadowOf(detail).getNextStartedActivity()), detail, "Retorno agendado");
		runStarted(TaskSyncService_.class);
		assertEquals("ABERTA: ABERTA Cliente pede retorno à tarde; ABERTA Retorno agendado;", executions(onServer(101)));
		assertTrue(texts(comments).matches("tecnico\nCliente pede retorno à tarde\n.*\ntecnico\nRetorno agendado\n.*\n"));
	}

	@Test
	public void impedimentStartPauseAndRestartGoUpWithTheTask() throws Exception
	{
		openTasks();
		Activity screen = tap("Instalar roteador", R.id.imgImpedimento);
		save(screen, tasks, "");
		assertEquals("Informe um comentário.", toast());
		save(screen, tasks, "Portão fechado");
		assertEquals("Impedida", text(row("Instalar roteador"), R.id.txtSituacao));
		assertEquals("Comentar Localização Iniciar", actions(row("Instalar roteador")));

		screen = tap("Instalar roteador", R.id.llAction);
		assertEquals("Há outra tarefa em execução. Deseja iniciar esta tarefa também?", text(screen.findViewById(R.id.txtMessage)));
		save(screen, tasks, null);
		assertEquals("Comentar Localização Pausar Finalizar", actions(row("Instalar roteador")));
		save(tap("Instalar roteador", R.id.llActionParar), tasks, null);
		assertEquals("Interrompida", text(row("Instalar roteador"), R.id.txtSituacao));
		assertEquals("Comentar Localização Reiniciar", actions(row("Instalar roteador")));
		save(tap("Instalar roteador", R.id.llAction), tasks, null);
		runStarted(TaskSyncService_.class);
		assertEquals("INICIADA: IMPEDIDA Portão fechado; INICIADA ; INTERROMPIDA ; INICIADA ;", executions(onServer(101)));
		assertEquals("Iniciada", text(row("Instalar roteador"), R.id.txtSituacao));
	}

	@Test
	public void startChecksTheDistanceUnlessTheCompanyIgnoresIt() throws Exception
	{
		serve(data -> user(data).getAsJsonObject("Configuracoes").addProperty("IgnorarDistanciaMaximaPermitida", false));
		openTasks();
		locate(-23.560, -46.633);
		assertNull(tap("Instalar roteador", R.id.llAction));
		assertEquals("Você precisa estar a no máximo 500 m do local da tarefa para iniciá-la.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		locate(-23.553, -46.633);
		menu(R.id.menu_sinc);
		assertTrue(tap("Instalar roteador", R.id.llAction) instanceof ExecutarTarefaActivity_);

		locate(-23.600, -46.633);
		app.getUserPrefs().ignorarDistanciaMaximaPermitida().put(true);
		menu(R.id.menu_sinc);
		assertTrue(tap("Instalar roteador", R.id.llAction) instanceof ExecutarTarefaActivity_);
	}

	@Test
	public void aTaskWithoutAnAddressSortsLastAndStartsAnywhere() throws Exception
	{
		serve(data -> {
			task(data, 0).remove("Endereco");
			user(data).getAsJsonObject("Configuracoes").addProperty("IgnorarDistanciaMaximaPermitida", false);
		});
		openTasks();
		locate(-23.600, -46.633);
		menu(R.id.menu_order_by_distancia);
		assertEquals("Trocar cabeamento, Instalar roteador", titles());
		assertTrue(tap("Instalar roteador", R.id.llAction) instanceof ExecutarTarefaActivity_);
	}

	@Test
	public void startOffersToFinishTheRunningDisplacementFirst() throws Exception
	{
		openTasks();
		DeslocamentoDTO trip = new DeslocamentoDTO();
		trip.Id = 1;
		trip.StsDeslocamento = Enums.DisplacementStatus.EXECUTING;
		DisplacementDBConnection.getInstance(app).saveDisplacement(trip);

		assertNull(tap("Instalar roteador", R.id.llAction));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Há um deslocamento em andamento. Deseja finalizá-lo antes de iniciar a tarefa?", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitBackground();
		Intent finish = shadowOf(tasks).getNextStartedActivity();
		assertEquals(FinishDisplacementActivity_.class.getName(), finish.getComponent().getClassName());
		shadowOf(tasks).receiveResult(finish, Activity.RESULT_OK, new Intent());
		assertEquals(ExecutarTarefaActivity_.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

		// Asked once per screen: the next start goes straight on.
		assertTrue(tap("Instalar roteador", R.id.llAction) instanceof ExecutarTarefaActivity_);
	}

	@Test
	public void statusFormOpensWhenTheCategoryHasOneAndGoesUpWithTheStatus() throws Exception
	{
		serve(data -> categoryWithForm(data, "4"));
		openTasks();
		periodicSync(FormSyncService_.class);

		Activity screen = tap("Instalar roteador", R.id.llAction);
		assertEquals("Checklist de visita", text(screen.findViewById(R.id.tvFormTitle)));
		save(screen, tasks, null);
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.llFormFields).findViewById(R.id.etValue)).setText("Equipamento na recepção");
		save(screen, tasks, null);
		String submission = shadowOf(screen).getResultIntent().getStringExtra("paramIdSubmission");
		assertNotNull(runStarted(FormSyncService_.class, TaskSyncService_.class));
		TarefaDTO started = onServer(101);
		assertEquals("INICIADA: INICIADA null;", executions(started));
		assertEquals(submission, started.TarefaExecucoes[0].SubmissionFormId);
	}
}
