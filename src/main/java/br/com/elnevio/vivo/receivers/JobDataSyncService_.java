package br.com.elnevio.vivo.receivers;

import br.com.elnevio.vivo.AppManager_;

/**
 * The job service the manifest and Utils.scheduleJob* name: it injects app, which JobDataSyncService
 * reads in onStartJob.
 */
public final class JobDataSyncService_ extends JobDataSyncService {

    private void init_() {
        app = AppManager_.getInstance();
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
