// Stand-in for the Sileria library class com.sileria.android.ReflectiveObject (not served by any registry).
// Creates instances of a class named at run time through reflection.
package com.sileria.android;

import java.lang.reflect.Constructor;

public class ReflectiveObject<T> {

	private final String className;
	private Class<?>[] parameterTypes = new Class<?>[0];
	private T instance;

	public ReflectiveObject(String className) {
		this.className = className;
	}

	/**
	 * Parameter types of the constructor that newInstance calls.
	 */
	public void setParameterTypes(Class<?>... types) {
		parameterTypes = types == null ? new Class<?>[0] : types;
	}

	/**
	 * A new instance made with the constructor of the set parameter types.
	 */
	@SuppressWarnings("unchecked")
	public T newInstance(Object... args) {
		try {
			Constructor<?> ctor = Class.forName(className).getDeclaredConstructor(parameterTypes);
			ctor.setAccessible(true);
			return (T) ctor.newInstance(args);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + className, e);
		}
	}

	/**
	 * One shared instance, made on first use with the no-argument constructor.
	 */
	@SuppressWarnings("unchecked")
	public synchronized T get() {
		if (instance == null) {
			try {
				Constructor<?> ctor = Class.forName(className).getDeclaredConstructor();
				ctor.setAccessible(true);
				instance = (T) ctor.newInstance();
			}
			catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + className, e);
			}
		}
		return instance;
	}
}
