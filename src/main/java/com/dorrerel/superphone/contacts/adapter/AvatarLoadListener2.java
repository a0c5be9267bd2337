/*
 * Acts only when the image loader finishes an avatar for one contact row, and then draws it as a
 * rounded drawable into that row's image view. getView sets the view's tag to the row's current
 * position before it starts the load. The listener compares that tag with the position it was
 * built for, so a result that arrives after the view was recycled to another row is dropped. The
 * cancel, fail and start callbacks do nothing, so a failed load leaves the blank image that
 * getView set.
 */
package com.dorrerel.superphone.contacts.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class AvatarLoadListener2 implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

  final ContactListAdapter2 adapter;

  private int position;
  
  private ImageView imageView;

  public AvatarLoadListener2(ContactListAdapter2 listAdapter, int pos, ImageView iv) {
  	adapter = listAdapter;
  	position = pos;
  	imageView = iv;
  }
  

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

  }
  
  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      
      // Only set the image if the view still belongs to this position
      Integer tag = (Integer) imageView.getTag();
      
      // Example: a view created for position 3 and later rebound to position 17 carries tag 17, so
      // the bitmap loaded for position 3 is not shown.
      if (tag == position) {
    	  
    	  // Wraps the bitmap with corner radius 8 and margin 0.
    	  com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable rcd = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable(loadedImage, 8, 0);
    	  imageView.setImageDrawable(rcd);
    	  

      }
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {

  }

}
