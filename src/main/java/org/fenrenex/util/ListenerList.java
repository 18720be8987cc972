/*
 * Fans one interface's calls out to many listeners: the dispatcher is a dynamic proxy of that
 * interface that calls the same method, with the same arguments, on each added listener in the
 * order added.
 */
package org.fenrenex.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of one interface type. The dispatcher passes each call on to every listener.
 */
public class ListenerList<T> {

	private final List<T> listeners = new ArrayList<T>();

	private final T dispatcher;

	@SuppressWarnings("unchecked")
	public ListenerList(Class<T> type) {
		dispatcher = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// The live list is read at call time, so listeners added after the proxy
						// was built still get calls.
						for (T listener : listeners)
							method.invoke(listener, args);
						return null;
					}
				});
	}

	public void add(T listener) {
		listeners.add(listener);
	}

	public T getDispatcher() {
		return dispatcher;
	}
}
