/*
 * Empty hooks: a subclass overrides only the stages it needs, and the rest do nothing.
 */
package com.dorrerel.superphone.common.asynctask;

/**
 * ProgressAsyncTask 的回调: 任务在主线程的各个阶段转交到这里.
 */
public abstract class AsyncTaskBase<Progress, Result> {

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}
}
