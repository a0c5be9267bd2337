/*
 * Ticks once per second for VerificationFromSNPActivity. Each run queues the next tick first, so
 * updateCountdown can cancel it with removeCallbacksAndMessages, and then reports the elapsed
 * seconds.
 */
package com.dorrerel.superphone.user.view;

final class SNPCountdownTask
  implements Runnable
{
  final VerificationFromSNPActivity activity;
  private int counter;

  SNPCountdownTask(VerificationFromSNPActivity paramVerificationFromSNPActivity)
  {
    this.activity = paramVerificationFromSNPActivity;
    this.counter = 0;
  }

  @Override
  public void run()
  {
    VerificationFromSNPActivity.handler.postDelayed(this, 1000L);
    VerificationFromSNPActivity.updateCountdown(this.activity, this.counter++);
  }
}
