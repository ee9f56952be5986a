/*
 * Runs a tree of tasks on a shared fixed thread pool within one background load and returns a
 * result built by the subclass after every task has finished, failed or been skipped.
 * loadInBackground calls onInitLoading, takes the root from getTask, sizes a countdown latch to
 * the number of tasks in the tree, submits the root and blocks on the latch. Each task computes on
 * a pool thread, hands its result to onFinishedLoading on the handler's thread, then submits its
 * children or counts them down when its result is invalid. Every count-down sends a local progress
 * broadcast, which TaskBroadcastReceiver turns into start and progress callbacks.
 */
package fr.m6.m6replay.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.concurrent.AbortableCountDownLatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ParallelTaskLoader<T> extends AbstractAsyncTaskLoader<T> {
	/**
	 * Twice the processor count, capped at 6: 2 processors give 4 threads, and 3 or more give 6.
	 */
	private static final int PARALLEL_TASKS_COUNT = Math.min(Runtime.getRuntime().availableProcessors() * 2, 6);

	public static final String ACTION_LOADING_PROGRESS = "ACTION_LOADING_PROGRESS";

	public static final String EXTRA_LOADER_ID = "EXTRA_LOADER_ID";
	public static final String EXTRA_TASK_PROGRESS = "EXTRA_TASK_PROGRESS";
	public static final String EXTRA_TASK_COUNT = "EXTRA_TASK_COUNT";

	/**
	 * Static, so tasks from every loader instance share these threads and wait in one queue.
	 */
	private static ThreadPoolExecutor sThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(PARALLEL_TASKS_COUNT);

	private AbortableCountDownLatch mCompletionSignal;
	private int mInitialTaskCount;
	private volatile boolean mIsAborded;
	/**
	 * Bound to the looper of the thread that constructs the loader, which must have one;
	 * onFinishedLoading runs there.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Static, so setLoggable switches logging for all ParallelTaskLoaders at once.
	 */
	private static boolean mIsLoggable;

	public ParallelTaskLoader(Context context) {
		super(context);

		log(String.format(Locale.US, "ParallelTaskLoader number of threads : %d / %d", PARALLEL_TASKS_COUNT, Runtime.getRuntime().availableProcessors()));
	}

	/**
	 * Read once per load, after onInitLoading; every child must already be attached, since the
	 * latch size is computed from the tree here.
	 */
	protected abstract Task<?> getTask();
	protected abstract void onInitLoading();
	protected abstract T getResult();

	public static void setLoggable(boolean isLoggable) {
		mIsLoggable = isLoggable;
	}

	private void log(String message) {
		if (mIsLoggable) {
			DebugLog.d("SOLLEVIA", String.format("%s %s", getClass().getSimpleName(), message));
		}
	}

	private void executeTask(Task<?> task) {
		sThreadPool.execute(task);
	}

	private void executeTask(List<Task<?>> tasks) {
		for (Task<?> task : tasks) {
			executeTask(task);
		}
	}

	@Override
	public final T loadInBackground() {
		mIsAborded = false;

		onInitLoading();

		Task<?> task = getTask();
		// A root with two children, one of which has its own child, gives 1 + 1 + 2 = 4.
		mInitialTaskCount = task.getTasksCount();
		mCompletionSignal = new AbortableCountDownLatch(mInitialTaskCount);

		// Sent before any task runs, with progress 0.
		notifyLoadingProgress();

		long startTime = SystemClock.elapsedRealtime();

		executeTask(task);

		try {
			mCompletionSignal.await();
		} catch (InterruptedException e) {
			// An interrupted wait returns null instead of getResult, and tasks already in the pool
			// keep running.
			e.printStackTrace();
			return null;
		}

		long elapsedTime = SystemClock.elapsedRealtime() - startTime;

		log(String.format(Locale.US, "parallel loader total loading time : %d", elapsedTime));

		T result = getResult();

		return result;
	}

	private void notifyLoadingProgress(int progress) {
		Intent intent = new Intent(ACTION_LOADING_PROGRESS);
		intent.putExtra(EXTRA_LOADER_ID, getId());
		intent.putExtra(EXTRA_TASK_COUNT, mInitialTaskCount);
		intent.putExtra(EXTRA_TASK_PROGRESS, progress);

		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	/**
	 * Progress is the number of tasks counted down so far: 4 tasks with a count of 1 left report
	 * 3. Synchronized so that concurrent tasks send one at a time.
	 */
	private synchronized void notifyLoadingProgress() {
		int progress = mInitialTaskCount - ((int) mCompletionSignal.getCount());
		notifyLoadingProgress(progress);
	}

	public static void registerBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter(ACTION_LOADING_PROGRESS));
	}

	public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver broadcastReceiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Inner class, so each task uses its loader's latch, handler and logging flag.
	 */
	public abstract class Task<D> implements Runnable {
		private List<Task<?>> mChildrenTasks;

		public List<Task<?>> getChildrenTasks() {
			return mChildrenTasks;
		}

		public void addChildTask(Task<?> task) {
			if (mChildrenTasks == null) {
				mChildrenTasks = new ArrayList<Task<?>>();
			}

			mChildrenTasks.add(task);
		}

		@Override
		public final void run() {
			log(String.format("task : %s starting...", getClass().getSimpleName()));

			long startTime = SystemClock.elapsedRealtime();

			final D result;
			try {
				result = onLoadInBackGround();
			} catch (RuntimeException e) {
				e.printStackTrace();
				// This task and all of its descendants are counted down so the latch can reach zero.
				countDown(getTasksCount());
				// Returning here skips the final count-down, so this task is not counted twice.
				return;
			}

			if (!mIsAborded) {

				try {
					// The pool thread waits until onFinishedLoading has run, so children start
					// only after their parent's result has been delivered.
					final CountDownLatch signal = new CountDownLatch(1);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onFinishedLoading(result);
							signal.countDown();
						}
					});

					signal.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				boolean isValidResult = isResultValidToExecuteChildrenTasks(result);

				long elapsedTime = SystemClock.elapsedRealtime() - startTime;
				log(String.format(Locale.US, "task : %s %s loading time : %d", getClass().getSimpleName(), isValidResult? "[OK]" : "[KO]", elapsedTime));

				List<Task<?>> childrenTasks = getChildrenTasks();

				if (childrenTasks != null && childrenTasks.size() > 0) {
					if (isValidResult) {
						executeTask(childrenTasks);
					} else {

						// The skipped subtree is counted down as if finished: two children, one
						// with its own child, count down 3.
						countDown(getChildrenTasksCount());
					}
				}
			}

			// Each task counts itself down last, after its children have been submitted or
			// skipped.
			mCompletionSignal.countDown();
			notifyLoadingProgress();
		}

		/**
		 * Counts down the latch for that many tasks, each reported as progress.
		 */
		private void countDown(int count) {
			for (int i = 0; i < count ; i++) {
				mCompletionSignal.countDown();
				notifyLoadingProgress();
			}
		}

		public abstract D onLoadInBackGround();

		public void onFinishedLoading(D result) {
			// do nothing default implementation
		}

		public abstract boolean isResultValidToExecuteChildrenTasks(D result);

		/**
		 * This task plus all its descendants, found recursively; a task with no children counts 1.
		 */
		private int getTasksCount() {
			return getChildrenTasksCount() + 1;
		}

		private int getChildrenTasksCount() {
			int count = 0;

			List<Task<?>> childrenTasks = getChildrenTasks();

			if(childrenTasks != null) {
				for(Task<?> childrenTask : childrenTasks) {
					count += childrenTask.getTasksCount();
				}
			}

			return count;
		}
	}

	public abstract static class TaskBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			switch(action) {
				case ACTION_LOADING_PROGRESS:
					int loaderId = intent.getIntExtra(EXTRA_LOADER_ID, 0);
					int taskCount = intent.getIntExtra(EXTRA_TASK_COUNT, 0);
					int taskProgress = intent.getIntExtra(EXTRA_TASK_PROGRESS, 0);

					// Progress 0 marks the broadcast sent before any task runs, and a missing
					// extra also reads as 0.
					if(taskProgress == 0) {
						onLoadingStart(loaderId, taskCount);
					} else {
						onLoadingProgress(loaderId, taskProgress, taskCount);
					}

					break;
			}
		}

		protected abstract void onLoadingStart(int loaderId, int taskCount);

		protected abstract void onLoadingProgress(int loaderId, int progress, int taskCount);
	}

	/**
	 * Does no work and lets its children run, so it can group several tasks under one root while
	 * still counting as one task.
	 */
	public class EmptyTask extends Task<Void> {

		@Override
		public Void onLoadInBackGround() {
			return null;
		}

		@Override
		public boolean isResultValidToExecuteChildrenTasks(Void result) {
			// no result, so always valid
			return true;
		}

	}
}
