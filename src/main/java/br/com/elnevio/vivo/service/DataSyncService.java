/*
 * Starts and stops location collection and data sync according to work-schedule periods.
 * onStartCommand reads boolean extras to decide between four actions: restart the collection
 * service, start collection, stop collection, or rebuild the period queue and schedule the next
 * period. loadEscalasTrabalho cuts schedule periods around overlapping exceptions to fill a queue.
 * scheduleNextEscalaTrabalho takes the head of that queue and sets wake-up alarms at its start and
 * end, or starts collection at once if the period has already begun. startServices launches
 * ColetaService and two repeating alarms, and stopServices cancels them, scheduling the next
 * period only while the static isRunning flag is set.
 */
package br.com.elnevio.vivo.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.LoginActivity_;
import br.com.elnevio.vivo.models.PeriodoDTO;
import br.com.elnevio.vivo.receivers.DataSyncAlarm_;
import br.com.elnevio.vivo.receivers.DataSyncControllerStartAlarm;
import br.com.elnevio.vivo.receivers.DataSyncControllerStopAlarm;
import br.com.elnevio.vivo.receivers.SendInfoLocationAlarm_;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.SystemService;

/**
 * Esta servico eh responsavel controlar o inicio e fim da coleta de dados e sincronizacao
 * Para isso ele define alarmes que ligam o {@link SendInfoLocationAlarm_} e {@link DataSyncAlarm_}
 */
@EService
public class DataSyncService extends Service {

	/**
	 * Default in seconds for the sync interval when tempoEnvioSistema has no value; startServices
	 * converts it with TimeUnit.SECONDS, so 100 becomes 100000 ms.
	 */
	private static final int DATA_SYNC_INTERVAL = 100;
	
	/**
	 * Boolean extra; when true, onStartCommand only restarts ColetaService and skips every other
	 * branch.
	 */
	public static final String RESTART_COLETA_SERVICE = "br.com.elnevio.vivo.service.DataSyncService.RESTART_COLETA_SERVICE";
	
	/**
	 * Boolean extras naming the starter; FROM_APP alone passes the check in onStartCommand, while
	 * alarm, boot or unmarked starts also need a logged-in user or background permission.
	 */
	public static final String FROM_APP = "br.com.elnevio.intent.FROM_APP";
	
	public static final String FROM_ALARM = "br.com.elnevio.intent.FROM_ALARM";
	
	public static final String FROM_BOOT = "br.com.elnevio.intent.FROM_BOOT";
	
	/**
	 * Read only together with FROM_ALARM: true starts collection, false stops it.
	 */
	public static final String WAKEUP = "br.com.elnevio.intent.WAKEUP";
	
	/**
	 * Action of the implicit broadcast sent whenever the working state changes or a future start
	 * alarm is set.
	 */
	public static final String ACTION_WORKTIME_CHANGED = "br.com.elnevio.intent.WORKTIME_CHANGED";
	
	/**
	 * Period most recently taken from the queue; its start and end times set the two worktime
	 * alarms.
	 */
	PeriodoDTO workTime;
	
	/**
	 * Remaining periods in time order, built by loadEscalasTrabalho; null until the first load and
	 * empty again on each new service instance.
	 */
	Queue<PeriodoDTO> workTimeQueue;
		
	@App
	AppManager app;
	
	@Bean
	VGEUtils utils;
	
	@SystemService
	NotificationManager notificationManager;
	
