package br.com.elnevio.vivo.conn.database;

import static org.junit.Assert.assertEquals;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EscalaTrabalhoDBConnectionTest extends AppTest
{
	@Test
	public void createsItsTablesAndReadsBackAStoredSchedule() throws Exception
	{
		EscalaTrabalhoDBConnection connection = EscalaTrabalhoDBConnection.getInstance(app);
		EscalaTrabalhoDTO escala = new EscalaTrabalhoDTO();
		escala.Id = 3;
		escala.Nome = "Comercial";
		escala.DiasSemana = "seg;ter;qua";
		escala.Horarios = "08:00-12:00,13:00-18:00";

		connection.saveOrUpdateList(Collections.singletonList(escala), EscalaTrabalhoDTO.class);

		List<EscalaTrabalhoDTO> stored = connection.getAllElements(EscalaTrabalhoDTO.class);
		assertEquals(1, stored.size());
		assertEquals("seg;ter;qua", stored.get(0).DiasSemana);
		assertEquals("08:00-12:00,13:00-18:00", stored.get(0).Horarios);
	}
}
