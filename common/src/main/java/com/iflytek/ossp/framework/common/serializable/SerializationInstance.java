/*
 * Caches XStream instances per class so the costly builders inherited from SerializationTools run
 * once per key, and hands out one shared instance through sharedInstance; the private constructor
 * makes callers go through it.
 */
package com.iflytek.ossp.framework.common.serializable;

import com.thoughtworks.xstream.XStream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 因为generateXmlXStream 和 generateJsonXStream是比较耗时的操作，所以在方法里按类加入缓存。
 * 
 */
public class SerializationInstance extends SerializationTools {

	private Map<String, XStream> map = new ConcurrentHashMap<String, XStream>();

	private static SerializationInstance serializationInstance = new SerializationInstance();

	private SerializationInstance() {

	}

	public static SerializationInstance sharedInstance() {
		if (serializationInstance == null) {
			serializationInstance = new SerializationInstance();
		}
		return serializationInstance;
	}

	@Override
	protected XStream generateXmlXStream(Class<?> clazz, String encoding) {

		// The key holds only the class name, so the first encoding requested for a class is the
		// one its cached XML XStream keeps.
		String classname = "xml:" + clazz.getName();
		if (map.containsKey(classname)) {
			return map.get(classname);
		} else {
			// Rechecking inside the lock stops two threads that both missed from building and
			// storing separate instances for one key.
			synchronized (map) {
				if (!map.containsKey(classname)) {
					XStream xStream = super.generateXmlXStream(clazz, encoding);
					map.put(classname, xStream);
				}
			}
		}
		return map.get(classname);
	}

	@Override
	protected XStream generateJsonXStream(Class<?> clazz) {
		String classname = "json:" + clazz.getName();
		if (map.containsKey(classname)) {
			return map.get(classname);
		} else {
			synchronized (map) {
				if (!map.containsKey(classname)) {
					XStream xStream = super.generateJsonXStream(clazz);
					map.put(classname, xStream);
				}
			}
		}
		return map.get(classname);
	}

}