	/**
	 * Only on API 26 and above, builds the ongoing notification that opens LoginActivity_ with
	 * fromNotification set, and puts this service in the foreground under id 10000.
	 */
	public void getNotification() {
		if(android.os.Build.VERSION.SDK_INT >= 26){
		
			Intent intent = new Intent(this, LoginActivity_.class);
			intent.putExtra("fromNotification", true);
	
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					100, intent, 0);
			Notification notif;
			// Canal de notificacao usado pelo servico em primeiro plano
			final String id = "1";
			final NotificationCompat.Builder build = new NotificationCompat.Builder(this, id)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.msg_notific_ge_ativo)).setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setSmallIcon(Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_notification2 : R.drawable.ic_notification)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT);
	
			notif = build.build();
			startForeground(10000, notif);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A service launched with startForegroundService must call startForeground soon after
		// starting, so it is done here before any start command is handled.
		if(android.os.Build.VERSION.SDK_INT >= 26){
			getNotification();
		}
	}
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, makes every flag false, so it counts as
		// fromOther.
		final boolean fromApp = intent != null
				&& intent.getBooleanExtra(FROM_APP, false);
		final boolean fromAlarm = intent != null
				&& intent.getBooleanExtra(FROM_ALARM, false);
		final boolean shouldWakeUp = intent != null
				&& intent.getBooleanExtra(WAKEUP, false);
		final boolean fromBoot = intent != null
				&& intent.getBooleanExtra(FROM_BOOT, false);
		final boolean fromOther = (!fromApp && !fromAlarm && !fromBoot);
		final boolean restartColetaService = intent != null && intent.getBooleanExtra(RESTART_COLETA_SERVICE, false);
		// && binds tighter than ||, so a FROM_APP start always passes, while any other start needs
		// a logged-in user or background permission.
		if (fromApp
				|| (fromAlarm || fromOther || fromBoot)
				&& (app.getUserIsLoggedIn() || app.isAbleToExecuteServicesInBackground())) {
			// Set before any branch so that stopServices, when reached from an alarm, schedules
			// the next period instead of clearing the worktime alarms.
			isRunning  = true;
			if (restartColetaService){
				restartColetaService();
			}else if (fromAlarm) {
				if(shouldWakeUp){
					startServices();
				}else{
					stopServices();
				}
			} else{
				loadEscalasTrabalho();
				scheduleNextEscalaTrabalho();
			}
			// START_STICKY lets the system recreate the service with a null intent, which then
			// takes the fromOther path.
			return Service.START_STICKY;	
		} else{
			// A refused start stops the service and removes its notification; START_NOT_STICKY
			// keeps the system from recreating it.
			stopSelf();
			stopForeground(true);
			return Service.START_NOT_STICKY;
		}

		
	}
	
	/**
	 * Stops and then restarts ColetaService, but only when fine location is granted and the
	 * location module is enabled; otherwise nothing happens.
	 */
	private void restartColetaService() {
		if (utils.isAccessFineLocationPermissionGranted() && app.getUserPrefs().hasLocationModule().get()) {
		    stopService(new Intent(getApplicationContext(),
		            ColetaService_.class));
		    
		    if (android.os.Build.VERSION.SDK_INT >= 26){
		    	startForegroundService(new Intent(getApplicationContext(),
			            ColetaService_.class));
		    }else{
		    	startService(new Intent(getApplicationContext(),
			            ColetaService_.class));
		    }
		    
		    ColetaService.isRunning = true;
		}
		
	}


	@SuppressLint("NewApi")
	protected void startServices() {
		// Collection starts only with fine-location permission and the location module, but the
		// two repeating alarms below are set either way.
		if (utils.isAccessFineLocationPermissionGranted() && app.getUserPrefs().hasLocationModule().get()){
			ColetaService.shouldStopService = false;
			if(android.os.Build.VERSION.SDK_INT >= 26){
				startForegroundService(new Intent(getApplicationContext(),
			            ColetaService_.class));
			}else{
				startService(new Intent(getApplicationContext(),
			            ColetaService_.class));
			}
			ColetaService.isRunning = true;

		}
		
		final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		// Both preferences hold seconds; for example, an unset tempoEnvioSistema gives 100 s, so
		// sync alarms are about 100000 ms apart.
		final long localDatasyncInterval = TimeUnit.SECONDS.toMillis(app.getUserPrefs().tempoEnvioSistema().getOr(DATA_SYNC_INTERVAL));
		final long locationSendInterval = TimeUnit.SECONDS.toMillis(app.getUserPrefs().tempoEnvioColeta().get());
		
		app.isPushNotificationEnabled();
		
		// Alarmes repetidos que acordam o aparelho para enviar a localizacao e sincronizar os dados
		final Calendar calendar = Calendar.getInstance(); 
		final Intent sendInfoLocationAlarm = new Intent(getApplicationContext(), SendInfoLocationAlarm_.class);
		// The interval extras are passed in seconds, not milliseconds, falling back to 120 s for
		// location and to DATA_SYNC_INTERVAL for sync.
		final long locationDefaultInterval = app.getUserPrefs().tempoEnvioColeta().getOr(Integer.valueOf(120));
		sendInfoLocationAlarm.putExtra("interval", locationDefaultInterval);
		// An alarm set with a PendingIntent equal to an earlier one replaces it, so repeated
		// starts keep one repeating alarm per receiver rather than stacking them.
		final PendingIntent pendingSendInfoLocationAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, sendInfoLocationAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
		// The first firing is now, so location is sent at once and then about every
		// locationSendInterval ms.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), locationSendInterval, pendingSendInfoLocationAlarmIntent);
		
		final long datasyncDefaultInterval = app.getUserPrefs().tempoEnvioSistema().getOr(DATA_SYNC_INTERVAL);
		final Intent datasyncAlarmIntent = new Intent(getApplicationContext(), DataSyncAlarm_.class);
		datasyncAlarmIntent.putExtra("interval", datasyncDefaultInterval);
		final PendingIntent pendingDatasyncAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, datasyncAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), localDatasyncInterval, pendingDatasyncAlarmIntent);
		app.setIsWorkingTime(true);
		sendBroadcast();
		
		
	}
	
	private static boolean isRunning;

	/**
	 * Stops ColetaService and cancels both repeating alarms; what happens to the worktime alarms
	 * depends on isRunning.
	 */
	protected void stopServices() {
		ColetaService.shouldStopService = true;
		stopService(new Intent(getApplicationContext(), ColetaService_.class));
		ColetaService.isRunning = false;

		// Cancela o alarme de sincronizacao de dados
		final AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// The rebuilt intent has the same receiver class and request code as in startServices, so
		// cancel matches that alarm even though the extras differ.
		final Intent datasyncAlarmIntent = new Intent(getApplicationContext(), DataSyncAlarm_.class);
		final PendingIntent pendingDatasyncAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, datasyncAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingDatasyncAlarmIntent);
		
		// Cancela o alarme de envio de informacoes de local
		final Intent locationAlarmIntent = new Intent(getApplicationContext(), SendInfoLocationAlarm_.class);
		final PendingIntent pendingLocationAlarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, locationAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingLocationAlarmIntent);

		// While the service is alive, the next queued period is scheduled; after onDestroy has
		// cleared the flag, both worktime alarms are cancelled instead.
		if(isRunning){
			scheduleNextEscalaTrabalho ();
		}else{
			
			Intent alarmIntentStartWorktime = new Intent(getApplicationContext(), DataSyncControllerStartAlarm.class);
			PendingIntent pendingAlarmStartWorktime = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntentStartWorktime, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pendingAlarmStartWorktime);
			
			Intent alarmIntentStopWorktime = new Intent(getApplicationContext(), DataSyncControllerStopAlarm.class);
			PendingIntent pendingAlarmStopWorktime = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntentStopWorktime, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pendingAlarmStopWorktime);
		}
		// On first access the working state is left unchanged and no broadcast is sent.
		if(!app.isFirstAccess()){
			app.setIsWorkingTime(false);
			sendBroadcast();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before stopServices so that it cancels the worktime alarms rather than
		// scheduling new ones.
		isRunning = false;
		stopServices();	
	}

	/**
	 * Builds workTimeQueue from the sorted schedule and exception lists, dropping periods that
	 * have already ended and trimming each remaining one around the first exception that overlaps
	 * it.
	 */
	protected void loadEscalasTrabalho() {
		final List<PeriodoDTO> workTimeList = VGEUtils.getUtils().convertFromEscalaTrabalhoToPeriodoDTO(app.getEscalasTrabalho());
		final List<PeriodoDTO> exceptionsList = VGEUtils.getUtils().convertFromExcecaoEscalaTrabalhoToPeriodoDTO(app.getExcecoesEscalaTrabalho());
		workTimeQueue = new LinkedList<PeriodoDTO>();
		Collections.sort(workTimeList);
		Collections.sort(exceptionsList);
		
		final Calendar now = Calendar.getInstance();
		List<PeriodoDTO> currentWeekWorktimes;
		int i = 0;
		// Procura o primeiro periodo que ainda nao terminou
		for (i = 0; i < workTimeList.size() && !(workTimeList.get(i).termino.after(now)); i++){
		}
		// When every period has ended, the whole list is passed to updateToNextWeek and then used
		// in full.
		if (i == workTimeList.size()){
			i = -1;
		}
		if (i != -1){
			// The subList view starts at the first unfinished period, which may already have
			// begun.
			currentWeekWorktimes = workTimeList.subList(i, workTimeList.size());
		}else{
			VGEUtils.getUtils().updateToNextWeek(workTimeList);
			currentWeekWorktimes = workTimeList;
		}
		int count = 0;
		do{
		for (i= 0;i < currentWeekWorktimes.size(); i++){
			final PeriodoDTO workTimeT = currentWeekWorktimes.get(i);
			PeriodoDTO exception = null;
			// status keeps the last compare result, but it is read only when an exception was
			// found, and then it belongs to that exception.
			int status = 0;
			for (PeriodoDTO exceptionT : exceptionsList) {
				status = PeriodoDTO.compare(exceptionT, workTimeT);
				// Exceptions wholly before or after the period are passed over, so the first one
				// that overlaps it is taken for this period.
				if (status != PeriodoDTO.P1_PREVIOUS_P2 && status != PeriodoDTO.P1_AFTER_P2){
					exception = exceptionT;
					break;
				}
			}
			
			
			// P2_CONTAINS_P1 splits the period into two pieces around the exception,
			// P1_INTERSECT_P2_BEFORE keeps only the part after the exception ends,
			// P1_INTERSECT_P2_AFTER only the part before it starts, and any other matched status
			// queues nothing, dropping the period.
			if(exception != null){
				// For example, a period of 08:00–18:00 with an exception of 12:00–13:00 queues
				// 08:00–12:00 and 13:00–18:00.
				if (status == PeriodoDTO.P2_CONTAINS_P1){
					final PeriodoDTO pReduzido1 = new PeriodoDTO();
					final PeriodoDTO pReduzido2 = new PeriodoDTO();
					pReduzido1.inicio = workTimeT.inicio;
					pReduzido1.termino = exception.inicio;
					pReduzido2.inicio = exception.termino;
					pReduzido2.termino = workTimeT.termino;
					workTimeQueue.add(pReduzido1);
					workTimeQueue.add(pReduzido2);
				}else if (status == PeriodoDTO.P1_INTERSECT_P2_BEFORE){
					final PeriodoDTO pReduzido1 = new PeriodoDTO();
					pReduzido1.inicio = exception.termino;
					pReduzido1.termino = workTimeT.termino;
					workTimeQueue.add(pReduzido1);
				}else if (status == PeriodoDTO.P1_INTERSECT_P2_AFTER){
					final PeriodoDTO pReduzido1 = new PeriodoDTO();
					pReduzido1.inicio = workTimeT.inicio;
					pReduzido1.termino = exception.inicio;
					workTimeQueue.add(pReduzido1);
				}
			}else{
				
				workTimeQueue.add(workTimeT);
			}
		}
		// If exceptions dropped every period, the list is passed to updateToNextWeek and processed
		// again.
		if(workTimeQueue.isEmpty()){
			if (count < 2){
				VGEUtils.getUtils().updateToNextWeek(workTimeList);
				currentWeekWorktimes = workTimeList;
				count++;
			}
		}
		}while(workTimeQueue.isEmpty() && count < 2);
	}

	/**
	 * Takes the head of the queue, reloading the queue first if it is null or empty, and sets the
	 * start and end alarms; does nothing if the queue stays empty.
	 */
	protected void scheduleNextEscalaTrabalho() {
		if(workTimeQueue == null || workTimeQueue.isEmpty()){
			loadEscalasTrabalho();
		}
		if (workTimeQueue.size() > 0){
			// Agenda o proximo horario de trabalho
			workTime = workTimeQueue.remove();
			final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			
			Intent alarmIntentStartWorktime = new Intent(getApplicationContext(), DataSyncControllerStartAlarm.class);
			PendingIntent pendingAlarmStartWorktime = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntentStartWorktime, PendingIntent.FLAG_CANCEL_CURRENT);
			
			Intent alarmIntentStopWorktime = new Intent(getApplicationContext(), DataSyncControllerStopAlarm.class);
			PendingIntent pendingAlarmStopWorktime = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntentStopWorktime, PendingIntent.FLAG_CANCEL_CURRENT);

			
			final Calendar now = Calendar.getInstance();
			//Define que o sistema deve ser iniciado
			if (workTime.inicio.before(now)) {
				startServices();
			} 
			else
			{
				// Request code 0 for this receiver means each call replaces any earlier start
				// alarm, so only one start alarm is pending at a time.
				alarmManager.set(AlarmManager.RTC_WAKEUP, workTime.inicio.getTimeInMillis(), pendingAlarmStartWorktime);
				sendBroadcast();
			}
			
			//Define que o sistema deve ser parado
			alarmManager.set(AlarmManager.RTC_WAKEUP, workTime.termino.getTimeInMillis(), pendingAlarmStopWorktime);
		}
	}
	
	/**
	 * Parameterless helper that sends ACTION_WORKTIME_CHANGED with the default category through
	 * the inherited sendBroadcast(Intent).
	 */
	private void sendBroadcast(){
		Intent updateInfoWorktimeIntent = new Intent();
        updateInfoWorktimeIntent.setAction(ACTION_WORKTIME_CHANGED);
        updateInfoWorktimeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(updateInfoWorktimeIntent);
	}
	
	/**
	 * Reports the static flag that an accepted onStartCommand sets and onDestroy clears.
	 */
	public static boolean isRunning(){
		return isRunning;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// When the app's task is removed and background work is not allowed, the service stops
		// itself.
		if(! app.isAbleToExecuteServicesInBackground()){
			stopSelf();
			stopForeground(true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only ever started.
		return null;
	}
}
