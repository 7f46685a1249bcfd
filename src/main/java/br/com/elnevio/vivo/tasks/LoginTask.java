/*
 * Runs the account and settings web calls on background threads and hands each outcome to a
 * ConnectionHandler through Connector. Every public call follows the same sequence: configure the
 * RestTemplate, return early through onNoConnection when offline, call the RestConnection
 * endpoint, store either the response or the caught exception with setResult, and then call
 * deliverResult. The root URL is read from user preferences once, right after injection.
 */
package br.com.elnevio.vivo.tasks;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.framework.conn.Connector;
import br.com.elnevio.framework.conn.HttpUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.conn.DefaultInterceptor;
import br.com.elnevio.vivo.conn.RestConnection;
import br.com.elnevio.vivo.models.ContaDTO;
import br.com.elnevio.vivo.models.SenhaDTO;
import br.com.elnevio.vivo.models.SubscribeInfoDTO;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@EBean
public class LoginTask
  extends Connector
{
  
  @Bean
  VGEUtils   util;
  
  @RestService
  RestConnection _service;
  
  /**
   * Moves the inherited delivery onto the UI thread, so whatever super.deliverResult does happens
   * there.
   */
  @UiThread()
  @Override
  public void deliverResult()
  {
    super.deliverResult();
  }
  
  @AfterInject
  protected void init()
  {
    // The URL is read only here, so a later change to the server preference is not seen by this
    // instance.
    _service.setRootUrl(getBaseUrl());
  }
  
  @Override
  public void onNoConnection()
  {
    ConnectionHandler hnd = getHandler();
    // Forwarding is skipped when the handler is this object, because calling it would re-enter
    // this method without end.
    if (hnd != this)
    {
      hnd.onNoConnection();
    }
  }
  
  /**
   * Rebuilt on every call. It creates a new HTTP client and factory with 120000 ms (two minutes)
   * for both the connect and read timeouts, replaces any earlier interceptor list with a single
   * DefaultInterceptor, and sets this object as the error handler.
   */
  protected void configure()
  {
    RestTemplate rt = _service.getRestTemplate();
    
    HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory(HttpUtils.getNewHttpClient());
    factory.setReadTimeout(120000);
    factory.setConnectTimeout(120000);
    
    rt.setRequestFactory(factory);
    rt.setInterceptors(Arrays.asList(new ClientHttpRequestInterceptor[] { new DefaultInterceptor() }));
    // HTTP error responses are judged by this object's ResponseErrorHandler methods instead of the
    // RestTemplate default.
    rt.setErrorHandler(this);
  }
  
  @Background
  public void autenticarUsuario(int idUsuario, SenhaDTO senha)
  {
    try
    {
      // configure runs before the connectivity check, so even an offline call rebuilds the client.
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.autenticarUsuario(idUsuario, senha);
      setResult(result);
    }
    catch (Exception e)
    {
      // Any failure, including one raised through the error handler, is recorded with handleError.
      // The Exception object is then stored with setResult in place of a response.
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void getDisclaimer()
  {
    try
    {
      this.configure();
      
      // Being offline here calls onNoConnection and returns with no delivered result.
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.getDisclaimer();
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void ativarDevice(ContaDTO conta)
  {
    try
    {
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.ativarDevice(conta);
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void alterarSenha(int idUsuario, SenhaDTO senha)
  {
    try
    {
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.alterarSenha(idUsuario, senha);
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void redefinirSenha(int idUsuario)
  {
    try
    {
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.redefinirSenha(idUsuario,"teste");
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void getConfiguracoes(int idUsuario)
  {
    try
    {
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      // The push listener casts this result to ConfiguracoesResponseDTO.
      Object result = _service.getConfiguracoes(idUsuario);
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  @Background
  public void subscribe(int idUsuario, SubscribeInfoDTO subscribeInfo)
  {
    try
    {
      this.configure();
      
      if (!util.hasInternetConnection())
      {
        this.onNoConnection();
        return;
      }
      
      Object result = _service.subscribe(idUsuario, subscribeInfo);
      setResult(result);
    }
    catch (Exception e)
    {
      handleError();
      setResult(e);
    }
    this.deliverResult();
  }
  
  private String getBaseUrl()
  {
    // Reads the server URL preference through the AppManager singleton. The cast assumes that
    // singleton is an AppManager.
    String url = ((AppManager) AppManager.getInstance()).getUserPrefs().urlServidor().get();
    
    return url;
  }
}
