/*
 * Scheduled job that only logs. Returning false from onStartJob marks the job finished with no
 * background work pending. Returning false from onStopJob asks for no reschedule.
 */
package prisanor.mm.mobilesurvey.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class FCMJobService extends JobService {
    private static final String TAG = "MyJobService";
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
