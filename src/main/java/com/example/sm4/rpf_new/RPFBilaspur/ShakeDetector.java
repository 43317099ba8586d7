package com.example.sm4.rpf_new.RPFBilaspur;

public class ShakeDetector {


    // Window parameters:
	// - the size of the window is 50 samples.
    // - if the total is greater than 50, then we have a shake event
    // - the enegery threshold is 50
    // - it is required to wait for at least 0.25 seconds between two shakes
    private static final int WINDOW_SIZE = 50;
    private static final float ENERGY_THRESHOLD = 50;
    private static final long SHAKE_WAIT_TIME_NS = 250 * 1000000;

    // Sensor samples buffer
    private int counter = 0;
    private float[] samplesX = new float[WINDOW_SIZE];
    private float[] samplesY = new float[WINDOW_SIZE];
    private float[] samplesZ = new float[WINDOW_SIZE];

    // Shake energy buffer
    private int shakeCounter = 0;
    private float[] shakeEnergy = new float[10];

    // Timestamp of the last shake
    private long lastShakeTimestamp = 0;
    private float previousEnergy = 0;

	private ShakeListener listener;

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * Accepts the current sample and notifies the listener
	 * when a shake is detected.
	 */
	public void addSample(long timeStamp, float x, float y, float z) {
        float[] sample = {x, y, z};

        // Update the samples window
        samplesX[(++this.counter) % WINDOW_SIZE] = sample[0];
        samplesY[(this.counter) % WINDOW_SIZE] = sample[1];
        samplesZ[(this.counter) % WINDOW_SIZE] = sample[2];

        float[] averages = new float[] {
        		VectorMath.sum(samplesX) / Math.min(this.counter, WINDOW_SIZE),
        		VectorMath.sum(samplesY) / Math.min(this.counter, WINDOW_SIZE),
        		VectorMath.sum(samplesZ) / Math.min(this.counter, WINDOW_SIZE)
        };

        float averageMagnitude = VectorMath.magnitude(averages);

        // Calculate the unit vector in the 'average' direction
        averages[0] /= averageMagnitude;
        averages[1] /= averageMagnitude;
        averages[2] /= averageMagnitude;

        float shakeEnegy = VectorMath.dotProduct(averages, sample) - averageMagnitude;

        // Update the shake energy buffer
        shakeEnergy[(++this.shakeCounter) % shakeEnergy.length] = shakeEnegy;

        // Calculate the total
        float totalShakeEnergy = VectorMath.sum(shakeEnergy);;

        // Check if the threashold is reached
        if (totalShakeEnergy > ENERGY_THRESHOLD) {
            // Obey the minimum time between shakes
	    	if (this.previousEnergy <= ENERGY_THRESHOLD)
            	if (timeStamp - this.lastShakeTimestamp > SHAKE_WAIT_TIME_NS) {
            		this.listener.onShake(timeStamp);
            		this.lastShakeTimestamp = timeStamp;
            	}
        }
        
        this.previousEnergy = totalShakeEnergy;
    }


}
