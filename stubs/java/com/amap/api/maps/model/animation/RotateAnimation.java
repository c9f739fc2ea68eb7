/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.animation.RotateAnimation: turns a marker's icon from one angle
 * to another (degrees) around its anchor; the pivot arguments are accepted as the SDK's are, the icon turns about
 * its anchor point.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class RotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;

    public RotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float pivotZ) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }

    @Override
    void apply(Marker marker, float fraction) {
        marker.setRotateAngle(fromDegrees + (toDegrees - fromDegrees) * fraction);
    }
}
