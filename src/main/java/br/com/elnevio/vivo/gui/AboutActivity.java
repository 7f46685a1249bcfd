/*
 * Builds the "about" settings screen: it loads one of two preference XMLs depending on whether
 * authentication is required, then fills the summaries with device, licence, login, version, sync
 * and GPS details read from AppManager and UserPrefs_. The work-schedule category is filled from
 * app.getEscalasTrabalho(), or removed when that list is null. The log-send and log-delete entries
 * check storage permissions first, using ENVIAR_LOG and APAGAR_LOG as request codes so that
 * onRequestPermissionsResult can finish the same action after the user answers. A menu action
 * wipes device data, and onStart/onStop keep BaseActivity.activities in step.
 */
package br.com.elnevio.vivo.gui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;

import br.com.elnevio.framework.utils.LogUtils;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.view.CustomActionBarView;
import br.com.elnevio.vivo.gui.view.CustomActionBarView_;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.prefs.UserPrefs_;
import br.com.elnevio.vivo.service.FormSyncService;
import br.com.elnevio.vivo.service.MessageSyncService;
import br.com.elnevio.vivo.service.TaskSyncService;
import br.com.elnevio.vivo.utils.Utils;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;

@SuppressWarnings("deprecation")
@EActivity
@OptionsMenu(R.menu.menu_sobre)
public class AboutActivity extends SettingsActivity {

    /**
     * Request codes passed to Utils.checkPermissions. onRequestPermissionsResult compares against
     * them to decide whether to send or delete the log, so the two values must stay distinct.
     */
    private final int ENVIAR_LOG = 0;
    private final int APAGAR_LOG = 1;

    /**
     * AboutActivity_.init_ assigns these injected fields before super.onCreate, so they are
     * already set when onCreate reads app and util.
     */
    @App
    AppManager app;
    @Bean
    VGEUtils util;
    @SystemService
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupCustomActionBar();
        // The authenticated XML is used when app.getRequerAutenticacao() is true. Every
        // findPreference below assumes the chosen XML declares that key; a missing key yields null
        // and the following setSummary call throws.
        addPreferencesFromResource(app.getRequerAutenticacao() ? R.xml.preferences : R.xml.preferences_sem_autenticar);
        // The configuration entry is dropped from whichever XML was loaded, so it never appears on
        // this screen.
        getPreferenceScreen().removePreference(findPreference(getString(R.string.pref_config)));

        // Adds a row drawn by MTMPreference after the XML-defined entries.
        getPreferenceScreen().addPreference(new MTMPreference(this));

        UserPrefs_ prefs = app.getUserPrefs();

        findPreference(getString(R.string.pref_pin)).setSummary(app.getDeviceID());
        findPreference(getString(R.string.pref_licenca)).setSummary( prefs.licenca().get() + "");
        findPreference(getString(R.string.pref_login_usuario)).setSummary(prefs.login().get());
        findPreference(getString(R.string.pref_versao)).setSummary(app.getAppVersion());
        // getOr returns the given resource message whenever no date has been stored yet, so a
        // fresh install shows that text instead of an empty summary.
        findPreference(getString(R.string.pref_ultima_coleta)).setSummary(prefs.dataUltimaColeta()
                .getOr(getString(R.string.msg_nenhuma_coleta_realizada)));
        findPreference(getString(R.string.pref_ultima_sinc)).setSummary(prefs.dataUltimaSinc()
                .getOr(getString(R.string.msg_nenhuma_sincronizacao)));
        findPreference(getString(R.string.pref_ultima_sinc_tarefa)).setSummary(prefs.dataUltimaSincTarefas()
                .getOr(getString(R.string.msg_nenhuma_sincronizacao)));
        findPreference(getString(R.string.pref_prox_sinc_tarefa)).setSummary(prefs.dataProxSincTarefas()
                .getOr(getString(R.string.msg_nenhuma_sincronizacao)));

        // Only two fixed texts are possible, active or no active data connection, as judged by
        // util.hasInternetConnection() at creation time.
        if (util.hasInternetConnection())
            findPreference(getString(R.string.pref_status_network)).setSummary("Conexão de dados ativa");
        else
            findPreference(getString(R.string.pref_status_network)).setSummary("Sem conexão de dados ativa");

        // Starts from the disabled message. Only when GPS is on is it replaced by the last stored
        // GPS status, which itself falls back to the disabled message if nothing was stored.
        String status = getString(R.string.msg_gps_disabled);
        if (VGEUtils.isGPSEnabled(this))
            status = prefs.lastGpsStatus().getOr(getString(R.string.msg_gps_disabled));

