// Stand-in for the Amap (AutoNavi) 2D map SDK (com.amap.api.maps2d.model.Circle): a circle on an AMap (plain state).
package com.amap.api.maps2d.model;

import java.util.List;

public class Circle {
    private final List<Object> owner;
    private LatLng center;
    private double radius;
    private int fillColor;

    public Circle(List<Object> owner, CircleOptions options) {
        this.owner = owner;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
