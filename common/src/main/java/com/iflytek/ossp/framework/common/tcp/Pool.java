/*
 * Wraps a GenericObjectPool built from the given factory and config, turning its checked borrow
 * and invalidate failures into unchecked TCPException.
 */
package com.iflytek.ossp.framework.common.tcp;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * 基于commons-pool2的对象池
 */
public class Pool<T> {
	private final GenericObjectPool<T> internalPool;

	public Pool(GenericObjectPoolConfig poolConfig, PooledObjectFactory<T> factory) {
		this.internalPool = new GenericObjectPool<T>(factory, poolConfig);
	}

	public T getResource() {
		try {
			// Depending on the config this may create an object through the factory, wait for a
			// returned one, or fail when the pool is exhausted.
			return internalPool.borrowObject();
		} catch (Exception e) {
			throw new TCPException("Could not get a resource from the pool", e);
		}
	}

	public void returnResource(T resource) {
		internalPool.returnObject(resource);
	}

	/**
	 * 损坏的对象不再复用，从池中销毁
	 */
	public void returnBrokenResource(T resource) {
		try {
			// invalidateObject destroys the object through the factory, so the pool does not hand
			// it out again.
			internalPool.invalidateObject(resource);
		} catch (Exception e) {
			throw new TCPException("Could not return the broken resource to the pool", e);
		}
	}
}
