package br.com.elnevio.vivo.forms;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.conn.database.FormularioDBConnection;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The forms screen's two tabs: every form, and the saved submissions with their drafts.
 */
public class FormListTest extends FormTest
{
	@Test
	public void listsFormsByCategoryNewestFirstAndSavedOnesWithTheirStatus() throws Exception
	{
		openForms();
		assertEquals(asList("Atendimento", SURVEY, "Vistorias", INSPECTION, CHECKLIST), rows(all()));
		shadowOf(fill(CHECKLIST)).clickMenuItem(R.id.menu_rascunho);
		back();
		nextSecond();
		shadowOf(fill(INSPECTION)).clickMenuItem(R.id.menu_rascunho);
		back();
		shadowOf(fill(SURVEY)).clickMenuItem(R.id.menu_enviar);
		back();
		assertEquals(asList("Atendimento", SURVEY, "Não enviado", "Vistorias", INSPECTION, "Rascunho", CHECKLIST, "Rascunho"), rows(saved()));
		TextView status = text(saved(), "Não enviado");
		assertEquals(ContextCompat.getColor(app, R.color.fulvous), status.getCurrentTextColor());
		assertTrue(((TextView) ((android.view.View) status.getParent()).findViewById(R.id.tvResponseLastUpdate)).getText().toString().startsWith("Preenchido hoje às "));
		assertEquals(ContextCompat.getColor(app, R.color.black_70), text(saved(), "Rascunho").getCurrentTextColor());

		// The sync sends the survey; its broadcast reloads the lists on the screen.
		sync();
		assertEquals(asList("Vistorias", INSPECTION, "Rascunho", CHECKLIST, "Rascunho"), rows(saved()));
	}

	@Test
	public void searchFiltersBothTabsByName() throws Exception
	{
		openForms();
		shadowOf(fill(CHECKLIST)).clickMenuItem(R.id.menu_rascunho);
		back();
		MenuItem item = shadowOf(forms).getOptionsMenu().findItem(R.id.menu_search);
		item.expandActionView();
		SearchView search = (SearchView) item.getActionView();
		search.setQuery("rede", false);
		awaitBackground();
		assertEquals(asList("Vistorias", INSPECTION), rows(all()));
		assertEquals(asList(), rows(saved()));
		search.setQuery("check", true);
		awaitBackground();
		assertEquals(asList("Vistorias", CHECKLIST), rows(all()));
		assertEquals(asList("Vistorias", CHECKLIST, "Rascunho"), rows(saved()));
		item.collapseActionView();
		awaitBackground();
		assertEquals(asList("Atendimento", SURVEY, "Vistorias", INSPECTION, CHECKLIST), rows(all()));
	}

	@Test
	public void savedSubmissionsAreDeletedWithUndoButNotWhileSending() throws Exception
	{
		openForms();
		shadowOf(fill(SURVEY)).clickMenuItem(R.id.menu_rascunho);
		back();
		shadowOf(fill(INSPECTION)).clickMenuItem(R.id.menu_rascunho);
		back();
		// An empty picture, which the server refuses, keeps this one sending.
		Activity form = fill(CHECKLIST);
		type(form, "Observações", "Foto vazia");
		takePhoto(form, tile(form, "Foto do local", 0), new byte[0]);
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		back();
		sync();
		assertEquals(asList("Atendimento", SURVEY, "Rascunho", "Vistorias"), rows(saved()).subList(0, 4));
		assertTrue(rows(saved()).containsAll(asList(CHECKLIST, "Enviando", INSPECTION)));

		longClick(text(saved(), CHECKLIST));
		assertEquals("Este formulário não pode ser excluído.", ShadowToast.getTextOfLatestToast());
		longClick(text(saved(), SURVEY));
		click(text(saved(), INSPECTION));
		click(text(saved(), CHECKLIST));
		assertEquals("2 selecionados", ((TextView) forms.findViewById(R.id.action_bar_title)).getText().toString());
		click(forms.findViewById(R.id.menu_apagar));
		assertEquals(asList("Vistorias", CHECKLIST, "Enviando"), rows(saved()));
		click(text(forms, "Desfazer"));
		assertEquals(8, rows(saved()).size());

		longClick(text(saved(), SURVEY));
		click(forms.findViewById(R.id.menu_apagar));
		assertNotNull(text(forms, "1 item excluído"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		awaitBackground();
		assertEquals(5, rows(saved()).size());
		assertEquals(2, FormularioDBConnection.getInstance(app).getSubmissionCount());
	}

	/** Drafts: saved without the checks, reopened and changed until sent. */
	@Test
	public void draftIsSavedUncheckedReopenedAndReplacedUntilSent() throws Exception
	{
		openForms();
		Activity form = fill(CHECKLIST);
		// The required notes are empty and the quantity is out of range: a draft takes them.
		type(form, "Quantidade de equipamentos", "60");
		click(field(form, "Data da visita", R.id.etDate));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, 4, 2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(field(form, "Situação do local", R.id.rlSelectContainer));
		Activity options = next(form);
		click(text(options, "Adequado"));
		shadowOf(options).clickMenuItem(R.id.action_confirm);
		answer(form, options);
		shadowOf(form).clickMenuItem(R.id.menu_rascunho);
		assertTrue(form.isFinishing());
		back();
		assertEquals(asList("Vistorias", CHECKLIST, "Rascunho"), rows(saved()));

		form = reopen(CHECKLIST);
		assertEquals("60", ((EditText) field(form, "Quantidade de equipamentos", R.id.etValue)).getText().toString());
		assertEquals("02/05/2024", ((EditText) field(form, "Data da visita", R.id.etDate)).getText().toString());
		assertEquals("Adequado", ((TextView) field(form, "Situação do local", R.id.tvSelectedOptions)).getText().toString());
		type(form, "Observações", "Primeira visita");
		type(form, "Quantidade de equipamentos", "6");
		shadowOf(form).clickMenuItem(R.id.menu_rascunho);
		back();

		form = reopen(CHECKLIST);
		type(form, "Observações", "Segunda visita");
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		back();
		assertEquals(asList("Vistorias", CHECKLIST, "Não enviado"), rows(saved()));
		click(text(saved(), CHECKLIST));
		assertEquals("Este formulário não pode ser editado.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forms).getNextStartedActivity());

		sync();
		JsonObject sent = receivedOne();
		assertEquals(asList("=Segunda visita", "=6", "Adequado=1", "=02/05/2024"), values(sent, "comp-"));
	}

	@Test
	public void draftKeepsThePhotosBeyondTheMinimum() throws Exception
	{
		openForms();
		Activity form = fill(INSPECTION);
		takePhoto(form, tile(form, "Fotos do quadro", 0), photo(Color.RED));
		takePhoto(form, tile(form, "Fotos do quadro", 1), photo(Color.GREEN));
		click(tile(form, "Fotos do quadro", 2));
		takePhoto(form, tile(form, "Fotos do quadro", 2), photo(Color.BLUE));
		shadowOf(form).clickMenuItem(R.id.menu_rascunho);
		back();

		form = reopen(INSPECTION);
		// Three photos and the tile that adds one more.
		assertEquals(4, ((ViewGroup) field(form, "Fotos do quadro", R.id.rvImageList)).getChildCount());
	}

	/**
	 * Waits for the clock's next second, so that the next save is newer than the last.
	 */
	private static void nextSecond()
	{
		long second = new Date().getTime() / 1000;
		while (new Date().getTime() / 1000 == second)
			sleep(10);
	}
}
