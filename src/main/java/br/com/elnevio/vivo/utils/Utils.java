package br.com.elnevio.vivo.utils;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.elnevio.vivo.receivers.JobDataSyncService_;
import br.com.elnevio.vivo.receivers.JobSendInfoLocation_;

import java.util.concurrent.TimeUnit;

public class Utils {

    private static final int JOB_DATA_SYNC = 1;
    private static final int JOB_SEND_INFO_LOCATION = 2;

    /**
     * Runs the sync job within interval seconds. A job still pending under the same id is
     * replaced.
     */
    public static void scheduleJob(Context context, long interval) {
        schedule(context, JOB_DATA_SYNC, JobDataSyncService_.class, interval);
    }

    /**
     * Runs the location-sending job within interval seconds, under its own id.
     */
    public static void scheduleJobColeta(Context context, long interval) {
        schedule(context, JOB_SEND_INFO_LOCATION, JobSendInfoLocation_.class, interval);
    }

    private static void schedule(Context context, int jobId, Class<?> service, long interval) {
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, service))
                .setOverrideDeadline(TimeUnit.SECONDS.toMillis(interval))
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(job);
    }

    /**
     * True when every permission is granted. Otherwise asks for them, and the answer comes to the
     * activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
