package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

/**
 * A stand-in for the company's REST server, which can't be had here. It answers every call named
 * in RestConnection from a JSON data file read at start (users with their configuration, tasks,
 * message topics and displacements; task categories, forms, non-execution reasons and the terms
 * text), and keeps in memory what the app sends. Each change moves the stamp of its kind, a time in
 * ms per user and kind, and a download returns what changed after the stamp the app sends, so what
 * the app sent comes back on its next sync. The licence check always refuses.
 */
public class StandInServer
{
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String TASK_DATE = "yyyy-MM-dd HH:mm:ss";
	private static final String MESSAGE_DATE = "yyyy-MM-dd HH:mm";
	// Fields the app keeps for itself, dropped from what it sends before storing.
	private static final String[] CLIENT_FIELDS = {"StatusEnvio", "StatusLida", "IdBanco", "tarefa", "mensagem",
			"ExecucoesTarefasBanco", "MensagensBanco", "ImgInicialScheme", "ImgInicialPath", "ImgFinalScheme",
			"ImgFinalPath", "hasServerId", "form", "status", "lastUpdate"};
	private static final String PASSWORD_CHARACTERS = "abcdefghijkmnpqrstuvwxyz23456789";

	private final JsonObject data;
	private final Map<Integer, JsonObject> users = new HashMap<>();
	private final long loaded = System.currentTimeMillis();
	private final SecureRandom random = new SecureRandom();
	// Last stamp per kind ("<user>/tarefas", "formularios", ...) and the stamp of each stored item.
	private final Map<String, Long> stamps = new HashMap<>();
	private final Map<JsonObject, Long> changes = new IdentityHashMap<>();
	// Next server id per kind, and the server id given to each thing the app sent, for re-sends.
	private final Map<String, Long> nextIds = new HashMap<>();
	private final Map<String, Long> received = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private HttpServer http;

