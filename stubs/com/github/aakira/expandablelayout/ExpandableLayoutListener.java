// Stand-in for expandable-layout's ExpandableLayoutListener (not served by the registries here):
// the callbacks ExpandableRelativeLayout reports around opening and closing.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
