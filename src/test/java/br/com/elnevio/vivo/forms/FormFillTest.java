package br.com.elnevio.vivo.forms;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.elnevio.vivo.R;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Filling a form with every component type and its checks, and sending it.
 */
public class FormFillTest extends FormTest
{
	private Activity form;

	@Before
	public void inspection() throws Exception
	{
		openForms();
		fix(-23.55, -46.63);
		form = fill(INSPECTION);
	}

	@Test
	public void sendsEveryComponentTypeAndShowsTheSubmissionSaved() throws Exception
	{
		type(form, "CPF do responsável", "12345678901");
		type(form, "Telefone", "11987654321");
		type(form, "CEP", "01310100");
		type(form, "Senha do roteador", "segredo");
		type(form, "Metros de cabo", "12");
		click(field(form, "Cliente presente?", R.id.rbYes));
		choose("Equipamentos", "Switch", "Roteador");
		setTime(9, 15);
		takePhoto(form, tile(form, "Fotos do quadro", 0), photo(Color.RED));
		takePhoto(form, tile(form, "Fotos do quadro", 1), photo(Color.BLUE));
		draw(form, "Croqui", true);
		draw(form, "Assinatura do cliente", true);
		click(field(form, "Local da vistoria", R.id.rlSelectContainer));
		pickOnMap();
		scan(qrCode("EQ-42"));
		addRoom("Sala", "3");
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertTrue(form.isFinishing());
		back();
		assertEquals(1, ((ViewPager) forms.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(asList("Vistorias", INSPECTION, "Não enviado"), rows(saved()));

		sync();
		JsonObject sent = receivedOne();
		assertEquals("-23.55", sent.getAsJsonObject("Coordinates").get("Latitude").getAsString());
		assertEquals(asList("=123.456.789-01", "=(11)98765-4321", "=01.310-100", "=segredo", "=12", "=30", "Sim=Sim", "Switch=2",
				"Roteador=1", "=09:15", "latitude=-23.55", "longitude=-46.63", "latitude=-23.55", "longitude=-46.63", "=EQ-42", "=3",
				"=Sala"), values(sent, "insp-"));
		// The two photos, the drawing and the signature went apart, each kept by the server.
		assertEquals(4, sent.getAsJsonArray("Imagens").size());
		assertEquals(asList(), rows(saved()));
	}

	@Test
	public void textFieldsMaskTheirDigitsAndCheckTheirInput() throws Exception
	{
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertFalse(form.isFinishing());
		assertEquals("Campo obrigatório", error("CPF do responsável"));

		EditText cpf = type(form, "CPF do responsável", "123456789012");
		assertEquals(InputType.TYPE_CLASS_NUMBER, cpf.getInputType());
		assertEquals("12345678901", cpf.getText().toString());
		assertNull(error("CPF do responsável"));
		EditText phone = type(form, "Telefone", "11987654321");
		assertEquals("123.456.789-01", cpf.getText().toString());
		EditText cep = type(form, "CEP", "12345678");
		assertEquals("(11)98765-4321", phone.getText().toString());
		EditText password = type(form, "Senha do roteador", "segredo");
		assertEquals("12.345-678", cep.getText().toString());
		ImageView eye = field(form, "Senha do roteador", R.id.ivShowPassword);
		click(eye);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		click(eye);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		EditText meters = type(form, "Metros de cabo", "150");
		assertEquals(View.GONE, eye.getVisibility());
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, meters.getInputType());

		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("CEP fora da região atendida", error("CEP"));
		assertEquals("Informe um valor entre 1,0 e 100,0.", error("Metros de cabo"));
		type(form, "Metros de cabo", ".");
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Informe um valor entre 1,0 e 100,0.", error("Metros de cabo"));

		back();
		Activity checklist = fill(CHECKLIST);
		EditText notes = type(checklist, "Observações", "Cliente ausente, ".repeat(15));
		assertEquals(200, notes.length());
		assertEquals("200/200", ((TextView) field(checklist, "Observações", R.id.tvNumberOfCharacters)).getText().toString());
	}

	@Test
	public void formulaFollowsTheFieldItNames()
	{
		EditText cost = field(form, "Custo do cabo", R.id.etValue);
		assertEquals("", cost.getText().toString());
		assertFalse(cost.isEnabled());
		type(form, "Metros de cabo", "12");
		assertEquals("30", cost.getText().toString());
		type(form, "Metros de cabo", "4.2");
		assertEquals("10.5", cost.getText().toString());
		type(form, "Metros de cabo", "");
		assertEquals("", cost.getText().toString());
	}

	@Test
	public void selectsTakeYesOrNoAndOptionsFromTheList() throws Exception
	{
		RadioButton yes = field(form, "Cliente presente?", R.id.rbYes);
		RadioButton no = field(form, "Cliente presente?", R.id.rbNo);
		click(yes);
		click(no);
		assertFalse(yes.isChecked());
		assertTrue(no.isChecked());
		click(no);
		assertFalse(no.isChecked());
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Campo obrigatório", error("Cliente presente?"));

		Activity list = choose("Equipamentos", "Switch", "Roteador");
		assertEquals("2 selecionados", ((AppCompatActivity) list).getSupportActionBar().getTitle().toString());
		assertEquals("Switch; Roteador", selected("Equipamentos"));
		choose("Equipamentos", "Switch");
		assertEquals("Roteador", selected("Equipamentos"));

		back();
		form = fill(CHECKLIST);
		choose("Situação do local", "Adequado", "Inadequado");
		assertEquals("Inadequado", selected("Situação do local"));
	}

	@Test
	public void timeMustFallInItsRange()
	{
		setTime(19, 30);
		EditText time = field(form, "Hora de chegada", R.id.etDate);
		assertEquals("19:30", time.getText().toString());
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Informe um horário entre 08:00 e 18:00.", error("Hora de chegada"));
		setTime(8, 0);
		assertNull(error("Hora de chegada"));
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertNull(error("Hora de chegada"));
		click(field(form, "Hora de chegada", R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", time.getText().toString());
	}

	@Test
	public void imagesComeFromTheCameraUpToTheirCount() throws Exception
	{
		click(tile(form, "Fotos do quadro", 0));
		Activity chooser = next(form);
		assertNotNull(text(chooser, "Câmera"));
		assertNull(text(chooser, "Galeria"));
		chooser.finish();
		answer(form, chooser);

		takePhoto(form, tile(form, "Fotos do quadro", 0), photo(Color.RED));
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Informe no mínimo 2 imagens.", error("Fotos do quadro"));
		// Without a maximum the last tile adds one more.
		click(tile(form, "Fotos do quadro", 2));
		assertEquals(4, ((ViewGroup) field(form, "Fotos do quadro", R.id.rvImageList)).getChildCount());
		takePhoto(form, tile(form, "Fotos do quadro", 1), photo(Color.GREEN));
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertNull(error("Fotos do quadro"));

		click(tile(form, "Fotos do quadro", 0));
		Activity viewer = next(form);
		Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivContainer)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(0, 0));
		click(viewer.findViewById(R.id.ibCloseButton));
		answer(form, viewer);
		click(((View) tile(form, "Fotos do quadro", 0).getParent()).findViewById(R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Informe no mínimo 2 imagens.", error("Fotos do quadro"));
	}

	@Test
	public void drawingAndSignatureComeBackAsPictures()
	{
		draw(form, "Croqui", false);
		assertNotNull(text(form, "Toque para desenhar"));
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Campo obrigatório", error("Assinatura do cliente"));
		draw(form, "Assinatura do cliente", true);
		assertNull(error("Assinatura do cliente"));
		View picture = field(form, "Assinatura do cliente", R.id.flImageItem);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(((ImageView) picture.findViewById(R.id.ivItemIcon)).getDrawable());
		click(picture.findViewById(R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(text(form, "Toque para assinar"));
	}

	@Test
	public void locationIsTheCurrentFixOrAPointOnTheMap()
	{
		click(field(form, "Local da vistoria", R.id.rlSelectContainer));
		assertEquals("-23.55, -46.63", label("Local da vistoria"));

		assertEquals("Selecionar ponto no mapa", label("Caixa de passagem"));
		pickOnMap();
		assertEquals("-23.55, -46.63", label("Caixa de passagem"));
		click(field(form, "Caixa de passagem", R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Selecionar ponto no mapa", label("Caixa de passagem"));
	}

	@Test
	public void qrCodeIsScannedOrTyped() throws Exception
	{
		scan(photo(Color.WHITE));
		assertEquals("Nenhum QR Code encontrado na imagem.", ShadowToast.getTextOfLatestToast());
		assertEquals("Toque para ler o código", label("Etiqueta do equipamento"));
		scan(qrCode("EQ-42"));
		assertEquals("EQ-42", label("Etiqueta do equipamento"));
		click(field(form, "Etiqueta do equipamento", R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		EditText typed = field(form, "Etiqueta do equipamento", R.id.tvLabel);
		typed.requestFocus();
		assertEquals("", typed.getText().toString());
		typed.setText("EQ-7");
		shadowOf(form).clickMenuItem(R.id.menu_rascunho);
		back();
		form = reopen(INSPECTION);
		assertEquals("EQ-7", label("Etiqueta do equipamento"));
	}

	@Test
	public void subFormTakesItsMinimumToMaximumOccurrences()
	{
		shadowOf(form).clickMenuItem(R.id.menu_enviar);
		assertEquals("Informe no mínimo 1 resposta.", error("Cômodos"));
		addRoom("Sala", "3");
		assertNull(error("Cômodos"));
		assertEquals(asList("3; Sala", "Adicionar resposta"), rooms());
		addRoom("Quarto", "1");
		assertEquals(asList("3; Sala", "1; Quarto"), rooms());
		click(((View) text(form, "3; Sala").getParent()).findViewById(R.id.ivRemove));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(asList("1; Quarto", "Adicionar resposta"), rooms());
	}

	private String error(String title)
	{
		TextView error = field(form, title, R.id.tvError);
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	private String label(String title)
	{
		return ((TextView) field(form, title, R.id.tvLabel)).getText().toString();
	}

	private String selected(String title)
	{
		return ((TextView) field(form, title, R.id.tvSelectedOptions)).getText().toString();
	}

	/** Opens the option list of a select field, taps the options and confirms. */
	private Activity choose(String title, String... options)
	{
		click(field(form, title, R.id.rlSelectContainer));
		Activity list = next(form);
		for (String option : options)
			click(text(list, option));
		shadowOf(list).clickMenuItem(R.id.action_confirm);
		answer(form, list);
		return list;
	}

	private void setTime(int hour, int minute)
	{
		click(field(form, "Hora de chegada", R.id.etDate));
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Opens the map picker, takes the device's location and confirms. */
	private void pickOnMap()
	{
		click(field(form, "Caixa de passagem", R.id.rlSelectContainer));
		Activity map = next(form);
		click(text(map, "Usar minha localização"));
		click(text(map, "Confirmar"));
		answer(form, map);
	}

	/** Opens the QR code scanner, whose camera takes this picture. */
	private void scan(byte[] picture) throws Exception
	{
		click(field(form, "Etiqueta do equipamento", R.id.rlSelectContainer));
		Activity scanner = next(form);
		camera(scanner, picture);
		answer(form, scanner);
	}

	private static byte[] qrCode(String text) throws Exception
	{
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Fills one occurrence of the rooms sub-form. */
	private void addRoom(String name, String points)
	{
		click(text(field(form, "Cômodos", R.id.llFormFields), "Adicionar resposta"));
		Activity room = next(form);
		type(room, "Cômodo", name);
		type(room, "Pontos de rede", points);
		shadowOf(room).clickMenuItem(R.id.action_confirm);
		answer(form, room);
	}

	private List<String> rooms()
	{
		List<String> rooms = new ArrayList<>();
		ViewGroup rows = field(form, "Cômodos", R.id.llFormFields);
		for (int i = 0; i < rows.getChildCount(); i++)
			rooms.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvResponse)).getText().toString());
		return rooms;
	}
}