	public StandInServer(String dataFile) throws IOException
	{
		this(new StringReader(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
	}

	public StandInServer(Reader dataReader)
	{
		JsonElement root = JsonParser.parseReader(dataReader);
		if (!root.isJsonObject())
			throw new IllegalArgumentException("The data file must hold a JSON object");
		data = root.getAsJsonObject();
		for (JsonElement form : array(data, "Formularios"))
			touch("formularios", form.getAsJsonObject());
		for (JsonElement element : array(data, "Usuarios"))
		{
			JsonObject user = element.getAsJsonObject();
			JsonObject account = user.getAsJsonObject("Configuracoes");
			if (account == null || !account.has("UsuarioMobile") || !account.has("Empresa"))
				throw new IllegalArgumentException("Each user needs Configuracoes with UsuarioMobile and Empresa");
			int id = (int) number(mobile(user), "Id");
			if (id == 0 || users.put(id, user) != null)
				throw new IllegalArgumentException("Each user needs its own non-zero UsuarioMobile.Id");
			for (JsonElement task : array(user, "Tarefas"))
			{
				touch(id + "/tarefas", task.getAsJsonObject());
				for (JsonElement run : array(task.getAsJsonObject(), "TarefaExecucoes"))
					reserve("execucao", run.getAsJsonObject());
				if (task.getAsJsonObject().get("TarefaEncerramento") instanceof JsonObject)
					reserve("encerramento", task.getAsJsonObject().getAsJsonObject("TarefaEncerramento"));
			}
			for (JsonElement topic : array(user, "Mensagens"))
			{
				for (JsonElement message : array(topic.getAsJsonObject(), "Mensagens"))
				{
					touch(id + "/mensagens", message.getAsJsonObject());
					reserve("mensagem", message.getAsJsonObject());
				}
			}
			for (JsonElement trip : array(user, "Deslocamentos"))
			{
				touch(id + "/deslocamentos", trip.getAsJsonObject());
				reserve("deslocamento", trip.getAsJsonObject());
				for (JsonElement expense : array(trip.getAsJsonObject(), "Despesas"))
					reserve("despesa", expense.getAsJsonObject());
			}
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1 || args.length > 2)
		{
			System.err.println("Usage: java server.StandInServer <data.json> [port]");
			System.exit(2);
		}
		StandInServer server = new StandInServer(args[0]);
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(server.getUrl());
	}

	/**
	 * Binds to 127.0.0.1; port 0 takes a free port.
	 */
	public synchronized void start(int port) throws IOException
	{
		if (http != null)
			throw new IllegalStateException("Already started");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized void stop()
	{
		if (http != null)
		{
			http.stop(0);
			http = null;
		}
	}

	public synchronized int getPort()
	{
		if (http == null)
			throw new IllegalStateException("Not started");
		return http.getAddress().getPort();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Object reply;
		int status = 200;
		try
		{
			JsonElement request = readBody(exchange.getRequestBody());
			synchronized (this)
			{
				reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), request);
			}
		}
		catch (Refusal refusal)
		{
			status = refusal.status;
			reply = done(String.valueOf(status), refusal.getMessage());
		}
		catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException
				| UnsupportedOperationException e)
		{
			status = 400;
			reply = done("400", "Requisição inválida: " + e.getMessage());
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			status = 500;
			reply = done("500", "Erro interno: " + e);
		}
		// Only the images kept from the app are sent as bytes; everything else is JSON.
		byte[] body = reply instanceof byte[] ? (byte[]) reply : GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? imageType(body) : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/**
	 * Bodies may be gzip-compressed or plain whatever the Content-Encoding header says, so the
	 * first two bytes decide.
	 */
	private static JsonElement readBody(InputStream in) throws IOException
	{
		byte[] bytes = in.readAllBytes();
		if (bytes.length > 1 && bytes[0] == (byte) 0x1f && bytes[1] == (byte) 0x8b)
		{
			try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes)))
			{
				bytes = gzip.readAllBytes();
			}
			catch (IOException e)
			{
				throw new Refusal(400, "Corpo gzip inválido.");
			}
		}
		String text = new String(bytes, StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
	}

	private Object route(String method, String path, JsonElement body)
	{
		List<String> p = new ArrayList<>();
		for (String part : path.split("/"))
		{
			if (!part.isEmpty())
				p.add(part);
		}
		String call = method + " " + String.join("/", p);
		if (p.size() == 2 && call.startsWith("GET imagens/") && images.containsKey(p.get(1)))
			return images.get(p.get(1));
		if (call.equals("GET api/Disclaimer"))
			return with(object(data, "Disclaimer").deepCopy(), "Retorno", retorno("200", "OK"));
		if (call.equals("GET api/Tabelas"))
			return with(done("200", "OK"), "Motivos", array(data, "Motivos").deepCopy());
		// A licence server's stand-in: every activation is refused. The app shows Retorno.Valor
		// for any error status but 401.
		if (call.equals("POST api/Ativar"))
			throw new Refusal(403, "Licença " + text(object(body), "IdLicenca") + " recusada para o usuário "
					+ text(object(body), "Login") + ": a ativação de aparelhos não está disponível neste servidor.");
		if (p.size() == 3 && call.startsWith("GET api/Formulario/"))
			return find(array(data, "Formularios"), "Id", p.get(2), "Formulário não encontrado.").deepCopy();
		if (p.size() < 3 || !p.get(0).equals("api") || !p.get(1).matches("\\d{1,9}"))
			throw new Refusal(404, "Recurso não encontrado: " + method + " " + path);
		int id = Integer.parseInt(p.get(1));
		JsonObject user = users.get(id);
		if (user == null)
			throw new Refusal(401, "Usuário " + id + " não encontrado.");
		// The route with numbers (user id, timestamp, displacement id) turned into #.
		String route = method + " " + String.join("/", p.subList(2, p.size())).replaceAll("(^|/)-?\\d+(?=/|$)", "$1#");
		if (p.size() == 5 && route.startsWith("POST Formulario/") && p.get(4).equals("Imagens"))
			return formImage(id, user, p.get(3), object(body));
		switch (route)
		{
			case "GET Conta":
				return account(user);
			case "POST Conta/Autenticar":
				return authenticate(user, object(body));
			case "POST Conta/AlterarSenha":
				return changePassword(id, user, object(body));
			case "POST Conta/RedefinirSenha":
				return resetPassword(id, user);
			case "POST Push":
				user.add("Push", object(body).deepCopy());
				touch(id + "/push", user.getAsJsonObject("Push"));
				return done("200", "Aparelho registrado.");
			case "DELETE Push":
				user.remove("Push");
				touch(id + "/push", null);
				return done("200", "Registro removido.");
			case "POST Coleta":
				return collect(id, user, object(body));
			case "POST Tarefa/#":
				return tasks(id, user, Long.parseLong(p.get(3)));
			case "POST Tarefa":
				return receiveTasks(id, user, object(body));
			case "GET Mensagem/#":
				return messages(id, user, Long.parseLong(p.get(3)));
			case "POST Mensagem":
				return receiveMessages(id, user, object(body));
			case "GET Formulario/#":
				return forms(user, Long.parseLong(p.get(3)));
			case "POST Formulario":
				return receiveForm(id, user, object(body));
			case "GET Deslocamento/#":
				return displacements(id, user, Long.parseLong(p.get(3)));
			case "POST Deslocamento/Cadastrar":
				return registerDisplacement(id, user, object(body));
			case "POST Deslocamento/#/Atualizar":
				merge(id, findDisplacement(user, p.get(3)), object(body));
				return done("200", "Deslocamento atualizado.");
			case "POST Deslocamento/#/Despesas":
				JsonObject trip = findDisplacement(user, p.get(3));
				addExpenses(id, trip, array(object(body), "Despesas"));
				touch(id + "/deslocamentos", trip);
				return done("200", "Despesas recebidas.");
			default:
				throw new Refusal(404, "Recurso não encontrado: " + method + " " + path);
		}
	}

	private JsonObject account(JsonObject user)
	{
		JsonObject account = user.getAsJsonObject("Configuracoes").deepCopy();
		JsonObject mobile = account.getAsJsonObject("UsuarioMobile");
		mobile.remove("Senha");
		array(mobile, "Perimetros");
		account.add("Retorno", retorno("200", "OK"));
		return account;
	}

	private JsonObject authenticate(JsonObject user, JsonObject senha)
	{
		String login = text(senha, "Login");
		String password = text(mobile(user), "Senha");
		if (login != null && !login.isEmpty() && !login.equalsIgnoreCase(text(mobile(user), "Login"))
				|| password == null || !password.equals(text(senha, "Senha")))
			throw new Refusal(401, "Usuário ou senha inválidos.");
		return account(user);
	}

	/**
	 * A user without a password (Senha null in the data) may create one without sending a current
	 * one.
	 */
	private JsonObject changePassword(int id, JsonObject user, JsonObject senha)
	{
		String next = text(senha, "NovaSenha");
		String current = text(mobile(user), "Senha");
		if (next == null || next.isEmpty())
			throw new Refusal(400, "Informe a nova senha.");
		if (!next.equals(text(senha, "ConfirmacaoSenha")))
			throw new Refusal(400, "A confirmação não confere com a nova senha.");
		if (current != null && !current.equals(text(senha, "Senha")))
			throw new Refusal(401, "Senha atual incorreta.");
		mobile(user).addProperty("Senha", next);
		touch(id + "/senha", mobile(user));
		return done("200", "Senha alterada.");
	}

	/**
	 * Makes a new random password, keeps it as the user's, and sends it to the user: here it is
	 * printed on the console. The request's body is ignored.
	 */
	private JsonObject resetPassword(int id, JsonObject user)
	{
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++)
			password.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
		mobile(user).addProperty("Senha", password.toString());
		System.out.println("new password for " + text(mobile(user), "Login") + " sent: " + password);
		touch(id + "/senha", mobile(user));
		return done("200", "Senha redefinida.");
	}

	private JsonObject collect(int id, JsonObject user, JsonObject history)
	{
		JsonArray kept = array(user, "Coletas");
		int added = 0;
		for (JsonElement element : array(history, "Coletas"))
		{
			JsonObject point = element.getAsJsonObject();
			String key = id + "/coleta/" + text(point, "PIN") + "/" + text(point, "DtColeta");
			if (received.containsKey(key))
				continue;
			JsonObject stored = strip(point.deepCopy(), "id");
			kept.add(stored);
			received.put(key, (long) kept.size());
			touch(id + "/coletas", stored);
			added++;
		}
		return done("200", added + " coleta(s) registrada(s).");
	}

	/**
	 * Tarefas holds the tasks changed after the given stamp, TarefasProgramadas every task of the
	 * user (the app deletes the others) and TarefasLiberadas the changed ones that are open.
	 */
	private JsonObject tasks(int id, JsonObject user, long since)
	{
		JsonArray changed = new JsonArray();
		JsonArray all = new JsonArray();
		JsonArray open = new JsonArray();
		for (JsonElement element : array(user, "Tarefas"))
		{
			JsonObject task = element.getAsJsonObject();
			all.add(number(task, "Id"));
			if (!changedSince(task, since))
				continue;
			JsonObject out = strip(task.deepCopy(), CLIENT_FIELDS);
			array(out, "ContatoTelefone");
			array(out, "TarefaExecucoes");
			JsonObject category = find(array(data, "Categorias"), "Id", text(out, "IdCategoria"), null);
			if (!out.has("Categoria") && category != null)
				out.add("Categoria", category.deepCopy());
			changed.add(out);
			if ("1".equals(text(task, "CodSituacaoTarefa")))
				open.add(number(task, "Id"));
		}
		JsonObject reply = download(id + "/tarefas");
		reply.add("Tarefas", changed);
		reply.add("TarefasProgramadas", all);
		reply.add("TarefasLiberadas", open);
		return reply;
	}

	/**
	 * Stores the pending executions (negative ids) and the closing of each task under server ids.
	 * A closing turns the app's "2" into "7" (done) or "8" (not done), as the app reads "2" back
	 * as not done.
	 */
	private JsonObject receiveTasks(int id, JsonObject user, JsonObject body)
	{
		JsonArray sent = array(body, "Tarefas");
		if (sent.size() == 0)
			throw new Refusal(400, "Nenhuma tarefa enviada.");
		for (JsonElement element : sent)
		{
			JsonObject in = element.getAsJsonObject();
			JsonObject task = find(array(user, "Tarefas"), "Id", text(in, "Id"), "Tarefa " + text(in, "Id") + " não encontrada.");
			boolean changed = false;
			for (JsonElement run : array(in, "TarefaExecucoes"))
			{
				JsonObject execution = run.getAsJsonObject();
				String key = id + "/execucao/" + text(task, "Id") + "/" + text(execution, "Id") + "/" + text(execution, "DtDispositivo");
				if (number(execution, "Id") >= 0 || received.containsKey(key))
					continue;
				JsonObject stored = strip(execution.deepCopy(), CLIENT_FIELDS);
				stored.addProperty("Id", newId("execucao"));
				stored.addProperty("DtServidor", now(TASK_DATE));
				array(task, "TarefaExecucoes").add(stored);
				received.put(key, number(stored, "Id"));
				changed = true;
			}
			JsonObject closing = in.get("TarefaEncerramento") instanceof JsonObject ? in.getAsJsonObject("TarefaEncerramento") : null;
			JsonObject had = task.get("TarefaEncerramento") instanceof JsonObject ? task.getAsJsonObject("TarefaEncerramento") : null;
			String key = closing == null ? null : id + "/encerramento/" + text(task, "Id") + "/" + text(closing, "Id") + "/" + text(closing, "DtDispositivo");
			if (closing != null && (had == null || number(had, "Id") != number(closing, "Id")) && !received.containsKey(key))
			{
				had = strip(closing.deepCopy(), CLIENT_FIELDS);
				had.addProperty("Id", newId("encerramento"));
				had.addProperty("DtServidor", now(TASK_DATE));
				task.add("TarefaEncerramento", had);
				received.put(key, number(had, "Id"));
				changed = true;
			}
			String status = text(in, "CodSituacaoTarefa");
			if (had != null && "2".equals(status))
				status = number(had, "CodEncerramento") == 1 ? "7" : "8";
			if (status != null && status.matches("[1-8]") && !status.equals(text(task, "CodSituacaoTarefa")))
			{
				task.addProperty("CodSituacaoTarefa", status);
				changed = true;
			}
			if (changed)
				touch(id + "/tarefas", task);
		}
		return done("200", "Tarefa atualizada.");
	}

	/**
	 * Topics with the messages changed after the given stamp; a topic with none is left out.
	 */
	private JsonObject messages(int id, JsonObject user, long since)
	{
		JsonArray topics = new JsonArray();
		for (JsonElement element : array(user, "Mensagens"))
		{
			JsonArray changed = new JsonArray();
			for (JsonElement message : array(element.getAsJsonObject(), "Mensagens"))
			{
				if (changedSince(message.getAsJsonObject(), since))
					changed.add(strip(message.deepCopy().getAsJsonObject(), CLIENT_FIELDS));
			}
			if (changed.size() > 0)
				topics.add(with(strip(element.deepCopy().getAsJsonObject(), CLIENT_FIELDS), "Mensagens", changed));
		}
		JsonObject reply = download(id + "/mensagens");
		reply.add("Mensagens", topics);
		return reply;
	}

	private JsonObject receiveMessages(int id, JsonObject user, JsonObject request)
	{
		for (JsonElement element : array(request, "Topicos"))
		{
			JsonObject in = element.getAsJsonObject();
			JsonObject topic = find(array(user, "Mensagens"), "Id", text(in, "Id"), "Tópico " + text(in, "Id") + " não encontrado.");
			for (JsonElement sent : array(in, "Mensagens"))
			{
				JsonObject reply = sent.getAsJsonObject();
				String date = messageDate(text(reply, "DtEnvio"));
				String key = id + "/mensagem/" + text(topic, "Id") + "/" + text(reply, "Id") + "/" + date;
				if (number(reply, "Id") >= 0 || received.containsKey(key))
					continue;
				JsonObject stored = new JsonObject();
				stored.addProperty("Id", newId("mensagem"));
				String sender = text(reply, "Remetente");
				stored.addProperty("Remetente", sender == null || sender.isEmpty() ? text(mobile(user), "Login") : sender);
				stored.addProperty("Corpo", text(reply, "Corpo"));
				stored.addProperty("DtEnvio", date);
				array(topic, "Mensagens").add(stored);
				topic.addProperty("Corpo", text(reply, "Corpo"));
				topic.addProperty("DtEnvio", date);
				received.put(key, number(stored, "Id"));
				touch(id + "/mensagens", stored);
			}
		}
		// Read receipts are kept apart: they must not send the message back, as the app marks
		// every downloaded message from others unread.
		JsonArray read = array(user, "Lidas");
		for (JsonElement messageId : array(request, "MarcarComoLida"))
		{
			for (JsonElement topic : array(user, "Mensagens"))
			{
				JsonObject message = find(array(topic.getAsJsonObject(), "Mensagens"), "Id", messageId.getAsString(), null);
				if (message != null && !read.contains(message.get("Id")))
				{
					read.add(message.get("Id"));
					touch(id + "/lidas", null);
				}
			}
		}
		return done("200", "Mensagens recebidas.");
	}

	/**
	 * FormAtivos lists every active form of the user's company on every call, since the app deletes
	 * the forms missing from it.
	 */
	private JsonObject forms(JsonObject user, long since)
	{
		String company = text(user.getAsJsonObject("Configuracoes").getAsJsonObject("Empresa"), "Id");
		JsonArray changed = new JsonArray();
		JsonArray active = new JsonArray();
		for (JsonElement element : array(data, "Formularios"))
		{
			JsonObject form = element.getAsJsonObject();
			String owner = text(form, "CompanyId");
			if (owner != null && !owner.equals(company) || form.has("Active") && !form.get("Active").getAsBoolean())
				continue;
			active.add(text(form, "Id"));
			if (changedSince(form, since))
				changed.add(form.deepCopy());
		}
		JsonObject reply = download("formularios");
		reply.add("Formularios", changed);
		reply.add("FormAtivos", active);
		return reply;
	}

	/**
	 * Keeps a submission by its Guid; a re-send replaces the answers and keeps the images already
	 * received.
	 */
	private JsonObject receiveForm(int id, JsonObject user, JsonObject submission)
	{
		String guid = text(submission, "Guid");
		if (guid == null || guid.isEmpty())
			throw new Refusal(400, "Guid obrigatório.");
		find(array(data, "Formularios"), "Id", text(submission, "FormId"), "Formulário " + text(submission, "FormId") + " não encontrado.");
		JsonObject answers = object(user, "Respostas");
		JsonObject had = answers.getAsJsonObject(guid);
		JsonObject stored = strip(submission.deepCopy(), CLIENT_FIELDS);
		stored.addProperty("Id", had != null ? number(had, "Id") : newId("submissao"));
		stored.add("Imagens", had != null ? had.get("Imagens") : new JsonArray());
		answers.add(guid, stored);
		touch(id + "/respostas", stored);
		JsonObject reply = done("200", "Formulário recebido.");
		reply.addProperty("SubmissionFormId", guid);
		return reply;
	}

	private JsonObject formImage(int id, JsonObject user, String guid, JsonObject part)
	{
		JsonObject submission = object(user, "Respostas").getAsJsonObject(guid);
		if (submission == null)
			throw new Refusal(404, "Resposta de formulário " + guid + " não encontrada.");
		String component = text(part, "FormComponentId");
		JsonArray values = array(part, "SubmissionValues");
		if (component == null || values.size() == 0)
			throw new Refusal(400, "Informe o componente e a imagem.");
		JsonArray kept = array(submission, "Imagens");
		for (JsonElement element : values)
		{
			JsonObject value = element.getAsJsonObject();
			JsonObject image = new JsonObject();
			image.addProperty("FormComponentId", component);
			image.addProperty("subFormNumber", part.has("subFormNumber") ? number(part, "subFormNumber") : -1);
			image.addProperty("Id", number(value, "Id"));
			image.addProperty("Text", text(value, "Text"));
			image.addProperty("Url", keepImage(text(value, "Value"), "Imagem inválida."));
			for (int i = kept.size() - 1; i >= 0; i--)
			{
				JsonObject old = kept.get(i).getAsJsonObject();
				if (old.get("FormComponentId").equals(image.get("FormComponentId")) && old.get("Id").equals(image.get("Id"))
						&& old.get("subFormNumber").equals(image.get("subFormNumber")))
					kept.remove(i);
			}
			kept.add(image);
		}
		touch(id + "/respostas", submission);
		return done("200", "Imagem recebida.");
	}

	private JsonObject displacements(int id, JsonObject user, long since)
	{
		JsonArray changed = new JsonArray();
		for (JsonElement element : array(user, "Deslocamentos"))
		{
			if (changedSince(element.getAsJsonObject(), since))
			{
				JsonObject out = element.deepCopy().getAsJsonObject();
				array(out, "Despesas");
				changed.add(out);
			}
		}
		JsonObject reply = download(id + "/deslocamentos");
		reply.add("Deslocamentos", changed);
		return reply;
	}

	/**
	 * Answers the new server id in Retorno.Valor; a re-send of the same displacement gets the same
	 * id.
	 */
	private JsonObject registerDisplacement(int id, JsonObject user, JsonObject sent)
	{
		String key = id + "/deslocamento/" + text(sent, "Id") + "/" + text(sent, "DtDeslocamentoInicial");
		Long known = received.get(key);
		if (known == null)
		{
			JsonObject stored = new JsonObject();
			known = newId("deslocamento");
			stored.addProperty("Id", known);
			merge(id, stored, sent);
			array(user, "Deslocamentos").add(stored);
			received.put(key, known);
		}
		return done("200", String.valueOf(known));
	}

	private JsonObject findDisplacement(JsonObject user, String id)
	{
		return find(array(user, "Deslocamentos"), "Id", id, "Deslocamento " + id + " não encontrado.");
	}

	/**
	 * Copies what the app sends over the stored displacement, with its images kept and replaced by
	 * their URL. A finished displacement without a payment status goes to review ("1").
	 */
	private void merge(int id, JsonObject stored, JsonObject sent)
	{
		for (Entry<String, JsonElement> field : strip(sent.deepCopy(), CLIENT_FIELDS).entrySet())
		{
			if (!field.getKey().equals("Id") && !field.getKey().equals("Despesas"))
				stored.add(field.getKey(), field.getValue());
		}
		for (String name : new String[] {"ImgOdometroInicial", "ImgOdometroFinal"})
		{
			if (text(stored, name) != null)
				stored.addProperty(name, keepImage(text(stored, name), "Imagem inválida em " + name + "."));
		}
		if ("2".equals(text(stored, "StsDeslocamento")) && text(stored, "StsPagamento") == null)
			stored.addProperty("StsPagamento", "1");
		if (sent.has("Despesas"))
			addExpenses(id, stored, array(sent, "Despesas"));
		touch(id + "/deslocamentos", stored);
	}

	/**
	 * An expense with a server id updates that one; others get a new server id once.
	 */
	private void addExpenses(int id, JsonObject trip, JsonArray sent)
	{
		JsonArray kept = array(trip, "Despesas");
		for (JsonElement element : sent)
		{
			JsonObject in = element.getAsJsonObject();
			JsonObject stored = find(kept, "Id", text(in, "Id"), null);
			String key = id + "/despesa/" + text(trip, "Id") + "/" + text(in, "Id") + "/" + text(in, "Descricao") + "/" + text(in, "ValorDespesa");
			if (stored == null)
			{
				if (received.containsKey(key))
					continue;
				stored = new JsonObject();
				stored.addProperty("Id", newId("despesa"));
				kept.add(stored);
				received.put(key, number(stored, "Id"));
			}
			stored.add("Descricao", in.get("Descricao"));
			stored.add("ValorDespesa", in.get("ValorDespesa"));
			String image = text(in, "ImgComprovante");
			if (image != null)
				stored.addProperty("ImgComprovante", keepImage(image, "Imagem inválida em ImgComprovante."));
		}
	}

	/**
	 * Keeps a Base64 image and answers its URL under this server; a URL is kept as it is.
	 */
	private String keepImage(String value, String refusal)
	{
		if (value == null || value.contains("://"))
			return value;
		String base64 = value.replaceFirst("^data:[^,]*,", "").replaceAll("\\s", "");
		byte[] bytes;
		try
		{
			bytes = Base64.getDecoder().decode(base64);
		}
		catch (IllegalArgumentException e)
		{
			throw new Refusal(400, refusal);
		}
		if (bytes.length == 0)
			throw new Refusal(400, refusal);
		String key = String.valueOf(newId("imagem"));
		images.put(key, bytes);
		return getUrl() + "/imagens/" + key;
	}

	private static String imageType(byte[] bytes)
	{
		if (bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8)
			return "image/jpeg";
		if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G')
			return "image/png";
		return "application/octet-stream";
	}

	/**
	 * The app writes "dd/MM/yyyy HH:mm" but reads "yyyy-MM-dd HH:mm".
	 */
	private static String messageDate(String date)
	{
		if (date != null && date.matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}.*"))
			return date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) + date.substring(10, 16);
		if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"))
			return date.substring(0, 16);
		return now(MESSAGE_DATE);
	}

	private void touch(String kind, JsonObject item)
	{
		long stamp = Math.max(System.currentTimeMillis(), stamps.getOrDefault(kind, 0L) + 1);
		stamps.put(kind, stamp);
		if (item != null)
			changes.put(item, stamp);
	}

	private long stampOf(String kind)
	{
		return stamps.getOrDefault(kind, loaded);
	}

	private boolean changedSince(JsonObject item, long since)
	{
		Long stamp = changes.get(item);
		return stamp != null && stamp > since;
	}

	/**
	 * Server ids start high per kind, away from the app's own local ids and from each other.
	 */
	private long newId(String kind)
	{
		long first;
		switch (kind)
		{
			case "execucao": first = 100000; break;
			case "encerramento": first = 200000; break;
			case "mensagem": first = 300000; break;
			case "deslocamento": first = 1000000; break;
			case "despesa": first = 2000000; break;
			case "submissao": first = 3000000; break;
			default: first = 1;
		}
		long id = Math.max(first, nextIds.getOrDefault(kind, 0L));
		nextIds.put(kind, id + 1);
		return id;
	}

	private void reserve(String kind, JsonObject item)
	{
		nextIds.put(kind, Math.max(nextIds.getOrDefault(kind, 0L), number(item, "Id") + 1));
	}

	private static JsonObject mobile(JsonObject user)
	{
		return user.getAsJsonObject("Configuracoes").getAsJsonObject("UsuarioMobile");
	}

	private static JsonObject retorno(String codigo, String valor)
	{
		JsonObject retorno = new JsonObject();
		retorno.addProperty("Codigo", codigo);
		retorno.addProperty("Valor", valor);
		return retorno;
	}

	private static JsonObject done(String codigo, String valor)
	{
		JsonObject reply = new JsonObject();
		reply.add("Retorno", retorno(codigo, valor));
		return reply;
	}

	private static JsonObject with(JsonObject object, String name, JsonElement value)
	{
		object.add(name, value);
		return object;
	}

	/**
	 * A download's reply, with the stamp the app sends back on its next call.
	 */
	private JsonObject download(String kind)
	{
		JsonObject reply = done("200", "OK");
		reply.addProperty("UltimaAtualizacao", stampOf(kind));
		return reply;
	}

	private static JsonObject object(JsonElement body)
	{
		if (body == null || !body.isJsonObject())
			throw new Refusal(400, "Corpo da requisição inválido.");
		return body.getAsJsonObject();
	}

	private static JsonObject object(JsonObject parent, String name)
	{
		if (!(parent.get(name) instanceof JsonObject))
			parent.add(name, new JsonObject());
		return parent.getAsJsonObject(name);
	}

	/**
	 * The named array, added empty when missing or null.
	 */
	private static JsonArray array(JsonObject parent, String name)
	{
		JsonElement element = parent.get(name);
		if (element == null || element.isJsonNull())
			parent.add(name, element = new JsonArray());
		if (!element.isJsonArray())
			throw new Refusal(400, name + " deve ser uma lista.");
		return element.getAsJsonArray();
	}

	private static String text(JsonObject object, String name)
	{
		JsonElement element = object == null ? null : object.get(name);
		if (element == null || element.isJsonNull())
			return null;
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	private static long number(JsonObject object, String name)
	{
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? 0 : element.getAsLong();
	}

	/**
	 * The item whose field equals value (numbers compared as numbers), or a 404 with the message.
	 */
	private static JsonObject find(JsonArray items, String field, String value, String missing)
	{
		for (JsonElement element : items)
		{
			JsonElement own = element.getAsJsonObject().get(field);
			if (value != null && own instanceof JsonPrimitive && (value.equals(own.getAsString())
					|| ((JsonPrimitive) own).isNumber() && value.matches("-?\\d+") && own.getAsLong() == Long.parseLong(value)))
				return element.getAsJsonObject();
		}
		if (missing != null)
			throw new Refusal(404, missing);
		return null;
	}

	private static JsonObject strip(JsonObject object, String... names)
	{
		for (String name : names)
			object.remove(name);
		return object;
	}

	private static String now(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static final class Refusal extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		final int status;

		Refusal(int status, String message)
		{
			super(message);
			this.status = status;
		}
	}
}
