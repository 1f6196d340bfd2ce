/*
 * One animation segment made of a start value, an end value, up to three interpolators, a start
 * frame and an optional end frame. With a composition, the frames are mapped to progress by using
 * composition.p() and composition.e(); without one, the segment covers progress 0 to 1. Progress
 * and the unboxed float or int values are worked out on first use and cached in fields that start
 * at marker values, so later calls skip the arithmetic and casts.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import c5.i_2;

public class Keyframe<T> {
    private final i_2 composition;
    public final T startValue;
    public T endValue;

    public final Interpolator startInterpolator;
    public final Interpolator endInterpolator;
    public final Interpolator xInterpolator;

    public final float startFrame;
    public Float endFrame;

    /**
     * These markers mean the value has not been unboxed yet; a real value equal to a marker is
     * simply cast again on each call.
     */
    private float startValueFloat = -3.9876458E6F;
    private float endValueFloat = -3.9876458E6F;

    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE marks progress as not yet computed.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(i_2 composition, T startValue, T endValue, Interpolator startInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        endInterpolator = null;
        xInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(i_2 composition, T startValue, T endValue, Interpolator endInterpolator, Interpolator xInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        startInterpolator = null;
        this.endInterpolator = endInterpolator;
        this.xInterpolator = xInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A static segment: the one value holds for the whole range, and the null composition makes
     * its progress span exactly 0 to 1.
     */
    public Keyframe(T startValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        startInterpolator = null;
        endInterpolator = null;
        xInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    protected Keyframe(i_2 composition, T startValue, T endValue, Interpolator startInterpolator, Interpolator endInterpolator, Interpolator xInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        this.endInterpolator = endInterpolator;
        this.xInterpolator = xInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Keyframe without an interpolator.
     */
    private Keyframe(T startValue, T endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        startInterpolator = null;
        endInterpolator = null;
        xInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float value) {
        // The range is half-open: for a segment from 0.5 to 0.75, 0.5 is inside and 0.75 is not,
        // so a point on a shared boundary belongs to the later segment.
        return value >= getStartProgress() && value < getEndProgress();
    }

    /**
     * @return The progress into the animation, from 0 to 1 where this keyframe starts.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Example: startFrame 30, composition.p() 0 and composition.e() 60 give (30 - 0) / 60
            // = 0.5.
            startProgress = (startFrame - composition.p())
                    / composition.e();
        }
        return startProgress;
    }

    /**
     * @return The progress into the animation, from 0 to 1 where this keyframe ends.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // Without an end frame, the segment runs to the end of the range.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                // Example continuing from a start progress of 0.5: endFrame 45 gives 15 frames,
                // and 15 / 60 = 0.25, so the end progress is 0.75; the division is done in double
                // before narrowing to float.
                float durationFrames = endFrame - startFrame;
                double durationProgress = (double) durationFrames / composition.e();
                endProgress = (float) (startProgress + durationProgress);
            }
        }
        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E6F) {
            // startValue must be a non-null Float; any other type fails the cast, and null fails
            // the unboxing.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E6F) {
            this.endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // The same rule applies here with Integer: a value of another type, or null, makes
            // this call throw.
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public boolean hasNoInterpolator() {
        // True only when all three interpolators are null, as in the one-value and two-value
        // constructors.
        return startInterpolator == null && endInterpolator == null && xInterpolator == null;
    }

    public Keyframe<T> createKeyframe(T startValue, T endValue) {
        // Ignores this instance's state and builds a segment without a composition, so the result
        // spans progress 0 to 1.
        return new Keyframe<>(startValue, endValue);
    }

    @Override
    public String toString() {
        // Only startInterpolator is printed; the end and x interpolators are left out.
        return "Keyframe{"
                + "startValue=" + startValue
                + ", endValue=" + endValue
                + ", startFrame=" + startFrame
                + ", endFrame=" + endFrame
                + ", interpolator=" + startInterpolator
                + '}';
    }
}
