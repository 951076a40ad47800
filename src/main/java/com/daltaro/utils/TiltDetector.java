/*
 * While enabled, listens to the rotation vector sensor and reports whether the device is upright,
 * based on roll. Readings are remapped for a device held upright, readings steeper than 60 degrees
 * of pitch are skipped, and hysteresis reports false past 60 degrees of roll and true under 30.
 * setEnabled registers or unregisters the listener only when the state changes.
 */
package com.daltaro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TiltDetector {
    private TiltCallback callback;

    private Context context;

    private SensorManager sensorManager;
    private Sensor rotationSensor;

    private RotationListener rotationListener;

    private boolean tracking = false;

    public TiltDetector(TiltCallback callback, Context context) {
        this.callback = callback;
        // The application context is kept, so this object does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Repeated calls with the same value do nothing, because tracking records the current state.
     */
    public void setEnabled(boolean enabled) {
        if (enabled && !tracking) {
            register();
            tracking = true;
        } else if (!enabled && tracking) {
            unregister();
            tracking = false;
        }
    }

    private void register() {
        try{
            // The sensor manager, sensor and listener are created once and reused on each later
            // enable. An exception is printed, and registration is then skipped.
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                rotationListener = new RotationListener();
            }

            sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }
    }

    public interface TiltCallback {
        void onTiltChanged(boolean upright);
    }

    private class RotationListener implements SensorEventListener {
        /**
         * Holds the last value given to the callback, null before the first, so the first reading
         * outside the band always reports.
         */
        private Boolean wasTilted = null;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == rotationSensor) {
                // Only the first four components (x, y, z and the scalar part) are passed on when
                // the sensor delivers more.
                if (event.values.length > 4) {
                    float[] truncatedRotationVector = new float[4];
                    System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
                    computeTilt(truncatedRotationVector);
                } else {
                    computeTilt(event.values);
                }
            }
        }

        private void computeTilt(float[] rotationVector) {
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);

            float[] remappedR = new float[9];
            // Swapping the Y and Z axes measures the angles for a device held upright rather than
            // lying flat.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedR);

            float[] orientations = new float[3];
            SensorManager.getOrientation(remappedR, orientations);

            // orientations holds radians: index 1 is pitch and index 2 is roll. 1.0471972 is 60
            // degrees.
            if (Math.abs(orientations[1]) > 1.0471972F) {
                // Pitch is steeper than 60 degrees; ignore this reading
                return;
            }

            // For example, 1.2 rad becomes about 68.8 degrees, which is past 60, so false is
            // reported.
            float roll = orientations[2] * 57.2958F; // Convert to degrees

            // Between 30 and 60 degrees neither branch runs, and the last state stays. Each state
            // is reported only when it changes.
            if ((wasTilted == null || wasTilted) && (Math.abs(roll) > 60)) {
                // Roll is past 60 degrees
                wasTilted = false;

                if (callback != null) {
                    callback.onTiltChanged(false);
                }
            } else if ((wasTilted == null || !wasTilted) && (Math.abs(roll) < 30)) {
                // Roll is back within 30 degrees
                wasTilted = true;

                if (callback != null) {
                    callback.onTiltChanged(true);
                }
            }
        }
    }
}
