package br.com.elnevio.vivo.receivers;

import br.com.elnevio.vivo.AppManager_;

/**
 * The job service the manifest and Utils.scheduleJob* name: it injects app, which JobSendInfoLocation
 * reads in onStartJob.
 */
public final class JobSendInfoLocation_ extends JobSendInfoLocation {

    private void init_() {
        app = AppManager_.getInstance();
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
