/*
 * Declares the app's HTTP API for AndroidAnnotations. Each method maps an HTTP verb to a path
 * under the root URL given to setRootUrl, and fills each {name} segment from the matching @Path
 * argument. Its @Body argument and its reply are converted by DefaultMessageConverter.
 * RestConnection_ implements it by calling RestTemplate.exchange once per method and returning the
 * reply body.
 */
package br.com.elnevio.vivo.conn;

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

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.web.client.RestTemplate;

/**
 * Only this converter is listed, so request and reply bodies are handled as JSON by Gson.
 */
@Rest(
	converters = {DefaultMessageConverter.class}
)
public interface RestConnection {
	// Exposes the shared template so callers can adjust it; changes apply to every later call.
	RestTemplate getRestTemplate();
	// Must be set before any call; each path is appended to it as given, so the root should carry
	// no trailing slash.
	void setRootUrl(String rootUrl);
		
	@Get("/api/Disclaimer")
	DisclaimerResponseDTO getDisclaimer();

	@Get("/api/Tabelas")
	MotivoNaoExecucaoResponseDTO getTabelas();
	
	@Get("/api/{idUsuario}/Conta")
	ConfiguracoesResponseDTO getConfiguracoes(@Path("idUsuario") int idUsuario);
	
	// Both values are written into the path, e.g. user 7 and timeStamp 1500 give
	// /api/7/Mensagem/1500.
	@Get("/api/{idUsuario}/Mensagem/{timeStamp}")
	MensagemResponseDTO getMensagens(@Path("idUsuario") int idUsuario, @Path("timeStamp") long timeStamp);
	
	@Get("/api/{idUsuario}/Formulario/{timeStamp}")
	FormularioResponseDTO getForms(@Path("idUsuario") int idUsuario, @Path("timeStamp") long timeStamp);
	
	@Get("/api/Formulario/{idForm}")
	FormDTO getFormsById(@Path("idForm") String idForm);
	
	@Get("/api/{idUsuario}/Deslocamento/{timeStamp}")
	DisplacementResponseDTO getDisplacements(@Path("idUsuario") int idUsuario, @Path("timeStamp") long timeStamp);
	
	@Post("/api/Ativar")
    ConfiguracoesResponseDTO ativarDevice(@Body ContaDTO conta);
	
	@Post("/api/{idUsuario}/Conta/AlterarSenha")
    ResponseDTO alterarSenha(@Path("idUsuario") int idUsuario, @Body SenhaDTO senha);
	
	// The password travels as a bare String body, which Gson serializes as a JSON string value.
	@Post("/api/{idUsuario}/Conta/RedefinirSenha")
    ResponseDTO redefinirSenha(@Path("idUsuario") int idUsuario, @Body String senha);
	
	@Post("/api/{idUsuario}/Conta/Autenticar")
    ConfiguracoesResponseDTO autenticarUsuario(@Path("idUsuario") int idUsuario, @Body SenhaDTO senha);
	
	@Post("/api/{idUsuario}/Coleta")
    ResponseDTO sendColeta(@Path("idUsuario") int idUsuario, @Body HistoricoColetaDTO coleta);
	
	// Despite its name this is a POST: the task ids go in the body as one String, with the
	// timeStamp in the path.
	@Post("/api/{idUsuario}/Tarefa/{timeStamp}")
    TarefaResponseDTO getTarefas(@Path("idUsuario") int idUsuario, @Path("timeStamp") long timeStamp, @Body String idsTarefas);
	
	@Post("/api/{idUsuario}/Tarefa")
    TarefaResponseDTO sendTarefa(@Path("idUsuario") int idUsuario, @Body TarefaResponseDTO tarefa);
	
	// Returns nothing; the reply body is discarded.
	@Post("/api/{idUsuario}/Mensagem")
    void sendMensagem(@Path("idUsuario") int idUsuario, @Body MensagemRequestDTO mensagem);
	
	@Post("/api/{idUsuario}/Push")
    ResponseDTO subscribe(@Path("idUsuario") int idUsuario, @Body SubscribeInfoDTO info);
	
	// DELETE sends no body; only the user id in the path identifies the subscription.
	@Delete("/api/{idUsuario}/Push")
	ResponseDTO unsubscribe(@Path("idUsuario") int idUsuario);

	@Post("/api/{idUsuario}/Formulario")
	SubmissionResponseDTO sendFormResponse(@Path("idUsuario") int idUsuario, @Body SubmissionFormDTO form);

	@Post("/api/{idUsuario}/Formulario/{idSubmissionForm}/Imagens")
	ResponseDTO sendFormImageResponse(@Path("idUsuario") int idUsuario,
			@Path("idSubmissionForm") String idSubmissionForm, @Body SubmissionDTO submission);
	
	@Post("/api/{idUsuario}/Deslocamento/Cadastrar")
	ResponseDTO registerDisplacement(@Path("idUsuario") int idUsuario, @Body DeslocamentoDTO deslocamento);

	// idDeslocamento is a long path segment; the same DeslocamentoDTO type serves registration,
	// update and expenses, told apart only by the path.
	@Post("/api/{idUsuario}/Deslocamento/{idDeslocamento}/Atualizar")
	ResponseDTO updateDisplacement(@Path("idUsuario") int idUsuario, @Path("idDeslocamento") long idDeslocamento, @Body DeslocamentoDTO deslocamento);

	@Post("/api/{idUsuario}/Deslocamento/{idDeslocamento}/Despesas")
	ResponseDTO sendDisplacementExpense(@Path("idUsuario") int idUsuario, @Path("idDeslocamento") long idDeslocamento, @Body DeslocamentoDTO deslocamento);	
}
