package com.dorrerel.superphone.common.crop;

/**
 * One step of an animated zoom: sets the scale reached at this time and posts itself again until
 * the duration is over.
 */
class ZoomRunnable implements Runnable {
    final ImageViewTouchBase view;
    private final float fromScale;
    private final float toScale;
    private final float centerX;
    private final float centerY;
    private final float durationMs;
    private final long startTime;

    ZoomRunnable(ImageViewTouchBase view, float fromScale, float toScale, float centerX, float centerY,
            float durationMs) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.centerX = centerX;
        this.centerY = centerY;
        this.durationMs = durationMs;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
        float fraction = durationMs > 0 ? elapsed / durationMs : 1f;
        view.zoomTo(fromScale + (toScale - fromScale) * fraction, centerX, centerY);
        if (fraction < 1f) {
            view.post(this);
        }
    }
}
