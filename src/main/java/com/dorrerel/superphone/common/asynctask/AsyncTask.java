/*
 * Runs doInBackground on a shared daemon thread pool inside a FutureTask. finish, guarded by the
 * finished flag, posts at most one final callback to the main looper: onPostExecute or
 * onCancelled. Each instance may call execute only once. cancel sets the cancelled flag, which
 * turns the final callback into onCancelled and drops later progress. A task cancelled before it
 * runs still reaches finish through done().
 */
package com.dorrerel.superphone.common.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务: doInBackground 在后台线程执行, onPreExecute 在启动它的线程执行,
 * onProgressUpdate/onPostExecute/onCancelled 回到主线程执行.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * A cached pool creates threads only as needed and reuses idle ones; daemon threads don't keep
	 * the process from exiting.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Bound to the main looper, so callbacks land on the UI thread whichever thread called
	 * execute.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled = false;

	private volatile boolean started = false;

	/**
	 * Set by the first finish call; later calls, from call's finally or from done after a cancel,
	 * return without posting.
	 */
	private final AtomicBoolean finished = new AtomicBoolean();

	private FutureTask<Result> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	/**
	 * 启动任务, 每个实例只能启动一次
	 */
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		// A second execute on the same instance throws instead of running doInBackground again.
		if (started) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		started = true;
		onPreExecute();
		FutureTask<Result> task = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (RuntimeException e) {
					// An exception marks the task cancelled, so the main thread gets onCancelled
					// instead of onPostExecute(null); the exception then reaches done as an
					// ExecutionException.
					cancelled = true;
					throw e;
				} finally {
					// finally runs on success, on exception and on interrupt, so once call has
					// started a final callback is always posted.
					finish(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				try {
					get();
				} catch (ExecutionException e) {
					// The cause is rethrown on the pool thread after onCancelled has already been
					// posted.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				} catch (InterruptedException e) {
				} catch (CancellationException e) {
					// 未运行就被取消时也要回调 onCancelled
					finish(null);
				}
			}
		};
		// The lock makes the assigned future visible to cancel on other threads.
		synchronized (this) {
			future = task;
		}
		EXECUTOR.execute(task);
		return this;
	}

	public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return execute(params);
	}

	public final AsyncTask<Params, Progress, Result> startTask(Params... params) {
		return execute(params);
	}

	/**
	 * 取消任务; 取消后不再调用 onPostExecute, 而是在主线程调用 onCancelled
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		synchronized (this) {
			if (future != null) {
				return future.cancel(mayInterruptIfRunning);
			}
		}
		// A cancel before execute only sets the flag: a later execute still runs doInBackground,
		// but the final callback is onCancelled.
		return true;
	}

	public final boolean cancelTask(boolean mayInterruptIfRunning) {
		return cancel(mayInterruptIfRunning);
	}

	/**
	 * 在后台线程中调用, 进度在主线程交给 onProgressUpdate
	 */
	public final void publishProgress(final Progress... values) {
		// Checked twice, here to skip posting and again on the main thread, because cancel may
		// arrive between the post and the run.
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}

	private void finish(final Result result) {
		if (finished.getAndSet(true)) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					onCancelled();
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
