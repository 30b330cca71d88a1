package com.dalsalia.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;

/**
 * Counts steps from the accelerometer on devices without a step sensor. The detector finds the
 * peaks of the acceleration's magnitude; steps count only inside a walk, that is once
 * {@link #RUN_STEPS} steps came in a row with less than {@link #RUN_GAP_MS} between them, so
 * shaking or picking up the phone adds nothing. The listener gets the total counted so far.
 */
public class StepCount {

    /** Steps in a row that confirm a walk; they are then counted all at once. */
    static final int RUN_STEPS = 10;
    /** A longer pause between two steps ends the walk. */
    static final long RUN_GAP_MS = 3000;

    public interface StepValuePassListener {
        void stepChanged(int steps);
    }

    private final StepDetector mStepDetector = new StepDetector(this);
    private StepValuePassListener mListener;
    private int mCount;
    private int mRun;
    private long mLastStepTime;

    /** The listener to register for {@link Sensor#TYPE_ACCELEROMETER}. */
    public SensorEventListener getStepDetector() {
        return mStepDetector;
    }

    public void initListener(StepValuePassListener listener) {
        mListener = listener;
    }

    /** Called by the detector for each step it sees, with the step's time in ms. */
    void onStep(long timeMs) {
        if (mRun > 0 && timeMs - mLastStepTime > RUN_GAP_MS) {
            mRun = 0;
        }
        mLastStepTime = timeMs;
        if (mRun < RUN_STEPS - 1) {
            mRun++;
            return;
        }
        if (mRun == RUN_STEPS - 1) {
            mRun++;
            mCount += RUN_STEPS;
        } else {
            mCount++;
        }
        if (mListener != null) {
            mListener.stepChanged(mCount);
        }
    }

    /**
     * Peak detection on the magnitude of the acceleration: a peak is where a rise of at least two
     * samples turns into a fall; it is a step when it stands high enough above the last valley
     * (the threshold follows the last few swings) and at least {@link #MIN_STEP_MS} after the
     * previous step.
     */
    static final class StepDetector implements SensorEventListener {
        static final long MIN_STEP_MS = 250;
        private static final float MIN_PEAK = 10.5f;
        private static final float MAX_PEAK = 30f;
        private static final float MIN_SWING = 1.3f;

        private final StepCount mOwner;
        private final float[] mSwings = new float[4];
        private int mSwingCount;
        private float mThreshold = 2.0f;
        private float mLast;
        private boolean mHasLast;
        private boolean mRising;
        private int mRiseSamples;
        private float mValley;
        private long mLastStep;

        StepDetector(StepCount owner) {
            mOwner = owner;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null || event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            long time = event.timestamp > 0 ? event.timestamp / 1000000L : SystemClock.elapsedRealtime();
            onMagnitude((float) Math.sqrt(x * x + y * y + z * z), time);
        }

        void onMagnitude(float value, long timeMs) {
            if (!mHasLast) {
                mHasLast = true;
                mLast = value;
                mValley = value;
                return;
            }
            boolean wasRising = mRising;
            int riseSamples = mRiseSamples;
            if (value >= mLast) {
                mRising = true;
                mRiseSamples++;
            } else {
                mRising = false;
                mRiseSamples = 0;
            }
            if (wasRising && !mRising && riseSamples >= 2 && mLast >= MIN_PEAK && mLast <= MAX_PEAK) {
                onPeak(mLast, timeMs);
            } else if (!wasRising && mRising) {
                mValley = mLast;
            }
            mLast = value;
        }

        private void onPeak(float peak, long timeMs) {
            float swing = peak - mValley;
            if (swing >= mThreshold && timeMs - mLastStep >= MIN_STEP_MS) {
                mLastStep = timeMs;
                mOwner.onStep(timeMs);
            }
            if (swing >= MIN_SWING) {
                mSwings[mSwingCount % mSwings.length] = swing;
                mSwingCount++;
                if (mSwingCount >= mSwings.length) {
                    mThreshold = thresholdFor(average());
                }
            }
        }

        private float average() {
            float sum = 0;
            for (float s : mSwings) {
                sum += s;
            }
            return sum / mSwings.length;
        }

        /** Strong swings (a brisk walk) raise the threshold, gentle ones lower it. */
        private static float thresholdFor(float average) {
            if (average >= 8) {
                return 4.3f;
            } else if (average >= 7) {
                return 3.3f;
            } else if (average >= 4) {
                return 2.3f;
            } else if (average >= 3) {
                return 2.0f;
            }
            return MIN_SWING;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
