/*
 * Stand-in for SlideManager of the d.lib slidelayout library (1.0.x API), which is not served: remembers the row
 * that is open so that touching another row closes it first, leaving at most one row open.
 */
package com.d.lib.slidelayout;

public class SlideManager {

    private SlideLayout openLayout;

    public void onChange(SlideLayout layout, boolean open) {
        if (open) {
            openLayout = layout;
        } else if (openLayout == layout) {
            openLayout = null;
        }
    }

    /**
     * Closes the open row if it is not the given one; answers whether it closed one.
     */
    public boolean closeAll(SlideLayout layout) {
        if (openLayout == null || openLayout == layout) {
            return false;
        }
        SlideLayout other = openLayout;
        openLayout = null;
        if (!other.isOpen()) {
            return false;
        }
        other.close();
        return true;
    }
}
