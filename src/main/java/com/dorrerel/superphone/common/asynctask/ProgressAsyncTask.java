/*
 * Forwards each main-thread stage of AsyncTask to one AsyncTaskBase, while subclasses still supply
 * doInBackground.
 */
package com.dorrerel.superphone.common.asynctask;

/**
 * 把开始、进度、结果和取消交给 setCallback 设置的 AsyncTaskBase 的异步任务.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private AsyncTaskBase<Progress, Result> callback;

	public void setCallback(AsyncTaskBase<Progress, Result> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// With no callback set, each stage does nothing. Call setCallback before execute, because
		// execute calls onPreExecute at once.
		if (callback != null) {
			callback.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		if (callback != null) {
			callback.onProgressUpdate(values);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (callback != null) {
			callback.onPostExecute(result);
		}
	}

	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onCancelled();
		}
	}
}
