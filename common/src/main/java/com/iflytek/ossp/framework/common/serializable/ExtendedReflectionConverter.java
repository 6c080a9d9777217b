/*
 * Wraps the value of every field that carries the CDATA annotation in CDATA markers, then hands it
 * to the standard reflection marshalling; fields without the annotation pass through unchanged.
 */
package com.iflytek.ossp.framework.common.serializable;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.mapper.Mapper;

import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * 通过继承ReflectionConverter，增加了对字段值进行CDATA包装，以免值中出现的特殊字符对xml产生破坏。
 * 需要包装的字段必须采用@CDATA注解。
 * 
 */
public class ExtendedReflectionConverter extends ReflectionConverter {
	public ExtendedReflectionConverter(Mapper mapper, ReflectionProvider reflectionProvider) {
		super(mapper, reflectionProvider);
	}

	@Override
	protected void marshallField(final MarshallingContext context, Object newObj, Field field) {
		if (null != field.getAnnotation(CDATA.class)) {
			// Joining the three parts concatenates them, so a value abc becomes <![CDATA[abc]]>,
			// and a non-string value is turned into its text form first.
			newObj = StringUtils.join(new Object[] { "<![CDATA[", newObj, "]]>" });
		}
		super.marshallField(context, newObj, field);
	}
}
