package com.app.revenda.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView measured at the full height of its rows, so the screen's ScrollView scrolls it.
 */
class ExpandableHeightGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
