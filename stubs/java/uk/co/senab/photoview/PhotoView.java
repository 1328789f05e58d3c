/*
 * Stand-in for PhotoView's PhotoView: an image view that shows the picture as an ImageView does
 * (fitted and centred unless the layout sets another scale type); no pinch zoom.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
