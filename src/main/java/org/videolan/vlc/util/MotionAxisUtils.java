package org.videolan.vlc.util;

import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Joystick axis helper.
 */
public final class MotionAxisUtils {
    private MotionAxisUtils() {
    }

    /**
     * The axis value of the event, or 0 inside the device's flat (dead) zone or when the device
     * has no such axis.
     */
    public static float getCenteredAxis(MotionEvent event, InputDevice device, int axis) {
        final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
        if (range != null) {
            final float value = event.getAxisValue(axis);
            if (Math.abs(value) > range.getFlat()) {
                return value;
            }
        }
        return 0;
    }
}
