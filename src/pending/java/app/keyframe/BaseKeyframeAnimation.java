/*
 * Turns keyframe arguments into a value: getValue loads them into the single KeyframeList this
 * object owns and passes that list to computeValue.
 */
package app.keyframe;

public class BaseKeyframeAnimation<T> {
    @SuppressWarnings("FieldCanBeLocal")
    private final KeyframeList<T> keyframes = new KeyframeList<>();

    protected T value = null;

    public T computeValue(KeyframeList<T> keyframeList) {
        // The base version throws a NullPointerException, so getValue returns a value only in a
        // subclass that overrides this method.
        throw null;
    }

    public final T getValue(
            float startFrame, float endFrame, T startValue, T endValue,
            float f, float f2, float f3) {
        return computeValue(keyframes.set(startFrame, endFrame, startValue, endValue, f, f2, f3));
    }

    public final void setAnimation(f5.a_2<?, ?> animation) {
        this.animation = animation;
    }

    private f5.a_2<?, ?> animation;
}
