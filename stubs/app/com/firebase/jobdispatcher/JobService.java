package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Firebase job dispatcher's JobService, which no registry here serves. The
 * dispatcher calls onStartJob when a scheduled job is due and onStopJob when it is cancelled.
 */
public abstract class JobService extends Service {

	public abstract boolean onStartJob(JobParameters job);

	public abstract boolean onStopJob(JobParameters job);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
