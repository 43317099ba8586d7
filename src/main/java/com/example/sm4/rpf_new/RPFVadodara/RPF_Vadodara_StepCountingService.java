package com.example.sm4.rpf_new.RPFVadodara;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Counts steps from the accelerometer with MotionDetector while the screen is off or on, and
 * sends the count to the dashboard's step receiver on "com.example.stepcounter.mybroadcast".
 */
public class RPF_Vadodara_StepCountingService extends Service implements SensorEventListener, MotionListener {

    private SensorManager sensorManager;
    private MotionDetector stepDetector;
    int countedStep = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        stepDetector = new MotionDetector();
        stepDetector.setListener(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            stepDetector.addSample(sensorEvent.timestamp, sensorEvent.values[0], sensorEvent.values[1], sensorEvent.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onMotion(long timeOfDetection) {
        countedStep++;
        Intent intent = new Intent("com.example.stepcounter.mybroadcast");
        intent.putExtra("Counted_Step", String.valueOf(countedStep));
        intent.putExtra("Detected_Step", String.valueOf(timeOfDetection));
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
