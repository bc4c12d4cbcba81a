/*
 * Runs once its parent has been laid out, as posted by ChannelListAdapter. It grows the image's
 * hit rectangle by 20 pixels on each side and installs it as the parent's touch delegate, so taps
 * close to the small record icon still reach it.
 */
package tv.evrodor.adapters;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

final class ExpandTouchAreaRunnable implements Runnable {
	
	private ImageView image;
	
	ExpandTouchAreaRunnable(final ChannelListAdapter channelListAdapter, final ImageView image) {
		this.image = image;
	}

	public final void run() {
		Rect r = new Rect();
		image.getHitRect(r); 
		r.top -= 20;
		r.bottom += 20;
		r.left -= 20;
		r.right += 20;
		TouchDelegate td = new TouchDelegate(r , image);

		if (View.class.isInstance(image.getParent())) {
		  ((View) image.getParent()).setTouchDelegate(td);
		}
	}
}
