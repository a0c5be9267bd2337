/*
 * Ticks once per second for VerificationActivity. It queues its next run before calling
 * updateCountdown with 0, 1, 2…, so a removal of callbacks inside that call stops the loop.
 */
package com.dorrerel.superphone.user.view;

final class VerificationActivityCountdownTask
  implements Runnable
{
  final VerificationActivity activity;
  private int counter;

  VerificationActivityCountdownTask(VerificationActivity paramVerificationActivity)
  {
    this.activity = paramVerificationActivity;
    this.counter = 0;
  }

  @Override
  public void run()
  {
    VerificationActivity.uiHandler.postDelayed(this, 1000L);
    VerificationActivity.updateCountdown(this.activity, this.counter++);
  }
}
