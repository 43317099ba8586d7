package com.example.sm4.rpf_new.RPFMumOLD;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps from the accelerometer with the ShakeDetector, one step per detection, and
 * broadcasts the count as "com.websmithing.yusuf.mybroadcast" with Counted_Step and Detected_Step.
 */
public class RPF_MUM_StepCountingService extends Service implements SensorEventListener, ShakeListener {
    SensorManager sensorManager;
    ShakeDetector shakeDetector = new ShakeDetector();
    int countedStep = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        shakeDetector.setListener(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        shakeDetector.addSample(event.timestamp, event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onShake(long timestamp) {
        countedStep++;
        Intent intent = new Intent("com.websmithing.yusuf.mybroadcast");
        intent.putExtra("Counted_Step", String.valueOf(countedStep));
        intent.putExtra("Detected_Step", "1");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
