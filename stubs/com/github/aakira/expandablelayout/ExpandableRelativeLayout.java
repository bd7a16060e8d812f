// Stand-in for expandable-layout's ExpandableRelativeLayout (not served by the registries here): a
// RelativeLayout shown when expanded and gone when collapsed, without animation; toggle() reports
// to the listener in the order the callbacks are named.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private boolean expanded = true;
    private ExpandableLayoutListener listener;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        boolean open = !expanded;
        if (listener != null) {
            listener.onAnimationStart();
            if (open) listener.onPreOpen(); else listener.onPreClose();
        }
        setExpanded(open);
        if (listener != null) {
            if (open) listener.onOpened(); else listener.onClosed();
            listener.onAnimationEnd();
        }
    }
}
