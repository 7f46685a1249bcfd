package br.com.elnevio.vivo.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.FormsActivity_;
import br.com.elnevio.vivo.gui.MainActivity_;
import br.com.elnevio.vivo.gui.view.component.form.FormComponent;
import br.com.elnevio.vivo.service.FormSyncService_;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The forms screens as the user reaches them: the dashboard's Formulários tile, the forms synced
 * from the server stand-in through the screen's menu. The camera, gallery and map are the
 * device's: the tests answer the intents the app sends as they would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FormTest extends AppTest
{
	protected static final String CHECKLIST = "Checklist de visita";
	protected static final String INSPECTION = "Inspeção de rede";
	protected static final String SURVEY = "Pesquisa de satisfação";

	protected FormsActivity_ forms;
	private ActivityController<FormsActivity_> screen;

	/**
	 * The user has allowed the camera, storage and location; the app's file provider is there for
	 * the camera to write to.
	 */
	@Before
	public void device() throws Exception
	{
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		installFileProvider();
	}

	/**
	 * Signs in, opens the Formulários tile and syncs the forms through the screen's menu.
	 */
	protected void openForms() throws Exception
	{
		MainActivity_ main = signIn();
		// The location disclaimer the dashboard opens after a second is left to its own tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		while (shadowOf(main).getNextStartedActivity() != null)
			continue;
		click(text(main, "Formulários"));
		screen = Robolectric.buildActivity(FormsActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		forms = screen.get();
		shadowOf(forms).clickMenuItem(R.id.menu_sinc);
		sync();
	}

	/** Runs the form sync the app started, past the other services it started. */
	protected void sync() throws Exception
	{
		Intent intent;
		do
			intent = nextStartedService();
		while (intent != null && !FormSyncService_.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull("No form sync started", intent);
		runService(intent);
	}

	/** Taps a form on the list and opens its screen, the list going to the background. */
	protected Activity fill(String title)
	{
		return open(text(forms, title));
	}

	/** Taps a submission on the saved tab and opens its form screen. */
	protected Activity reopen(String title)
	{
		return open(text(saved(), title));
	}

	private Activity open(View row)
	{
		click(row);
		screen.pause().stop();
		return next(forms);
	}

	/** Brings the forms screen back to the front, as when the screen above it closes. */
	protected void back()
	{
		screen.restart().start().resume();
		awaitBackground();
	}

	protected View all()
	{
		return forms.getSupportFragmentManager().getFragments().get(0).getView();
	}

	protected View saved()
	{
		return forms.getSupportFragmentManager().getFragments().get(1).getView();
	}

	/** The visible texts of a list, top to bottom: categories, titles, status labels. */
	protected static List<String> rows(View list)
	{
		List<String> rows = new ArrayList<>();
		int id = list.getId();
		if (list.getVisibility() != View.VISIBLE)
			return rows;
		if (id == R.id.tvCategory || id == R.id.tvFormTitle || id == R.id.tvResponseStatus || id == R.id.oldVersion)
			rows.add(((TextView) list).getText().toString());
		for (int i = 0; list instanceof ViewGroup && i < ((ViewGroup) list).getChildCount(); i++)
			rows.addAll(rows(((ViewGroup) list).getChildAt(i)));
		return rows;
	}

	/** Opens the next activity the app started. */
	protected Activity next(Activity from)
	{
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Hands the result of a finished activity to the screen that started it, as Android does. */
	protected void answer(Activity caller, Activity callee)
	{
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		awaitBackground();
	}

	/** The view with this id inside the form field of this title. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T field(Activity form, String title, int id)
	{
		View view = text(form, title);
		while (!(view instanceof FormComponent))
			view = (View) view.getParent();
		return (T) view.findViewById(id);
	}

	/** Types into a text field, which keeps the focus until another field takes it. */
	protected static EditText type(Activity form, String title, String text)
	{
		EditText field = field(form, title, R.id.etValue);
		field.requestFocus();
		field.setText(text);
		return field;
	}

	/** Clicks the view, or the nearest parent that takes clicks. */
	protected void click(View view)
	{
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		awaitBackground();
	}

	protected void longClick(View view)
	{
		while (!view.isLongClickable())
			view = (View) view.getParent();
		view.performLongClick();
		awaitBackground();
	}

	protected static View tile(Activity form, String title, int position)
	{
		return ((ViewGroup) field(form, title, R.id.rvImageList)).getChildAt(position).findViewById(R.id.llImageItem);
	}

	/** A small picture of one colour. */
	protected static byte[] photo(int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Taps an image tile and takes a picture with the camera. */
	protected void takePhoto(Activity form, View tile, byte[] photo) throws Exception
	{
		click(tile);
		Activity chooser = next(form);
		click(text(chooser, "Câmera"));
		camera(chooser, photo);
		answer(form, chooser);
	}

	/** The device's camera writes the picture where the activity asked, and answers. */
	protected void camera(Activity activity, byte[] photo) throws Exception
	{
		Intent camera = shadowOf(activity).getNextStartedActivity();
		try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))
		{
			out.write(photo);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Opens the drawing screen of a drawing or signature field, draws a stroke if asked, saves. */
	protected void draw(Activity form, String title, boolean stroke)
	{
		click(field(form, title, R.id.rlSelectContainer));
		Activity drawer = next(form);
		View canvas = drawer.findViewById(R.id.frag_drawer);
		if (stroke)
		{
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
		}
		shadowOf(drawer).clickMenuItem(R.id.action_save);
		answer(form, drawer);
	}

	/** A GPS fix reaches the device. */
	protected void fix(double latitude, double longitude)
	{
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		simulateFix(latitude, longitude, 5, System.currentTimeMillis());
		awaitBackground();
	}

	/** The submissions the server stand-in received, by Guid. */
	protected JsonObject received() throws Exception
	{
		JsonObject user = serverUser();
		return user.has("Respostas") ? user.getAsJsonObject("Respostas") : new JsonObject();
	}

	protected JsonObject receivedOne() throws Exception
	{
		assertEquals(1, received().size());
		return received().entrySet().iterator().next().getValue().getAsJsonObject();
	}

	/** The values a submission holds for the components whose id starts so, as "Text=Value". */
	protected static List<String> values(JsonObject submission, String component)
	{
		List<String> values = new ArrayList<>();
		for (JsonElement answer : submission.getAsJsonArray("Submissions"))
		{
			if (answer.getAsJsonObject().get("FormComponentId").getAsString().startsWith(component))
			{
				for (JsonElement value : answer.getAsJsonObject().getAsJsonArray("SubmissionValues"))
					values.add(value.getAsJsonObject().get("Text").getAsString() + "=" + value.getAsJsonObject().get("Value").getAsString());
			}
		}
		return values;
	}
}
