/*
 * Image-loading listener for a PriviligeLayout: when the logo download completes, it puts the
 * bitmap into the owner's logoView.
 */
package com.dorrerel.superphone.more.view.member.layout;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class LogoLoadListener
        implements ImageLoadingListener {
    final PriviligeLayout
            owner;

    LogoLoadListener(PriviligeLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        
    }

    /**
     * Start, failure and cancellation are ignored, so on those paths logoView keeps whatever image
     * it was already showing.
     */
    @Override
    public void onLoadingFailed(String uri, View view, FailReason reason) {
        
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
        owner.logoView.setImageBitmap(bitmap);
    }
    
    @Override
    public void onLoadingCancelled(String uri, View view) {
        
    }
}
