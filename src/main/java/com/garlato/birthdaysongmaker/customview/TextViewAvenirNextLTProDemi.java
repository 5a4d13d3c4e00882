/*
 * Text view whose three constructors each load a typeface from the app's assets, at the path held
 * in the string resource Regular, and apply it, so views from XML or code get the same font. The
 * font file is read anew for every instance, and a path not present in the assets throws from
 * createFromAsset.
 */
package com.garlato.birthdaysongmaker.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlato.birthdaysongmaker.R;

public class TextViewAvenirNextLTProDemi extends AppCompatTextView {

    public TextViewAvenirNextLTProDemi(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }

    public TextViewAvenirNextLTProDemi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }

    public TextViewAvenirNextLTProDemi(Context context) {
        super(context);
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.Regular));
        setTypeface(myTypeface);
    }
}
