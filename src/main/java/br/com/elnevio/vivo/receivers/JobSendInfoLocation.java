package br.com.elnevio.vivo.receivers;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.service.EnvioColetaService_;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EService;

@EService
public class JobSendInfoLocation extends JobService {

    @App
    AppManager app;

    final String TAG = "Starting Service... ";

    public JobSendInfoLocation() {

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        //here the work is still on the main thread, you need to use thread (maybe asynctask)
        try {
            if (app.getUserPrefs().hasLocationModule().get()) {
                Intent syncServiceTask = new Intent(getApplicationContext(), EnvioColetaService_.class);
                syncServiceTask.putExtra("fromAlarm", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(syncServiceTask);
                } else {
                    startService(syncServiceTask);
                }
                Log.w(TAG, " EnvioColetaService");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Failed to start the location send service", ex);
        }
        // true keeps the job counted as running until jobFinished is called or the system stops
        // it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }


}
