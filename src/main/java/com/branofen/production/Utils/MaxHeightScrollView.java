/*
 * ScrollView subclass whose four constructors pass their arguments unchanged to the matching
 * ScrollView constructors, so it measures and scrolls exactly like ScrollView; the four-argument
 * form needs API level 21.
 */
package com.branofen.production.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {

        super(context);

    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

        super(context, attrs, defStyle, defStyleRes);

    }



}
