/*
 * Text view that swaps its typeface for a font loaded from the app's assets each time it is
 * constructed from XML.
 */
package il.co.lorveto.sport5radio;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font, assets/fonts/SouthLight.ttf.
 */
public class FontableTextView extends AppCompatTextView {

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is read from the asset for every view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SouthLight.ttf"));
    }
}
