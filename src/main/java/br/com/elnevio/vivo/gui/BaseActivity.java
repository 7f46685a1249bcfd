/*
 * Common base for the app's activities. Once views exist, it hides the keyboard, enables the
 * home/up buttons and tracks whether the activity was recreated; it also keeps a static count of
 * started activities. Between onStart and onStop it registers nine SincronizacaoReceiver instances
 * for sync, network, battery, GPS, work-time, location and displacement broadcasts, and forwards
 * each broadcast to broadcastReceived for subclasses. A work-time change outside working hours,
 * without the preference allowing access, logs the user out and opens login instead.
 */
package br.com.elnevio.vivo.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import br.com.elnevio.framework.IntentParam;
import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.ViewServer;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OptionsItem;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Count of activities currently between onStart and onStop, shared by all instances and
     * changed only from lifecycle callbacks.
     */
    public static int activities;

    public static final String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final int PERMISSION_ACCESS_FINE_LOCATION = 1;
    public static final int PERMISSION_CALL_PHONE = 2;
    public static final int PERMISSION_CAMERA = 3;
    public static final int PERMISSION_STORAGE = 4;

    @App
    AppManager app;
    @Bean
    VGEUtils utils;
    /**
     * Saved and restored with the instance state; it is false only until the first baseInit, so a
     * restored instance sees true.
     */
    @InstanceState
    boolean fromScreenOrientationChange;

    protected boolean firstTime = true;

    private SincronizacaoReceiver receiverTarefas;
    private SincronizacaoReceiver receiverMensagens;
    private SincronizacaoReceiver receiverForms;
    private SincronizacaoReceiver networkReceiver;
    private SincronizacaoReceiver batteryReceiver;
    private SincronizacaoReceiver receiverGpsStatus;
    private SincronizacaoReceiver receiverWorktime;
    private SincronizacaoReceiver receiverLocationUpdate;
    private SincronizacaoReceiver receiverDisplacement;

    private String dialogMessage;

    /**
     * On first creation the flag is false: it becomes true and firstTime stays true. After a
     * recreation such as a rotation, the restored flag is already true, so firstTime becomes
     * false.
     */
    @AfterViews
    protected final void baseInit() {
        if (!fromScreenOrientationChange) {
            fromScreenOrientationChange = true;
        } else {
            setFirstTime(false);
        }
        hideKeyboard();
        setupActionBar();
        setTitle(getTitle());
    }

    public void setupActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the support action bar rather than the window title; the int overload resolves
        // the string and delegates here.
        getSupportActionBar().setTitle(title);
    }

    public void setSubTitle(CharSequence title) {
        getSupportActionBar().setSubtitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @OptionsItem(android.R.id.home)
    protected void onBackClick() {
        finish();
    }

    /**
     * With sairAutomatico true nothing happens here; otherwise a yes/no confirmation dialog is
     * shown.
     */
    public void logout(View vw, boolean sairAutomatico) {

        if (!sairAutomatico) {
            String message = getString(R.string.msg_deseja_realmente_sair);
            String titulo = getString(R.string.app_name);
            String sim = getString(R.string.sim);
            String nao = getString(R.string.nao);

            VGEUtils.showConfirm(this, titulo, message, sim, (dialog, which) -> {}, nao, null);
        }
    }

    public void logout(View vw) {

        logout(vw, false);
    }

    protected void back(View view) {
        finish();
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public void hideKeyboard() {
        try {
            // getCurrentFocus() returns null when no view has focus; the catch absorbs that and
            // any other failure, so the call simply does nothing.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public void update() {}

    /**
     * A single receiver class serves every registered filter.
     */
    class SincronizacaoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The logout path needs three things: a WORKTIME_CHANGED action, the app reporting
            // outside working time, and allowAccessAppOnWorktimeOut false. When all hold, the user
            // is marked logged out and login opens with ForaEscalaTrabalho=true. Every other
            // broadcast goes to broadcastReceived, including a work-time change during working
            // hours.
            if (intent != null
                    && intent.getAction().equals("br.com.elnevio.intent.WORKTIME_CHANGED")
                    && !app.getIsWorkingTime() && !app.getUserPrefs().allowAccessAppOnWorktimeOut().get()) {

                IntentParam intentParam = new IntentParam("ForaEscalaTrabalho",true);
                ((AppManager) AppManager.getInstance()).setUserIsLoggedIn(false);
                ((AppManager) AppManager.getInstance()).goToLogin(intentParam);
                return;

            } else

            BaseActivity.this.broadcastReceived(intent);
        }
    }

    /**
     * Hook for subclasses; the base ignores forwarded broadcasts.
     */
    public void broadcastReceived(Intent intent) {
    }

    /**
     * Each filter gets its own receiver instance so unregisterBroadCastReceiver can remove them
     * one by one; onStart calls this on every start.
     */
    private void registerBroadCastReceiver() {

        IntentFilter intf = new IntentFilter("br.com.elnevio.intent.TAREFAS_SINCRONIZADAS");
        intf.addCategory(Intent.CATEGORY_DEFAULT);
        receiverTarefas = new SincronizacaoReceiver();
        registerReceiver(receiverTarefas, intf);

        IntentFilter intm = new IntentFilter("br.com.elnevio.intent.MENSAGENS_SINCRONIZADAS");
        intm.addCategory(Intent.CATEGORY_DEFAULT);
        receiverMensagens = new SincronizacaoReceiver();
        registerReceiver(receiverMensagens, intm);

        IntentFilter intForm = new IntentFilter("br.com.elnevio.intent.FORMULARIOS_SINCRONIZADOS");
        intForm.addCategory(Intent.CATEGORY_DEFAULT);
        receiverForms = new SincronizacaoReceiver();
        registerReceiver(receiverForms, intForm);

        IntentFilter intNetWork = new IntentFilter(ACTION_NETWORK_CHANGED);
        intm.addCategory(Intent.CATEGORY_DEFAULT);
        networkReceiver = new SincronizacaoReceiver();
        registerReceiver(networkReceiver, intNetWork);

        // One receiver handles both the battery-low and battery-okay actions.
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_LOW);
        ifilter.addAction(Intent.ACTION_BATTERY_OKAY);
        ifilter.addCategory(Intent.CATEGORY_DEFAULT);
        batteryReceiver = new SincronizacaoReceiver();
        registerReceiver(batteryReceiver, ifilter);

        IntentFilter intGps = new IntentFilter("br.com.elnevio.intent.GPS_STATUS_CHANGED");
        intGps.addCategory(Intent.CATEGORY_DEFAULT);
        receiverGpsStatus = new SincronizacaoReceiver();
        registerReceiver(receiverGpsStatus, intGps);

        IntentFilter intTime = new IntentFilter("br.com.elnevio.intent.WORKTIME_CHANGED");
        intTime.addCategory(Intent.CATEGORY_DEFAULT);
        receiverWorktime = new SincronizacaoReceiver();
        registerReceiver(receiverWorktime, intTime);

        IntentFilter intUpdate = new IntentFilter("br.com.elnevio.vivo.service.ColetaService.ACTION_LOCATION_UPDATE");
        intUpdate.addCategory(Intent.CATEGORY_DEFAULT);
        receiverLocationUpdate = new SincronizacaoReceiver();
        registerReceiver(receiverLocationUpdate, intUpdate);

        IntentFilter intUp = new IntentFilter("br.com.elnevio.intent.ACTION_DISPLACEMENTS_SYNC");
        intUp.addCategory(Intent.CATEGORY_DEFAULT);
        receiverDisplacement = new SincronizacaoReceiver();
        registerReceiver(receiverDisplacement, intUp);
    }

    private void unregisterBroadCastReceiver() {

        unregister(receiverTarefas);
        unregister(receiverMensagens);
        unregister(receiverForms);
        unregister(networkReceiver);
        unregister(batteryReceiver);
        unregister(receiverGpsStatus);
        unregister(receiverWorktime);
        unregister(receiverLocationUpdate);
        unregister(receiverDisplacement);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * swallowing it keeps onStop from crashing if registration in onStart stopped partway.
     */
    private void unregister(SincronizacaoReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * The decrement and unregistration mirror onStart, so receivers are active only while the
     * activity is started.
     */
    @Override
    protected void onStop() {
        super.onStop();
        activities--;
        unregisterBroadCastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activities++;
        registerBroadCastReceiver();
    }

    public void setDialogMessage(String alertMessage) {
        this.dialogMessage = alertMessage;
    }

    /**
     * The ViewServer calls are paired: the window is added here, marked focused on each onResume,
     * and removed in onDestroy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewServer.get(this).addWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewServer.get(this).setFocusedWindow(this);
    }

}
