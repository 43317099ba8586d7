package com.example.sm4.rpf_new.RPFAhmedabad;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps with the step sensors and sends the counts to the dashboard's step receiver as
 * "Counted_Step" and "Detected_Step".
 */
public class RPF_Ahmedabad_StepCountingService extends Service implements SensorEventListener {

    SensorManager sensorManager;
    int countedStep, detectedStep;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            if (counter != null) sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            if (detector != null) sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            countedStep = (int) event.values[0];
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            detectedStep++;
        }
        Intent intent = new Intent("com.websmithing.example.mybroadcast");
        intent.putExtra("Counted_Step", String.valueOf(countedStep));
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
}
