/*
 * Passes its context and layout attributes straight to ImageView and adds no behaviour of its own.
 */
package aplus.phychimseconde;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ZoomableImageView extends ImageView
{
    public ZoomableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
