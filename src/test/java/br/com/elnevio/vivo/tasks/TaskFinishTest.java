package br.com.elnevio.vivo.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.models.TarefaDTO;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;
import br.com.elnevio.vivo.utils.Enums;


import org.junit.Test;

public class TaskFinishTest extends TaskScreens
{
	@Test
	public void finishAsExecutedSendsTheClosingWithTheTask() throws Exception
	{
		openTasks();
		Activity screen = tap("Trocar cabeamento", R.id.llAction);
		assertEquals("Deseja finalizar esta tarefa?", text(screen.findViewById(R.id.txtMessage)));
		save(screen, tasks, "Cabo trocado");
		assertEquals("Indique se a tarefa foi executada.", toast());
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.rb_sim).performClick();
		save(screen, tasks, "Cabo trocado");
		assertFalse(titles().contains("Trocar cabeamento"));

		runStarted(TaskSyncService_.class);
		assertFalse(titles().contains("Trocar cabeamento"));
		TarefaDTO closed = onServer(102);
		assertEquals(Enums.StatusTarefa.FINALIZADA, closed.CodSituacaoTarefa);
		assertEquals(1, closed.TarefaEncerramento.CodEncerramento);
		assertEquals("Cabo trocado", closed.TarefaEncerramento.Observacao);
	}

	@Test
	public void notExecutedInTheSimpleFlowGoesThroughTheClosingForm() throws Exception
	{
		serve(data -> categoryWithForm(data, "8").addProperty("FluxoCategoria", 1));
		openTasks();
		periodicSync(FormSyncService_.class);
		assertEquals("Comentar Localização Finalizar", actions(row("Instalar roteador")));

		Activity screen = tap("Instalar roteador", R.id.llAction);
		screen.findViewById(R.id.rb_nao).performClick();
		save(screen, tasks, "Cliente ausente");
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.llFormFields).findViewById(R.id.etValue)).setText("Ninguém no local");
		save(screen, tasks, null);
		String submission = shadowOf(screen).getResultIntent().getStringExtra("paramIdSubmission");
		runStarted(FormSyncService_.class, TaskSyncService_.class);
		TarefaDTO closed = onServer(101);
		assertEquals(Enums.StatusTarefa.NAO_FINALIZADA, closed.CodSituacaoTarefa);
		assertEquals(2, closed.TarefaEncerramento.CodEncerramento);
		assertEquals("Cliente ausente", closed.TarefaEncerramento.Observacao);
		assertEquals(submission, closed.TarefaEncerramento.SubmissionFormId);
	}
}
