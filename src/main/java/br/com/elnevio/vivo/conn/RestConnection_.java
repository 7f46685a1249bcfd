/*
 * Implements RestConnection over one RestTemplate whose only message converter is
 * DefaultMessageConverter. Each method concatenates the root URL with its path template and puts
 * path values into a map that exchange expands by name. It wraps any body in a header-less
 * HttpEntity, runs a single exchange and returns the converted reply body, which can be null when
 * the server sends none. Failures from exchange, such as connection errors or error status replies
 * from the default error handler, reach the caller as RestClientException. setRootUrl must be
 * called first, since the root starts empty.
 */
package br.com.elnevio.vivo.conn;

import android.content.Context;

import br.com.elnevio.framework.model.ResponseDTO;
import br.com.elnevio.vivo.models.ContaDTO;
import br.com.elnevio.vivo.models.SenhaDTO;
import br.com.elnevio.vivo.models.SubscribeInfoDTO;
import br.com.elnevio.vivo.models.data.DeslocamentoDTO;
import br.com.elnevio.vivo.models.data.FormDTO;
import br.com.elnevio.vivo.models.data.SubmissionDTO;
import br.com.elnevio.vivo.models.data.SubmissionFormDTO;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.models.ws.DisclaimerResponseDTO;
import br.com.elnevio.vivo.models.ws.DisplacementResponseDTO;
import br.com.elnevio.vivo.models.ws.FormularioResponseDTO;
import br.com.elnevio.vivo.models.ws.HistoricoColetaDTO;
import br.com.elnevio.vivo.models.ws.MensagemRequestDTO;
import br.com.elnevio.vivo.models.ws.MensagemResponseDTO;
import br.com.elnevio.vivo.models.ws.MotivoNaoExecucaoResponseDTO;
import br.com.elnevio.vivo.models.ws.SubmissionResponseDTO;
import br.com.elnevio.vivo.models.ws.TarefaResponseDTO;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestConnection_ implements RestConnection {
	/**
	 * Created once and shared by every call, so changes made through getRestTemplate reach all
	 * later requests.
	 */
	private RestTemplate restTemplate;
	private String rootUrl;

	public RestConnection_(Context context) {
		super();
		restTemplate = new RestTemplate();
		// Empty until setRootUrl is called, so until then each URL is just the path template.
		rootUrl = "";

		// Dropping the template's default converters leaves DefaultMessageConverter as the only
		// one, so bodies go through Gson. It is built without extra headers, so only its fixed
		// headers are added.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters()
				.add(new DefaultMessageConverter());
	}

	@Override
	public RestTemplate getRestTemplate() {
		// Returns the live template, so interceptors or converters added through it affect every
		// later request from this instance.
		return restTemplate;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	@Override
	public DisclaimerResponseDTO getDisclaimer() {
		String url = rootUrl.concat("/api/Disclaimer");
		// A null entity sends no body, so DefaultMessageConverter.writeInternal does not run and
		// its authorization, version and description headers are not added to this GET.
		HttpEntity<Object> entity = null;

		ResponseEntity<DisclaimerResponseDTO> response = restTemplate.exchange(
				url, HttpMethod.GET, entity, DisclaimerResponseDTO.class);
		// getBody is null when the reply carries no body.
		return response.getBody();
	}

	@Override
	public MotivoNaoExecucaoResponseDTO getTabelas() {
		String url = rootUrl.concat("/api/Tabelas");
		HttpEntity<Object> entity = null;

		ResponseEntity<MotivoNaoExecucaoResponseDTO> response = restTemplate
				.exchange(url, HttpMethod.GET, entity,
						MotivoNaoExecucaoResponseDTO.class);
		return response.getBody();
	}
	
	@Override
	public ConfiguracoesResponseDTO getConfiguracoes(int idUsuario) {
		String url = rootUrl.concat("/api/{idUsuario}/Conta");
		// exchange expands {idUsuario} from this map by name, so the order of put calls is
		// irrelevant; e.g. idUsuario 42 gives /api/42/Conta.
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = null;
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ConfiguracoesResponseDTO> response = restTemplate
				.exchange(url, HttpMethod.GET, entity,
						ConfiguracoesResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public MensagemResponseDTO getMensagens(int idUsuario, long timeStamp) {
		String url = rootUrl.concat("/api/{idUsuario}/Mensagem/{timeStamp}");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = null;
		// A long timeStamp is expanded as its decimal digits, e.g. user 3 and timeStamp 0 give
		// /api/3/Mensagem/0.
		urlVariables.put("timeStamp", timeStamp);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<MensagemResponseDTO> response = restTemplate.exchange(
				url, HttpMethod.GET, entity, MensagemResponseDTO.class,
				urlVariables);
		return response.getBody();
	}

	@Override
	public FormularioResponseDTO getForms(int idUsuario, long timeStamp) {
		String url = rootUrl
				.concat("/api/{idUsuario}/Formulario/{timeStamp}");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = null;
		// Same pattern as getMensagens: both values go into the map and exchange matches them to
		// the path by name.
		urlVariables.put("timeStamp", timeStamp);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<FormularioResponseDTO> response = restTemplate.exchange(
				url, HttpMethod.GET, entity, FormularioResponseDTO.class,
				urlVariables);
		return response.getBody();
	}

	@Override
	public FormDTO getFormsById(String idForm) {
		String url = rootUrl.concat("/api/Formulario/{idForm}");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = null;
		// The String id is URI-encoded by the template when it is expanded into the path.
		urlVariables.put("idForm", idForm);

		ResponseEntity<FormDTO> response = restTemplate.exchange(url,
				HttpMethod.GET, entity, FormDTO.class, urlVariables);
		// The form comes back as a bare FormDTO, not wrapped in a response DTO.
		return response.getBody();
	}

	@Override
	public DisplacementResponseDTO getDisplacements(int idUsuario, long timeStamp) {
		String url = rootUrl.concat("/api/{idUsuario}/Deslocamento/{timeStamp}");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = null;
		urlVariables.put("timeStamp", timeStamp);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<DisplacementResponseDTO> response = restTemplate.exchange(
				url, HttpMethod.GET, entity, DisplacementResponseDTO.class,
				urlVariables);
		return response.getBody();
	}
	
	@Override
	public ConfiguracoesResponseDTO ativarDevice(ContaDTO conta) {
		String url = rootUrl.concat("/api/Ativar");
		// The entity holds only the body; content type and authorization are added by the
		// converter when it writes the account.
		HttpEntity<Object> entity = new HttpEntity<Object>(conta);

		ResponseEntity<ConfiguracoesResponseDTO> response = restTemplate
				.exchange(url, HttpMethod.POST, entity,
						ConfiguracoesResponseDTO.class);
			
		return response.getBody();
	}

	@Override
	public ResponseDTO alterarSenha(int idUsuario, SenhaDTO senha) {
		String url = rootUrl.concat("/api/{idUsuario}/Conta/AlterarSenha");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(senha);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		// The reply is mapped to ResponseDTO; an error status throws before getBody is reached.
		return response.getBody();
	}

	@Override
	public ResponseDTO redefinirSenha(int idUsuario, String senha) {
		String url = rootUrl.concat("/api/{idUsuario}/Conta/RedefinirSenha");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// A raw String body is still written by the Gson converter, so it arrives as a quoted JSON
		// string, not as plain text.
		HttpEntity<Object> entity = new HttpEntity<Object>(senha);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ConfiguracoesResponseDTO autenticarUsuario(int idUsuario,
			SenhaDTO senha) {
		String url = rootUrl.concat("/api/{idUsuario}/Conta/Autenticar");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// Same SenhaDTO body as alterarSenha but a different path; the reply is the full
		// configuration rather than a bare ResponseDTO.
		HttpEntity<Object> entity = new HttpEntity<Object>(senha);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ConfiguracoesResponseDTO> response = restTemplate
				.exchange(url, HttpMethod.POST, entity,
						ConfiguracoesResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ResponseDTO sendColeta(int idUsuario, HistoricoColetaDTO coleta) {
		String url = rootUrl.concat("/api/{idUsuario}/Coleta");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// The collection history object becomes the JSON body; idUsuario only fills the path.
		HttpEntity<Object> entity = new HttpEntity<Object>(coleta);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public TarefaResponseDTO getTarefas(int idUsuario, long timeStamp, String idsTarefas) {
		String url = rootUrl.concat("/api/{idUsuario}/Tarefa/{timeStamp}");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// Even though it fetches tasks, this call POSTs the id list as its body, so the converter
		// adds its headers here, unlike the GETs.
		HttpEntity<Object> entity = new HttpEntity<Object>(idsTarefas);
		urlVariables.put("timeStamp", timeStamp);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<TarefaResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, TarefaResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public TarefaResponseDTO sendTarefa(int idUsuario, TarefaResponseDTO tarefas) {
		String url = rootUrl.concat("/api/{idUsuario}/Tarefa");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(tarefas);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<TarefaResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, TarefaResponseDTO.class, urlVariables);
		// The reply reuses TarefaResponseDTO, the same type as the body sent.
		return response.getBody();
	}

	@Override
	public void sendMensagem(int idUsuario, MensagemRequestDTO mensagem) {
		String url = rootUrl.concat("/api/{idUsuario}/Mensagem");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(mensagem);
		// An error status reply still throws through the template's error handler even though
		// nothing is returned.
		urlVariables.put("idUsuario", idUsuario);

		// no response type: the body of the reply is not read
		restTemplate.exchange(url,
				HttpMethod.POST, entity, (Class<Void>) null, urlVariables);
	}

	@Override
	public ResponseDTO subscribe(int idUsuario, SubscribeInfoDTO info) {
		String url = rootUrl.concat("/api/{idUsuario}/Push");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(info);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response;
		
		response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		
		return response.getBody();
	}

	@Override
	public SubmissionResponseDTO sendFormResponse(int idUsuario, SubmissionFormDTO form) {
		String url = rootUrl.concat("/api/{idUsuario}/Formulario");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(form);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<SubmissionResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, SubmissionResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ResponseDTO sendFormImageResponse(int idUsuario,
			String idSubmissionForm, SubmissionDTO submission) {
		String url = rootUrl
				.concat("/api/{idUsuario}/Formulario/{idSubmissionForm}/Imagens");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(submission);
		urlVariables.put("idUsuario", idUsuario);
		// Two placeholders are filled here; idSubmissionForm is a String and is encoded like
		// idForm.
		urlVariables.put("idSubmissionForm", idSubmissionForm);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ResponseDTO registerDisplacement(int idUsuario, DeslocamentoDTO deslocamento) {
		String url = rootUrl
				.concat("/api/{idUsuario}/Deslocamento/Cadastrar");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// Unlike the update and expense calls, registration has no idDeslocamento in the path.
		HttpEntity<Object> entity = new HttpEntity<Object>(deslocamento);
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ResponseDTO updateDisplacement(int idUsuario, long idDeslocamento,
			DeslocamentoDTO deslocamento) {
		String url = rootUrl
				.concat("/api/{idUsuario}/Deslocamento/{idDeslocamento}/Atualizar");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(deslocamento);
		urlVariables.put("idUsuario", idUsuario);
		// idDeslocamento is a long, e.g. user 5 and displacement 9 give
		// /api/5/Deslocamento/9/Atualizar.
		urlVariables.put("idDeslocamento", idDeslocamento);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}

	@Override
	public ResponseDTO sendDisplacementExpense(int idUsuario, long idDeslocamento,
			DeslocamentoDTO deslocamento) {
		String url = rootUrl
				.concat("/api/{idUsuario}/Deslocamento/{idDeslocamento}/Despesas");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		HttpEntity<Object> entity = new HttpEntity<Object>(deslocamento);
		urlVariables.put("idUsuario", idUsuario);
		// Same URL shape as updateDisplacement but ending in /Despesas; the body type is also
		// DeslocamentoDTO.
		urlVariables.put("idDeslocamento", idDeslocamento);

		ResponseEntity<ResponseDTO> response = restTemplate.exchange(url,
				HttpMethod.POST, entity, ResponseDTO.class, urlVariables);
		return response.getBody();
	}	
	
	@Override
	public ResponseDTO unsubscribe(int idUsuario){
		String url = rootUrl.concat("/api/{idUsuario}/Push");
		Map<String, Object> urlVariables = new HashMap<String, Object>();
		// DELETE with a null entity sends no body, so no converter headers are added.
		HttpEntity<Object> entity = null;
		urlVariables.put("idUsuario", idUsuario);

		ResponseEntity<ResponseDTO> response;
			
		response = restTemplate.exchange(url,
				HttpMethod.DELETE, entity, ResponseDTO.class, urlVariables);
	
		return response.getBody();
	}

}
