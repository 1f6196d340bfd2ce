package app.util5;

import function.Factory;

/**
 * Simple pool of reusable objects.
 *
 * <p>
 * Instances are taken from the pool through {@link #acquire()}; when the pool is empty
 * a new instance is created by the factory. Instances are handed back to the pool
 * through {@link #release(Object)}.
 * </p>
 *
 * @param <T> the generic type of the object pool.
 */
public class ObjectPool<T> {

    /**
     * Instances currently held by the pool.
     */
    private final Object[] pool;

    /**
     * Keep track of the pool index.
     */
    private int size;

    /**
     * Factory to produce new instances
     */
    private Factory<T> factory;

    public ObjectPool(int poolSize, Factory<T> factory) {
        if (poolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        // Slots at index size and above always hold null; only slots below size hold pooled
        // instances.
        this.pool = new Object[poolSize];
        this.factory = factory;
    }

    /**
     * Indicate if the specified instance by the parameter <code>o</code>
     * is currently held in this pool.
     *
     * @param o the T instance to look up.
     * @return true if the T instance is held in this pool, false otherwise.
     */
    private boolean containsInstance(T o) {
        for (int idx = 0; idx < size; ++idx) {
            // This compares identity, so separate instances that are equal() can all sit in the
            // pool.
            if (pool[idx] == o) {
                return true;
            }
        }
        return false;
    }


    /**
     * Acquire an instance of T from the pool. The caller object can then be used
     * by the user and later should be returned back to the pool through the
     * {@link #release(Object)} method.
     *
     * @return an instance of T
     */
    public T acquire() {
        if (size > 0) {
            // The last instance released is the first acquired, so the pool works as a stack.
            final int top = size - 1;
            @SuppressWarnings("unchecked")
            T instance = (T) pool[top];
            // Clearing the slot stops the pool from holding a reference to the instance it hands
            // out.
            pool[top] = null;
            size--;

            return instance;
        } else {
            // The pool does not track an instance made here; it joins only if released while there
            // is room.
            return factory.call();
        }
    }

    /**
     * Return back an instance back to the
     * pool. If the pool has reached its
     * max capacity, then no object will
     * be added to the pool.
     *
     * @param o the object to be returned back to the pool.
     * @return true if the object is added to the pool, false otherwise.
     */
    public boolean release(T o) {
        // Check the object was not added into
        // the pool already.
        if (containsInstance(o)) {
            return false;
        }

        // Check if the pool is not full.
        // if it is return false to the caller of the
        // object to indicate the object was not
        // added to the pool queue.
        if (size >= pool.length) {
            // The pool keeps no reference to an object it refuses.
            return false;
        }

        // Return the object back to this pool.
        // increase the pool size.
        pool[size] = o;
        size++;
        return true;
    }
}