        // LOCATION_MODE is read only on API 19+, so older devices get no accuracy suffix. Example:
        // GPS on, stored status S and mode HIGH_ACCURACY give S + " " + the high-accuracy message.
        // Any other non-off mode appends the disabled-accuracy message, and mode OFF appends
        // nothing.
        if(Build.VERSION.SDK_INT >= 19){
            try {
                int s =  Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (s != Settings.Secure.LOCATION_MODE_OFF) {
                    if(s == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                        status += " " + getString(R.string.msg_alta_precisao_habilitada);
                    else
                        status += " " + getString(R.string.msg_alta_precisao_desabilitada);
                }
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting only prints the stack trace; status keeps whatever was built
                // before the lookup.
                e.printStackTrace();
            }
        }

        findPreference(getString(R.string.pref_status_gps)).setSummary(status);


        // The cast assumes this key maps to a PreferenceCategory in the loaded XML.
        PreferenceCategory categoriaEscala = (PreferenceCategory) findPreference(getString(R.string.pref_escala_trabalho));

        List<EscalaTrabalhoDTO> escala = app.getEscalasTrabalho();

        if(escala != null) {
            // i is incremented before setOrder, so orders start at 1: a three-entry schedule gets
            // orders 1, 2 and 3 in list order. An empty but non-null list keeps the category with
            // no children; only a null list removes it.
            for (int i = 0; i < escala.size(); ) {
                Preference pref = new Preference(this);
                pref.setTitle(escala.get(i).DiasSemana);
                pref.setSummary(escala.get(i).Horarios);
                i++;
                pref.setOrder(i);
                categoriaEscala.addPreference(pref);
            }
        }else
            getPreferenceScreen().removePreference(categoriaEscala);


        findPreference(getString(R.string.pref_enviar_log)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onPreferenceClick(Preference preference) {
                // Sending is gated on the pref_ativar_log switch in the default shared
                // preferences, which counts as false when unset.
                boolean ativarLog = PreferenceManager.getDefaultSharedPreferences(AboutActivity.this).getBoolean(getString(R.string.pref_ativar_log), false);

                if (ativarLog) {
                    // When checkPermissions returns true, the log is sent at once. Otherwise the
                    // send is left to onRequestPermissionsResult, matched by ENVIAR_LOG.
                    if (Utils.checkPermissions(AboutActivity.this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                            }, ENVIAR_LOG)) {
                        LogUtils.sendLogInfo(AboutActivity.this, app.getIdUsuario(), true);
                    }
                } else {
                    util.showToast(getString(R.string.msg_gravacao_log_nao_habilitada), true);
                    // Both branches return false, so the click is not reported as consumed and the
                    // preference keeps its default click handling.
                    return false;
                }
                return false;
            }
        });

        findPreference(getString(R.string.pref_apagar_log)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


            @Override
            public boolean onPreferenceClick(Preference preference) {

                Context context = AboutActivity.this;

                String message = context.getString(R.string.msg_deseja_apagar_log);
                String titulo = context.getString(R.string.app_name);
                String sim = context.getString(R.string.sim);
                String nao = context.getString(R.string.nao);

                // Deletion happens only after the user confirms with the "yes" button; the "no"
                // button has a null listener.
                VGEUtils.showConfirm(context, titulo, message, sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses the same permission pair as the send path, but with APAGAR_LOG, so
                        // a later grant leads to deleteLogInfo rather than a send.
                        if (Utils.checkPermissions(AboutActivity.this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                }, APAGAR_LOG)) {
                            LogUtils.deleteLogInfo();
                        }
                    }
                }, nao, null);

                return false;
            }
        });

        // This key is a literal instead of a string resource, so it must match the key in the XML
        // exactly.
        findPreference("pref_disclaimer").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                app.gotoScreen(AboutActivity.this, LocationDisclaimerActivity_.class);
                return false;
            }
        });

    }

    /**
     * Setting only DISPLAY_SHOW_CUSTOM replaces all other display flags, so the default title and
     * home options are hidden and the CustomActionBarView shows the "about" text in the bold app
     * font.
     */
    private void setupCustomActionBar() {
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        CustomActionBarView customActionBar = CustomActionBarView_.build(this);
        customActionBar.setTitleCustomActionBar(util.getTextoFonteAplicadaBold(this, getString(R.string.sobre)));
        getSupportActionBar().setCustomView(customActionBar);
    }

    /**
     * Bound to the menu_about_limpar item; AboutActivity_.onOptionsItemSelected calls it.
     */
    @OptionsItem
    protected void menuAboutLimpar() {

        String message = getString(R.string.msg_todos_dados_usuarios_apagados);
        String titulo = getString(R.string.app_name);
        String sim = getString(R.string.sim);
        String nao = getString(R.string.nao);

        // Runs only on confirmation. It records a tracking view, then cancels the task, message
        // and form notifications so none outlive the wiped data. Next it clears device data
        // through AppManager, and finally it closes the screen.
        VGEUtils.showConfirm(this, titulo, message, sim, (dialog, which) -> {

            app.trackViewGA(R.string.Configuracoes_RemoverConta);

            notificationManager.cancel(TaskSyncService.NOTIFICACAO_TAREFAS_NOVAS);
            notificationManager.cancel(MessageSyncService.NOTIFICACAO_MENSAGENS_NOVAS);
            notificationManager.cancel(FormSyncService.NOTIFICACAO_FORMULARIOS_NOVOS);

            app.limparDadosAparelho();
            finish();

        }, nao, null);
    }

    /**
     * Keeps the static BaseActivity.activities counter in step with this screen's started
     * lifetime; the increment here pairs with the decrement in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BaseActivity.activities++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseActivity.activities--;
    }

    /**
     * A preference row whose view is always a fresh inflation of R.layout.mtm_logo. convertView is
     * ignored, so no view is reused and no title or summary is bound.
     */
    class MTMPreference extends Preference {
        public MTMPreference(Context context) {
            super(context);
        }

        @Override
        public View getView(View convertView, ViewGroup parent) {
            return View.inflate(getContext(), R.layout.mtm_logo, null);
        }
    }

    /**
     * Only the first grant result is checked, which is WRITE_EXTERNAL_STORAGE in both requests. An
     * empty array, as for a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ENVIAR_LOG) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.sendLogInfo(this, app.getIdUsuario(), true);
            }

        }else if(requestCode == APAGAR_LOG){

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                LogUtils.deleteLogInfo();

        }
    }
}
