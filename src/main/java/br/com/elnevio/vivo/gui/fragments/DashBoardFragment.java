/*
 * Builds the home dashboard, which shows two three-column grids: module shortcuts and status
 * cards. On every onResume the fragment rebuilds both grids and asks the server for configuration,
 * which it stores when the request succeeds. Module cards take their counts from the host
 * MainActivity and their visibility from user preferences. Each status card is chosen from a fixed
 * set of variants by reading device state: GPS, battery, perimeter, connectivity, app version and
 * work schedule. The update methods are marked @UiThread, so callers on any thread get the grid
 * rebuild on the main thread.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elnevio.framework.conn.ConnectionHandler;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.DisplacementActivity_;
import br.com.elnevio.vivo.gui.FormsActivity_;
import br.com.elnevio.vivo.gui.GPSBaseActivity;
import br.com.elnevio.vivo.gui.MainActivity;
import br.com.elnevio.vivo.gui.MapActivity_;
import br.com.elnevio.vivo.gui.MensagensActivity_;
import br.com.elnevio.vivo.gui.TarefasActivity_;
import br.com.elnevio.vivo.gui.adapter.ConfigAdapter;
import br.com.elnevio.vivo.gui.adapter.ModuleAdapter;
import br.com.elnevio.vivo.gui.view.cell.ConfigViewHolder;
import br.com.elnevio.vivo.gui.view.cell.ConfigViewHolder.GPSItemConfigVO;
import br.com.elnevio.vivo.gui.view.cell.ModuleViewHolder;
import br.com.elnevio.vivo.models.EscalaTrabalhoDTO;
import br.com.elnevio.vivo.models.ws.ConfiguracoesResponseDTO;
import br.com.elnevio.vivo.tasks.LoginTask;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.Enums.ConfigCardType;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_dashboard)
public class DashBoardFragment extends Fragment {

    @ViewById
    protected RecyclerView rvModuleList;
    @ViewById
    protected RecyclerView rvConfigList;
    @ViewById
    protected TextView lblSystemInfo;
    @ViewById
    protected TextView lblTimeInfo;

    /**
     * This flag is static, so it is shared by all instances and keeps its last computed value when
     * a version string can't be parsed. Before the first successful comparison it is true.
     */
    public static boolean isAppUpdated = true;

    @App
    protected AppManager app;

    @Bean
    protected ModuleAdapter moduleAdapter;
    @Bean
    protected ConfigAdapter configAdapter;

    @Bean
    protected VGEUtils utils;

    @Bean
    LoginTask task;

    private MainActivity mainActivity;

    /**
     * Runs once the views are bound. The time label shows the moment of binding and is not
     * refreshed on resume.
     */
    @AfterViews
    public void init() {

        lblSystemInfo.setText(VGEUtils.setFontText(getContext(), getString(R.string.lbl_info_sistema), VGEUtils.getSecundaryDefaultFont(getContext())));

        lblTimeInfo.setText(VGEUtils.changeDateFormatToText(getCurrentTime()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cards are rebuilt before the configuration request starts, so they show the state
        // stored locally at resume time.
        update();
        getConfiguracoes();
    }

    private void update() {
        updateModuleCards();
        updateInfoCards();
    }

    @UiThread
    public void updateModuleCards() {

        // Because the call is posted to the UI thread, the fragment may already be detached when
        // it runs. In that case getActivity() and getString() could not be used, so the method
        // returns early.
        if(!isAdded()) return;

        // Adapter do RecyclerView das CARDS MODULOS
        moduleAdapter.setItems(getModules());
        // The adapter, animator and a new three-column GridLayoutManager are set again on every
        // refresh, which also replaces any previous layout manager.
        rvModuleList.setAdapter(moduleAdapter);
        rvModuleList.setItemAnimator(new DefaultItemAnimator());
        rvModuleList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @UiThread
    public void updateInfoCards() {
        if(!isAdded()) return;
        // Adapter do RecyclerView das CARDS INFORMATIVOS
        configAdapter.setItems(getConfigList());
        rvConfigList.setAdapter(configAdapter);
        rvConfigList.setItemAnimator(new DefaultItemAnimator());
        rvConfigList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    private List<ModuleViewHolder.ItemModuleVO> getModules() {
        List<ModuleViewHolder.ItemModuleVO> modulos = new ArrayList<>();

        // Each module card holds its pending count, colour, module id, title, target activity and
        // a visibility flag read from the user preferences.
        modulos.add(new ModuleViewHolder.ItemModuleVO(
                getMainActivity().getTaskCount(),
                R.color.cor_principal_light,
                Enums.Modules.TASKS, getString(R.string.title_tarefas),
                TarefasActivity_.class,
                app.getUserPrefs().hasTaskModule().get()
        ));

        modulos.add(new ModuleViewHolder.ItemModuleVO(
                getMainActivity().getFormCount(),
                R.color.cor_principal_light,
                Enums.Modules.FORMS, getString(R.string.title_formularios),
                FormsActivity_.class,
                app.getUserPrefs().hasFormModule().get()));


        modulos.add(new ModuleViewHolder.ItemModuleVO(
                getMainActivity().getDisplacementCount(),
                R.color.cor_principal_light,
                Enums.Modules.DISPLACEMENT, getString(R.string.title_displacements),
                DisplacementActivity_.class,
                app.getUserPrefs().hasDisplacementModule().get()));

        // The map module has no counter, so its count is always zero.
        modulos.add(new ModuleViewHolder.ItemModuleVO(
                Long.valueOf((long)0),
                R.color.cor_principal_light,
                Enums.Modules.LOCATION, getString(R.string.title_map),
                MapActivity_.class,
                app.getUserPrefs().hasLocationModule().get()));

        modulos.add(new ModuleViewHolder.ItemModuleVO(
                getMainActivity().getMessageCount(),
                R.color.cor_principal_light,
                Enums.Modules.MESSAGES, getString(R.string.title_mensagens),
                MensagensActivity_.class,
                app.getUserPrefs().hasMessageModule().get()));

        return modulos;

    }

    /**
     * The order here sets the order of the cards in the grid: GPS, battery, perimeter, internet,
     * version, work time.
     */
    private List<ConfigViewHolder.ItemConfigVO> getConfigList() {
        List<ConfigViewHolder.ItemConfigVO> lista = new ArrayList<>();
        lista.add(getGpsInfo());
        lista.add(getBatteryInfo());
        lista.add(getPerimeterInfo());
        lista.add(getInternetInfo());
        lista.add(getAppVersionInfo());
        lista.add(getWorkTimeInfo());
        return lista;
    }

    private ConfigViewHolder.GPSItemConfigVO getGpsInfo() {
        boolean gpsEnable = VGEUtils.isGPSEnabled(getMainActivity());
        int icon = gpsEnable ? R.drawable.ico_main_gps_on : R.drawable.ico_main_gps_off;
        String statusGps = getString(gpsEnable ? R.string.config_title_gps_on : R.string.config_title_gps_off );
        // Accuracy is zero when GPS is off or no location has been recorded yet, and that zero is
        // what the formatted strings show.
        float accuracy = gpsEnable && getMainActivity().getLastLocation() != null ? getMainActivity().getLastLocation().getAccuracy() : 0;
        String desc = !gpsEnable
                ? "" + getString(R.string.config_desc_gps_off)
                : (VGEUtils.isHighAccuracyEnabled(getActivity())
                ? "" + getString(R.string.config_desc_gps_on_alta_precisao, accuracy)
                : "" + getString(R.string.config_desc_gps_on_baixa_precisao, accuracy));
        // Only the GPS-off card gets an intent, and it opens the system location settings.
        Intent gpsAction = gpsEnable ? null : new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        String msg = gpsEnable ? getString(R.string.config_msg_gps_on, accuracy) : getString(R.string.config_msg_gps_off);

        final GPSItemConfigVO configVO = new GPSItemConfigVO(icon, statusGps, msg, desc, gpsAction, ConfigCardType.GPS);
        // When GPS is on but high-accuracy mode is off, the card gets a dialog action that asks
        // the host activity to check for high accuracy. The listener reads configVO.actv at click
        // time, so setting actv after the listener is created is fine.
        if(gpsEnable && !VGEUtils.isHighAccuracyEnabled(getActivity())){
          try{
              configVO.action = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      configVO.actv.checarAltaPrecisao(true);
                  }
              };
              configVO.actv = (GPSBaseActivity)getActivity();
          }
          catch(Exception ex){/*mute*/}
        }
        return configVO;

    }

    private ConfigViewHolder.ItemConfigVO getBatteryInfo() {

        float batLevel = utils.getBatteryLevel();
        final String title = getString(R.string.config_title_battery, batLevel) + "%";
        final String msg = getString(R.string.config_msg_battery);

        // There are four battery variants in ascending order: low, almost low, almost charged and
        // charged. The last two share an icon, and only the low variant carries a message.
        List<ConfigViewHolder.ItemConfigVO> timeLineNiveisBateria = new ArrayList<ConfigViewHolder.ItemConfigVO>() {
            {
                add(new ConfigViewHolder.ItemConfigVO(R.drawable.ico_main_battery_low,
                        title, msg, getString(R.string.config_desc_battery_low),
                        (Intent) null, ConfigCardType.BATTERY));

                add(new ConfigViewHolder.ItemConfigVO(R.drawable.ico_main_battery_almost_low,
                        title, null, getString(R.string.config_desc_battery_almost_low),
                        (Intent) null, ConfigCardType.BATTERY));

                add(new ConfigViewHolder.ItemConfigVO(R.drawable.ico_main_battery_charged,
                        title, null, getString(R.string.config_desc_battery_almost_charged),
                        (Intent) null, ConfigCardType.BATTERY));

                add(new ConfigViewHolder.ItemConfigVO(R.drawable.ico_main_battery_charged,
                        title, null, getString(R.string.config_desc_battery_charged),
                        (Intent) null, ConfigCardType.BATTERY));
            }
        };

        // The integer division 100 / 4 gives buckets 25 wide. For batLevel 60, (59 / 25) = 2.36,
        // which truncates to index 2, almost charged. Levels 1–25 map to 0, 26–50 to 1, 51–75 to 2
        // and 76–100 to 3. A level of 0 gives -0.04, which truncates to 0.
        int index = (int) ((batLevel - 1) / (100 / timeLineNiveisBateria.size())); // 100 eh o percentual total da bateria

        return timeLineNiveisBateria.get(index);

    }

    private ConfigViewHolder.ItemConfigVO getPerimeterInfo() {

        boolean hasPerimeters = utils.hasPerimeters();
        boolean isInside = utils.isDentroPerimetros(GPSBaseActivity.getMyLatLng());

        final String title = getString(R.string.config_title_perimeter);

        // Only the "outside perimeter" variant uses this intent, which opens the map with the
        // perimeters shown.
        Intent action = new Intent(getActivity(), MapActivity_.class);
        action.putExtra("showPerimeters", true);

        List<ConfigViewHolder.ItemConfigVO> configs = new ArrayList<>();

        configs.add(new ConfigViewHolder.ItemConfigVO(
                R.drawable.ico_main_perimeter_in,
                title, getString(R.string.config_msg_perimeter_in),
                getString(R.string.config_desc_perimeter_in),
                (Intent) null, ConfigCardType.WORK_PERIMETER));

        configs.add(new ConfigViewHolder.ItemConfigVO(
                R.drawable.ico_main_perimeter_out,
                title, getString(R.string.config_msg_perimeter_out),
                getString(R.string.config_desc_perimeter_out),
                action, ConfigCardType.WORK_PERIMETER));


        configs.add(new ConfigViewHolder.ItemConfigVO(
                R.drawable.ico_main_perimeter_disabled,
                title, getString(R.string.config_msg_perimeter_disabled),
                getString(R.string.config_desc_perimeter_disabled),
                (Intent) null, ConfigCardType.WORK_PERIMETER));


        // With no perimeters configured the disabled card (2) is shown whatever the location.
        // Otherwise the card is inside (0) or outside (1).
        int position = !hasPerimeters ? 2 : isInside ? 0 : 1;

        return configs.get(position);

    }

    private ConfigViewHolder.ItemConfigVO getInternetInfo() {
        boolean mobileEnable = utils.hasMobileConectivity();
        boolean wifiEnable = utils.hasWiFiConectivity();

        int icon = wifiEnable || mobileEnable ? R.drawable.ico_main_internet_on : R.drawable.ico_main_internet_off;
        String statusWifi = getString(R.string.config_title_internet);
        // Wi-Fi takes priority over mobile data: with both active, the status text reports Wi-Fi.
        String status = wifiEnable ? getString(R.string.config_desc_internet_wifi) : mobileEnable ? getString(R.string.config_desc_internet_3g) : getString(R.string.config_desc_internet_off);
        String desc = wifiEnable || mobileEnable ? getString(R.string.config_msg_internet_on) : getString(R.string.config_msg_internet_off);
        return new ConfigViewHolder.ItemConfigVO(icon, statusWifi, desc, status, (Intent) null, ConfigCardType.NETWORK);
    }

    private ConfigViewHolder.ItemConfigVO getAppVersionInfo() {

        String onlineVersion = app.getUserPrefs().lastVersionApp().get();
        String currentVersion = app.getAppVersion();

        try {
            // The dots are removed and the digits compared as integers. For "2.1.0" against an
            // online "2.0.5", 210 >= 205 gives true. A null or non-numeric string throws, and the
            // exception is caught here.
            isAppUpdated = Integer.parseInt(currentVersion.replace(".", "")) >= Integer.parseInt(onlineVersion.replace(".", ""));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int ico = isAppUpdated ? R.drawable.ico_main_app_updated : R.drawable.ico_main_app_outofdate;
        String title = getString(isAppUpdated ? R.string.config_title_app_updated : R.string.config_title_app_outofdate);
        String desc = getString(isAppUpdated ? R.string.config_desc_app_updated : R.string.config_desc_app_outofdate, onlineVersion);
        String status = getString(isAppUpdated ? R.string.config_msg_app_updated : R.string.config_msg_app_outofdate);
        // The Play Store intent is attached only when the app is out of date, so only that card
        // can be tapped to update.
        Intent openGooglePlay = isAppUpdated ? null : app.getIntentToOpenAppInPlayStore();

        return new ConfigViewHolder.ItemConfigVO(ico, title, status, desc, openGooglePlay, ConfigCardType.APP_VERSION);
    }

    private ConfigViewHolder.ItemConfigVO getWorkTimeInfo() {

        boolean isWorkingTime = app.getIsWorkingTime();

        int ico = isWorkingTime ? R.drawable.ico_main_worktime_on : R.drawable.ico_main_worktime_off;
        String title = getString(R.string.config_title_worktime);
        String desc = getString(isWorkingTime ? R.string.config_desc_worktime_on : R.string.config_desc_worktime_off);
        StringBuilder status = new StringBuilder();
        status.append(getString(isWorkingTime ? R.string.config_msg_worktime_on : R.string.config_msg_worktime_off));

        List<EscalaTrabalhoDTO> worktimes = app.getEscalasTrabalho();
        if (worktimes != null && worktimes.size() > 0) {
            for (EscalaTrabalhoDTO e : worktimes) {
                // Each schedule adds a blank line, its weekdays and its hours after the base
                // status message.
                status.append("\n\n").append(e.DiasSemana).append("\n").append(e.Horarios);
            }
        }

        return new ConfigViewHolder.ItemConfigVO(ico, title, status.toString(), desc, (Intent) null, ConfigCardType.WORKTIME);
    }

    public MainActivity getMainActivity() {
        // The host is cast once and cached. The cast assumes the fragment is hosted by a
        // MainActivity.
        if (mainActivity == null) {
            mainActivity = (MainActivity)getActivity();
        }
        return mainActivity;
    }

    public String getCurrentTime() {
        // Gives local time as "yyyy-MM-dd HH:mm", which is the input that
        // VGEUtils.changeDateFormatToText receives in init().
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdfData.format(new Date());
    }

    private void getConfiguracoes() {
        // Only a successful response has an effect: the configuration is saved and the data sync
        // service is notified. Errors, no connection and cancellation are ignored.
        task.setHandler(new ConnectionHandler() {
            @Override
            public void onConnectionError(Object errorResponse, int statusCode) {}
            @Override
            public void onConnectionSuccess(Object response, int statusCode) {
                try {
                    app.saveConfiguracoes((ConfiguracoesResponseDTO) response);
                    app.notifyDataSyncService();
                } catch (Exception e) { e.printStackTrace(); }
            }
            @Override
            public void onNoConnection() { }
            @Override
            public void onDialogCanceled() {}
        });
        // The stored user id must be a numeric string, because Integer.parseInt throws otherwise.
        task.getConfiguracoes(Integer.parseInt(app.getIdUsuario()));
    }
}
