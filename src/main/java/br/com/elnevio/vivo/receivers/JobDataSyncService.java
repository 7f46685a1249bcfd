package br.com.elnevio.vivo.receivers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.service.DisplacementSyncService_;
import br.com.elnevio.vivo.service.FormSyncService_;
import br.com.elnevio.vivo.service.MessageSyncService_;
import br.com.elnevio.vivo.service.TaskSyncService_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;

/**
 * Job that starts the sync service of each module enabled in the user prefs, with the starts
 * staggered over time.
 */
@EService
public class JobDataSyncService extends JobService {

    @App
    AppManager app;

    final String TAG = "Starting Service... ";

    public JobDataSyncService() {

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        //here the work is still on the main thread, you need to use thread (maybe asynctask)
        try {
            // Task sync starts at once. Message, form and displacement sync follow at 3, 5 and 7
            // seconds, so the services do not all start together.
            if (app.getUserPrefs().hasTaskModule().get()) {
                Intent syncServiceTask = new Intent(getApplicationContext(), TaskSyncService_.class);

                syncServiceTask.putExtra("fromAlarm", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(syncServiceTask);
                } else {
                    startService(syncServiceTask);
                }
                Log.w(TAG, "TaskSyncService");
            }


            if (app.getUserPrefs().hasMessageModule().get()) {
                // onStartJob runs on the main thread, so this Handler posts to the main looper.
                // The runnable runs after onStartJob has returned.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent syncServiceMessage = new Intent(getApplicationContext(), MessageSyncService_.class);
                        syncServiceMessage.putExtra("fromAlarm", true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(syncServiceMessage);
                        } else {
                            startService(syncServiceMessage);
                        }
                        Log.w(TAG, "MessageSyncService");
                    }
                }, 3000);
            }

            if (app.getUserPrefs().hasFormModule().get()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent syncServiceForm = new Intent(getApplicationContext(), FormSyncService_.class);
                        syncServiceForm.putExtra("fromAlarm", true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(syncServiceForm);
                        } else {
                            startService(syncServiceForm);
                        }
                        Log.w(TAG, "FormSyncService");
                    }
                }, 5000);
            }

            if (app.getUserPrefs().hasDisplacementModule().get()) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent syncServiceDisplacement = new Intent(getApplicationContext(), DisplacementSyncService_.class);
                        // Unlike the other three services, displacement sync is started without
                        // the fromAlarm extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(syncServiceDisplacement);
                        } else {
                            startService(syncServiceDisplacement);
                        }
                        Log.w(TAG, "DisplacementSyncService");
                    }
                }, 7000);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed to start sync services", ex);
        }
        // false tells the scheduler the work is already done. The delayed starts posted above are
        // not part of the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }


}
