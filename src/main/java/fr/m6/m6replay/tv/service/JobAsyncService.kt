/*
 * Runs a scheduled job on an AsyncTask: onStartJob launches work that calls onHandleWork in the
 * background, and on completion clears the stored task and calls jobFinished, asking for a
 * reschedule when onHandleWork returned false.
 */
package fr.m6.m6replay.tv.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.AsyncTask

abstract class JobAsyncService : JobService() {
    private var task: AsyncWork? = null

    override fun onStartJob(params: JobParameters): Boolean {
        val task = object : AsyncWork() {
            override fun onPostExecute(success: Boolean) {
                super.onPostExecute(success)
                this@JobAsyncService.task = null
                this@JobAsyncService.jobFinished(params, !success)
            }
        }
        task.execute()
        this.task = task

        // True keeps the job running until jobFinished is called.
        return true
    }

    override fun onStopJob(parameters: JobParameters): Boolean {
        task?.cancel(true)

        return true
    }

    abstract fun onHandleWork(): Boolean

    open inner class AsyncWork : AsyncTask<Unit, Unit, Boolean>() {
        override fun doInBackground(vararg params: Unit): Boolean {
            return onHandleWork()
        }
    }
}
