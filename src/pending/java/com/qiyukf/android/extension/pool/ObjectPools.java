/*
 * Caches reusable objects in a fixed stack of 20 slots. `acquire` pops the most recently released
 * object, or asks the factory for a new one when the stack is empty. `release` pushes an object
 * unless that same instance is already held or the stack is full. `SynchronizedPool` runs both
 * operations under one private lock so several threads can share a pool.
 */
package com.qiyukf.android.extension.pool;

import com.qiyukf.android.extension.factory.ObjectFactory;

/**
 * 对象池，实现对象缓存
 */
public final class ObjectPools {
    /**
     * 对象缓存池
     *
     * @param <T> 泛型
     */
    public static class ObjectPool<T> {
        /**
         * Slots `[0, size)` hold cached objects, and every slot from `size` upward is null.
         */
        private final Object[] items = new Object[20];

        private int size;
        private ObjectFactory<T> factory;

        /**
         * 构造对象池
         *
         * @param factory 创建对象工厂
         */
        public ObjectPool(ObjectFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * 添加对象缓存，缓存池对象长度必须在允许的最大范围内
         *
         * @param instance 需要被缓存的对象
         * @return 是否缓存成功
         */
        @SuppressWarnings("unchecked")
        public boolean release(T instance) {
            // The duplicate check compares identity and scans only the occupied slots. Releasing
            // an instance that is already cached returns false and leaves the pool unchanged.
            for (int idx = 0; idx < size; idx++) {
                if (items[idx] == instance) {
                    return false;
                }
            }

            // 若允许添加
            if (size < items.length) {
                items[size++] = instance;
                return true;
            }

            // When all 20 slots are full, the object is not kept and false tells the caller that
            // it was dropped.
            return false;
        }

        /**
         * 获取对象缓存，若不存在时则自动创建
         *
         * @return 需获取的对象
         */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                int idx = --size;
                T instance = (T) items[idx];
                // The slot is nulled after the pop, so the pool no longer references an object it
                // has handed out.
                items[idx] = null;

                return instance;
            }

            // An empty pool returns a new object from the factory. The pool does not track that
            // object until it is released.
            return factory.create();
        }
    }

    /**
     * 同步对象缓存池
     *
     * @param <T> 泛型
     */
    public static final class SynchronizedPool<T> extends ObjectPool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(ObjectFactory<T> factory) {
            super(factory);
        }

        @Override
        public final boolean release(T instance) {
            synchronized (lock) {
                return super.release(instance);
            }
        }

        @Override
        public final T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }
    }
}
