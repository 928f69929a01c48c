package com.firebase.jobdispatcher;

/**
 * Stand-in for the Firebase job dispatcher's description of a scheduled job.
 */
public interface JobParameters {
}
