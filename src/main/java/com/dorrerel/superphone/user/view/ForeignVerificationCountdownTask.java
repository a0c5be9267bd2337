/*
 * Ticks once per second for VerificationFromSNP4ForeignActivity, passing elapsed seconds 0, 1, 2…
 * to its updateCountdown.
 */
package com.dorrerel.superphone.user.view;

final class ForeignVerificationCountdownTask
  implements Runnable
{
  final VerificationFromSNP4ForeignActivity activity;
  private int counter;

  ForeignVerificationCountdownTask(VerificationFromSNP4ForeignActivity paramVerificationFromSNP4ForeignActivity)
  {
    this.activity = paramVerificationFromSNP4ForeignActivity;
    this.counter = 0;
  }

  @Override
  public void run()
  {
    // The next tick is queued before updating, so a removal of the handler's callbacks inside
    // updateCountdown cancels it.
    VerificationFromSNP4ForeignActivity.uiHandler.postDelayed(this, 1000L);
    VerificationFromSNP4ForeignActivity.updateCountdown(this.activity, this.counter++);
  }
}
