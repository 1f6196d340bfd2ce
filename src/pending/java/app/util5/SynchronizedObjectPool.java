package app.util5;

import function.Factory;

/**
 * Synchronized version of the {@link ObjectPool}
 *
 * @param <T> the generic type of the object pool.
 * @see ObjectPool
 */
public class SynchronizedObjectPool<T> extends ObjectPool<T> {

    /**
     * This lock is private, so outside code cannot hold it. The factory also runs while it is
     * held.
     */
    private final Object lock = new Object();

    public SynchronizedObjectPool(int poolSize, Factory<T> factory) {
        super(poolSize, factory);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T o) {
        synchronized (lock) {
            return super.release(o);
        }
    }
}
