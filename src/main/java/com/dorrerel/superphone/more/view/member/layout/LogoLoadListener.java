package com.dorrerel.superphone.more.view.member.layout;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.d.a_2;

/**
 * Only the bitmap-delivering callback acts. The others do nothing, so a failed load leaves
 * logoView's current image.
 */
class LogoLoadListener
        implements a_2 {
    final PriviligeLayout
            owner;

    LogoLoadListener(PriviligeLayout owner) {
        this.owner = owner;
    }

    @Override
    public void a(String uri, View view) {
        
    }

    @Override
    public void a(String uri, View view, FailReason reason) {
        
    }

    @Override
    public void a(String uri, View view, Bitmap bitmap) {
        // Writes to the owner's logoView, not to the view argument.
        owner.logoView.setImageBitmap(bitmap);
    }
    
    @Override
    public void b(String uri, View view) {
        
    }
}
