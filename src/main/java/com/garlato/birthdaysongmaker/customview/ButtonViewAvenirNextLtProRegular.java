/*
 * Button that, in each of its three constructors, loads a typeface from the app's assets at the
 * path stored in the string resource Regular and applies it, so XML-inflated and code-built
 * buttons share one font. Each construction reads the asset again, and a path missing from the
 * assets makes createFromAsset throw during construction.
 */
package com.garlato.birthdaysongmaker.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.garlato.birthdaysongmaker.R;

public class ButtonViewAvenirNextLtProRegular extends AppCompatButton {

    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }

    public ButtonViewAvenirNextLtProRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }

    public ButtonViewAvenirNextLtProRegular(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }


}
