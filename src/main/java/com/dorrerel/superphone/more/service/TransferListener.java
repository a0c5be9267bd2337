/*
 * Callbacks the service's relay tasks invoke to report transfer progress and outcome.
 */
package com.dorrerel.superphone.more.service;

public interface TransferListener {

	public void onStart();

	public void onProgress(int i);

	public void onFinish(int action, Object object);

	public void onError(int error);

}
