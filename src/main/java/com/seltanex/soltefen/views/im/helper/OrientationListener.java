/*
 * Turns accelerometer and magnetometer readings into device azimuth, pitch and roll in degrees.
 * Each reading is smoothed by a low-pass filter into gravity or geomagnetic, and each accepted
 * accelerometer event then rebuilds the rotation matrix from both and calls the three hooks.
 * Callers subclass it to override those hooks, call register to start receiving events and
 * unregister to stop.
 */
package com.seltanex.soltefen.views.im.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.seltanex.soltefen.helper.DeviceUtils;

public class OrientationListener implements SensorEventListener {
    /**
     * Weight kept from the previous filtered value; each new reading contributes the remaining
     * 0.2.
     */
    private static final float alpha = 0.8f;

    private final SensorManager sensorManager;

    /**
     * Time of the last accepted accelerometer event; starting at 0 lets the first one through.
     */
    private long lastTime;
    /**
     * gravity and geomagnetic start at zero, so early outputs reflect only part of the real
     * readings until the filter settles over several events.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] values = new float[3];

    /**
     * Protected, so instances come from subclasses that override the hooks.
     */
    protected OrientationListener(Context context) {
        // 获取传感器管理器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register() {
        // A null sensor manager makes both register and unregister do nothing.
        if (sensorManager != null) {
            // 获取地磁传感器和加速度传感器
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Huawei devices get the fastest sampling rate, others the game rate.
            if (DeviceUtils.isHuawei()) {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            } else {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void unregister() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long time = System.currentTimeMillis();
        // Accelerometer events arriving less than 20 ms after the previous one are dropped;
        // magnetometer events are always kept.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (time - lastTime < 20) return;
            lastTime = time;
        }

        //TYPE_MAGNETIC_FIELD  获取环境地磁场传感器的数据
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // alpha 是一个基于时间的低通滤波器的时间片常数, 0.8 是一个常用的值
            geomagnetic[0] = alpha * geomagnetic[0] + (1 - alpha) * event.values[0];
            geomagnetic[1] = alpha * geomagnetic[1] + (1 - alpha) * event.values[1];
            geomagnetic[2] = alpha * geomagnetic[2] + (1 - alpha) * event.values[2];
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // A previous value of 0 and a reading of 9.8 give 0.8 * 0 + 0.2 * 9.8 = 1.96.
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];
            // Output is recomputed only on accepted accelerometer events, so a magnetometer change
            // shows up with the next one.
            getOrientation();
        }
    }

    public void getOrientation() {
        // getRotationMatrix returns false when it cannot build a matrix, for example near free
        // fall; then no hook is called.
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) return;
        SensorManager.getOrientation(rotationMatrix, values);
        // values holds radians in azimuth, pitch, roll order, and each is converted to degrees
        // before its hook.
        onAzimuthChanged((float) Math.toDegrees(values[0]));
        onPitchChanged((float) Math.toDegrees(values[1]));
        onRollChanged((float) Math.toDegrees(values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onAzimuthChanged(float azimuth) {
    }

    public void onPitchChanged(float pitch) {
    }

    public void onRollChanged(float roll) {
    }
}
