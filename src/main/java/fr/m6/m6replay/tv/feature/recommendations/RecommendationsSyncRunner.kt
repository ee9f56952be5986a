/*
 * Schedules the recommendation sync work with the platform JobScheduler: a one-off job and an
 * hourly job each for the default channel and for Watch Next. Each job has its own fixed id, and
 * scheduling first cancels any job already under that id, so calling again replaces jobs rather
 * than stacking them.
 */
package fr.m6.m6replay.tv.feature.recommendations

import android.app.Service
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

import com.sollevia.common.util.DebugLog

class RecommendationsSyncRunner {
    companion object {
        /**
         * The four ids are distinct, so a one-shot job never cancels or replaces its periodic
         * partner.
         */
        private const val JOB_ID_WATCH_NEXT_UNIQUE = 1
        private const val JOB_ID_WATCH_NEXT_PERIODIC = 2
        private const val JOB_ID_DEFAULT_CHANNEL_UNIQUE = 3
        private const val JOB_ID_CHANNEL_PERIODIC = 4
    }

    fun scheduleSyncing(context: Context) {
        syncDefaultChannel(context, oneShot = true)
        syncWatchNext(context, oneShot = true)

        syncDefaultChannel(context, oneShot = false)
        syncWatchNext(context, oneShot = false)
    }

    fun syncDefaultChannel(context: Context, oneShot: Boolean = true) {
        // 3600 seconds gives a period of 3,600,000 ms, one hour; null leaves the job non-periodic.
        val intervalSeconds = if (oneShot) null else 3600
        val jobId = if (oneShot) JOB_ID_DEFAULT_CHANNEL_UNIQUE else JOB_ID_CHANNEL_PERIODIC
        scheduleService(context, DefaultChannelJobService::class.java, jobId, intervalSeconds)
    }

    fun syncWatchNext(context: Context, oneShot: Boolean = true) {
        val intervalSeconds = if (oneShot) null else 3600
        val jobId = if (oneShot) JOB_ID_WATCH_NEXT_UNIQUE else JOB_ID_WATCH_NEXT_PERIODIC
        scheduleService(context, WatchNextSyncJobService::class.java, jobId, intervalSeconds)
    }

    private fun <T: Service> scheduleService(context: Context, service: Class<T>, jobId: Int, intervalSeconds: Int?) {
        DebugLog.i("${javaClass.simpleName} is about to schedule job ${service.simpleName} and give it id $jobId")
        val serviceComponent = ComponentName(context, service)
        val builder = JobInfo.Builder(jobId, serviceComponent)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        intervalSeconds?.let {
            builder.setPeriodic(intervalSeconds * 1000L)
        }
        val tm = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancelling first drops a pending job with the same id before the new one is scheduled.
        tm.cancel(jobId)
        val result = tm.schedule(builder.build())
        if (result == JobScheduler.RESULT_SUCCESS) {
            DebugLog.i("Service scheduled successfully")
        } else {
            DebugLog.e("Scheduling of a service has failed")
        }
    }
}
