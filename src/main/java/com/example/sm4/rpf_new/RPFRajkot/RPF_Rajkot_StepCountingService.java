package com.example.sm4.rpf_new.RPFRajkot;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Started by the step receiver on screen on and off. It listens to the step sensors and sends
 * each reading to the dashboard as the broadcast "com.example.stepsensor.mybroadcast", with the
 * extras Counted_Step (steps since boot) and Detected_Step (steps seen by this service).
 */
public class RPF_Rajkot_StepCountingService extends Service implements SensorEventListener {

    SensorManager sensorManager;
    String countedStep = "0";
    int detectedStep = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (counter != null) {
                sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (detector != null) {
                sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            countedStep = String.valueOf((int) event.values[0]);
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            detectedStep++;
        }
        Intent intent = new Intent("com.example.stepsensor.mybroadcast");
        intent.putExtra("Counted_Step", countedStep);
        intent.putExtra("Detected_Step", String.valueOf(detectedStep));
        sendBroadcast(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
