/*
 * Text view whose three constructors each load a typeface from the asset path stored in the string
 * resource Regular1 and set it, giving XML-inflated and code-built instances one font. The asset
 * is read again for every instance; a path absent from the assets makes createFromAsset throw
 * while the view is constructed.
 */
package com.garlato.birthdaysongmaker.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlato.birthdaysongmaker.R;

public class TextViewAvenirNextLTProDemi11 extends AppCompatTextView {

    public TextViewAvenirNextLTProDemi11(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular1));
        setTypeface(myTypeface);
    }

    public TextViewAvenirNextLTProDemi11(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular1));
        setTypeface(myTypeface);
    }

    public TextViewAvenirNextLTProDemi11(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular1));
        setTypeface(myTypeface);
    }
}
