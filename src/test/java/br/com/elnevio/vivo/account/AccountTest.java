package br.com.elnevio.vivo.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.elnevio.vivo.AppTest;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.LoginActivity_;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Helpers of the account tests: the company's settings changed on the server, a server that
 * refuses, the login form and the dialogs the app shows.
 */
public abstract class AccountTest extends AppTest
{
	private int port;
	private HttpServer refusing;

	@Before
	public void keepPort()
	{
		port = server.getPort();
	}

	/**
	 * Restarts the server stand-in on its port with the sample data changed as the pairs (text,
	 * replacement, ...) say, as when the company changes its settings on the server.
	 */
	protected void serve(String... changes) throws IOException
	{
		stopServers();
		String data = new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")), StandardCharsets.UTF_8);
		for (int i = 0; i < changes.length; i += 2)
		{
			assertTrue(changes[i], data.contains(changes[i]));
			data = data.replace(changes[i], changes[i + 1]);
		}
		server = new StandInServer(new StringReader(data));
		server.start(port);
	}

	/**
	 * Puts on the stand-in's port a server that answers every request with this status, as the
	 * company's server does for an expired licence (403) or outside the work schedule (412); the
	 * stand-in answers neither.
	 */
	protected void refuseAll(int status) throws IOException
	{
		stopServers();
		refusing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = ("{\"Retorno\":{\"Codigo\":\"" + status + "\",\"Valor\":\"Recusado\"}}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		refusing.start();
	}

	@After
	public void stopServers()
	{
		server.stop();
		if (refusing != null)
			refusing.stop(0);
		refusing = null;
	}

	/**
	 * Opens the login form.
	 */
	protected LoginActivity_ form()
	{
		LoginActivity_ form = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		awaitBackground();
		return form;
	}

	/**
	 * Types the password in the login form and taps the button.
	 */
	protected LoginActivity_ login(LoginActivity_ form, String password)
	{
		((EditText) form.findViewById(R.id.Login_TxtPass)).setText(password);
		form.findViewById(R.id.Login_BtLogin).performClick();
		awaitBackground();
		return form;
	}

	/**
	 * Taps an option of the activity's menu and opens the screen it asks for.
	 */
	protected Activity menu(Activity activity, int item)
	{
		shadowOf(activity).clickMenuItem(item);
		awaitBackground();
		return open(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The next activity or service the app started of this class, passing over the others.
	 */
	protected Intent started(Class<?> component)
	{
		Intent intent;
		do
			intent = Service.class.isAssignableFrom(component) ? nextStartedService() : shadowOf(app).getNextStartedActivity();
		while (intent != null && !new ComponentName(app, component).equals(intent.getComponent()));
		return intent;
	}

	/**
	 * The message of the dialog on screen, or null when none shows.
	 */
	protected static String dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
