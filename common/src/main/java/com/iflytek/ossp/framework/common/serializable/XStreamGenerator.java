/*
 * Builds XStream instances for JSON or XML on one base from generateXStream: a mapper that never
 * serializes members declared on Object, plus an ExtendedReflectionConverter registered at low
 * priority so fields marked CDATA get wrapped when reflection handles their type. JSON instances
 * pair a Jettison driver with XStream's JsonWriter; XML instances pair a DomDriver for the given
 * encoding with ExtendedPrettyPrintWriter. Every call returns a new instance, and the no-argument
 * XML builder defaults to UTF-8.
 */
package com.iflytek.ossp.framework.common.serializable;

import com.iflytek.ossp.framework.common.constants.EncodingConstants;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.io.Writer;

/**
 * xstream生成器，用于生成带有扩展特性的xstream实例
 * 
 * 
 */
public class XStreamGenerator {

	/**
	 * 用于转换为json字符串使用。 以JettisonMappedXmlDriver为基础，采用JsonWriter输出json。
	 */
	protected XStream generateJsonXStream(final boolean isDropRoot) {
		XStream xstream = generateXStream(new JettisonMappedXmlDriver() {
			// Example: an object aliased Foo with field a=1 is written as {"a":1} in drop-root
			// mode and as {"Foo":{"a":1}} otherwise.
			@Override
			public HierarchicalStreamWriter createWriter(Writer writer) {
				// isDropRoot为true时生成没有根元素的json字符串，否则为有根元素的json字符串
				return new JsonWriter(writer, isDropRoot ? JsonWriter.DROP_ROOT_MODE : 0);
			}
		});
		// 将转为json时converter优先级设置为很低，使其只在其他converter都不处理时才被使用
		xstream.registerConverter(
				new ExtendedReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider()), -20);
		return xstream;
	}

	protected XStream generateXmlXStream() {
		return generateXmlXStream(EncodingConstants.UTF8.getValue());
	}

	/**
	 * 用于转换为xml字符串时使用
	 */
	protected XStream generateXmlXStream(String encoding) {
		XStream xstream = generateXStream(new DomDriver(encoding) {
			@Override
			public HierarchicalStreamWriter createWriter(Writer out) {
				// The $ and _ replacements keep both characters as written, so a field user_id
				// stays user_id instead of getting XStream's default doubled underscore.
				return new ExtendedPrettyPrintWriter(out, new XmlFriendlyNameCoder("$", "_"));
			}
		});
		// 将转为xml时converter优先级设置为低，使其只在其他converter都不处理时才被使用
		xstream.registerConverter(
				new ExtendedReflectionConverter(xstream.getMapper(), xstream.getReflectionProvider()), -10);
		return xstream;
	}

	protected XStream generateXStream(HierarchicalStreamDriver hierarchicalStreamDriver) {
		XStream xStream = new XStream(hierarchicalStreamDriver) {
			@Override
			protected MapperWrapper wrapMapper(MapperWrapper next) {
				return new MapperWrapper(next) {
					@Override
					public boolean shouldSerializeMember(Class definedIn, String fieldName) {
						// 不序列化定义在Object类中的成员
						if (definedIn == Object.class) {
							return false;
						}
						return super.shouldSerializeMember(definedIn, fieldName);
					}
				};
			};
		};
		return xStream;
	}

}
