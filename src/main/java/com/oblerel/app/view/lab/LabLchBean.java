/*
 * Plain value holder with getters only.
 */
package com.oblerel.app.view.lab;

/**
 * One point of the Lab/LCh charts: its coordinate ({a, b}, or {0, L} on the L column) and whether
 * it lies outside the tolerance, which draws it red.
 */
public class LabLchBean {
    private float[] coordinate;
    private boolean red;

    public LabLchBean(float[] coordinate, boolean red) {
        // The array is stored, not copied, so later writes to it move the point.
        this.coordinate = coordinate;
        this.red = red;
    }

    public float[] getCoordinate() {
        return coordinate;
    }

    public boolean isRed() {
        return red;
    }
}
