/*
 * Company settings: license count, activation state, whether authentication is needed, and sync
 * and GPS intervals.
 */
package br.com.elnevio.vivo.models;

public class EmpresaDTO {

    public int     Id;
    public String Nome;
    public String Email;
    public int     QtdLicenca;
    public String DtAtivacao;
    public boolean StsAtivo;
    public boolean RequerAutenticacao;
    public int     TempoSincronizacaoSistema;
    public int     TempoSincronizacaoGPS;
    public int     TempoColetaGPS;
    public boolean SincronizarEscala;
}
