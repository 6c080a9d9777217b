/*
 * Converts beans to and from JSON or XML through three libraries: XStream for toJson/fromJson and
 * toXml/fromXml, fastjson for the fast methods, and one shared Simple Framework Persister for the
 * simple methods. The XStream methods get their instance from the protected generateJsonXStream
 * and generateXmlXStream hooks, which build a new one per call here and which
 * SerializationInstance overrides to cache. XStreamAlias on the class decides whether XStream JSON
 * keeps a named root, and JSONRoot does the same for fastjson.
 */
package com.iflytek.ossp.framework.common.serializable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.iflytek.ossp.framework.common.constants.EncodingConstants;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.simpleframework.xml.core.Persister;

/**
 * 序列化和反序列化工具类：支持对象从json<->bean、xml<->bean两种方式的相互转换。
 * 
 * json<->bean采用xstream的JettisonMappedXmlDriver进行，在json行为上更接近xml<->bean效果；
 * 另外提供基于fastjson和simpleframework的转换方式。
 * 
 */
public class SerializationTools {

	/**
	 * 固定的persister成员变量，减少每次重复制造新的对象。
	 */
	private static final Persister PERSISTER = new Persister();

	/**
	 * bean对象转json字符串，自动检测xstream注解。
	 * 
	 * @param object
	 *            待转换对象。
	 */
	public String toJson(Object object) {
		return toJson(object, true);
	}

	/**
	 * bean对象转json字符串
	 * 
	 * @param object
	 *            待转换对象。
	 * @param isDetectAnnotations
	 *            是否自动检测xstream注解，true为检测，false为不检测。
	 */
	public String toJson(Object object, boolean isDetectAnnotations) {
		// Without a non-empty XStreamAlias the instance drops the root, so the result is just the
		// object's body; with one, the body sits under the alias key.
		XStream xStream = generateJsonXStream(object.getClass());
		if (isDetectAnnotations) {
			xStream.autodetectAnnotations(true);
		}
		StringWriter stringWriter = new StringWriter();
		try {
			xStream.toXML(object, stringWriter);
			return stringWriter.toString();
		} finally {
			IOUtils.closeQuietly(stringWriter);
		}
	}

	public <T> T fromJson(Class<T> clazz, String json, boolean isDetectAnnotations) {

		XStream xStream = generateJsonXStream(clazz);
		if (isDetectAnnotations) {
			// 是否自动检测xstream注解
			xStream.autodetectAnnotations(true);
		}

		// Reference tracking is off, so the input is read as a plain tree and XStream reference
		// paths in it are not followed.
		xStream.setMode(XStream.NO_REFERENCES);
		// 如果本类上指定了XStreamAlias注解，则使用注解的值做为类名称注册到XStream。
		XStreamAlias aliasAnnotation = clazz.getAnnotation(XStreamAlias.class);
		// With an alias the input is not wrapped, so it must already have the alias as its single
		// root key.
		if (aliasAnnotation != null && !StringUtils.isEmpty(aliasAnnotation.value())) {
			xStream.alias(aliasAnnotation.value(), clazz);
		} else {
			// 如果没有默认的XStreamAlias注解，则使用类的全名称做为类名注册到XStream
			json = new StringBuilder().append("{\"").append(clazz.getCanonicalName()).append("\":").append(json)
                    .append("}").toString();
			// For com.example.Foo, {"a":1} has just become {"com.example.Foo":{"a":1}}, and this
			// alias maps that root key back to the class.
			xStream.alias(clazz.getCanonicalName(), clazz);
		}

		return (T) xStream.fromXML(json);
	}

	public <T> T fromJson(Class<T> clazz, String json) {
		return fromJson(clazz, json, true);
	}

	public String toXml(Object object) {
		return toXml(object, EncodingConstants.UTF8.getValue(), false);
	}

	public String toXml(Object object, boolean addDecl) {
		return toXml(object, EncodingConstants.UTF8.getValue(), addDecl);
	}

	public String toXml(Object object, String encoding) {
		return toXml(object, encoding, false);
	}

	public String toXml(Object object, String encoding, boolean addDecl) {
		return toXml(object, encoding, addDecl, true);
	}

	/**
	 * 转换对象至xml的实现方式
	 * 
	 * @param object
	 *            待转化的对象
	 * @param encoding
	 *            xml编码
	 * @param addDecl
	 *            是否添加xml头信息。如果为true,则生成的xml字符串为<?xml version=\"1.0\" encoding=\"{encoding}\"
	 *            ?>{'xml的正文'}
	 * @param isDetectAnnotations
	 *            是否自动检测xstream注解。true-检测，false-不检测。
	 * @return xml字符串。
	 */
	public String toXml(Object object, String encoding, boolean addDecl, boolean isDetectAnnotations) {
		XStream stream = generateXmlXStream(object.getClass(), encoding);

		if (isDetectAnnotations) {
			stream.autodetectAnnotations(true);
		}

		String xml = stream.toXML(object);
		// The declaration is prepended with no line break, e.g. <?xml version="1.0"
		// encoding="UTF-8" ?><root>..., and its encoding text is exactly what the caller passed.
		if (addDecl) {
			return "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>" + xml;
		}
		return xml;
	}

	public <T> T fromXml(Class<T> clazz, String xml) {
		return fromXml(clazz, xml, EncodingConstants.UTF8.getValue(), true);
	}

	public <T> T fromXml(Class<T> clazz, String xml, String encoding) {
		return fromXml(clazz, xml, encoding, true);
	}

	/**
	 * 从xml字符串转换为对象
	 * 
	 * @param clazz
	 *            需要转换为的对象。
	 * @param xml
	 *            xml字符串。
	 * @param encoding
	 *            指定xml字符串的编码。
	 * @param isDetectAnnotations
	 *            转换时是否自动检测xstream注解，true-是。
	 * @return 转换得到的对象。
	 */
	public <T> T fromXml(Class<T> clazz, String xml, String encoding, boolean isDetectAnnotations) {
		XStream xStream = generateXmlXStream(clazz, encoding);
		if (isDetectAnnotations) {
			xStream.autodetectAnnotations(true);
		}

		/**
		 * 如果此类定义了XStreamAlias注解，则以注解指定的值作为根元素名称注册本类；
		 * 如果没有定义XStreamAlias注解，则使用本类的类名称做根元素。
		 */
		XStreamAlias aliasAnnotation = clazz.getAnnotation(XStreamAlias.class);

		// Unlike fromJson there is no fallback wrap: without XStreamAlias the root element must
		// match XStream's default name for the class, its fully qualified name.
		if (aliasAnnotation != null) {
			xStream.alias(aliasAnnotation.value(), clazz);
		}

		return (T) xStream.fromXML(xml);
	}

	/**
	 * 利用阿里的fastjson来进行序列化，对象转字符串。
	 * 如果类上定义了：<code>JSONRoot</code>的注解，则会以根元素方式写入到json字符串内。
	 */
	public String fastToJson(Object object) {
		return fastToJson(object, false);
	}

	/**
	 * 利用fastjson序列化对象，可指定是否格式化输出。
	 */
	public String fastToJson(Object object, boolean prettyFormat) {
		JSONRoot jsonRoot = object.getClass().getAnnotation(JSONRoot.class);
		if (null != jsonRoot && !StringUtils.isEmpty(jsonRoot.name())) {
			StringBuilder sb = new StringBuilder();
			// With JSONRoot(name="Root") and fastjson output {"k1":"v1"} this yields
			// {"Root":{"k1":"v1"}}; prettyFormat affects only the inner part.
			sb.append("{\"").append(jsonRoot.name()).append("\":")
					.append(JSON.toJSONString(object, prettyFormat)).append("}");
			return sb.toString();
		}

		return JSON.toJSONString(object, prettyFormat);
	}

	/**
	 * 利用fastjson反序列化json字符串。
	 * 
	 * 如果clazz上标注了JSONRoot注解，则本方法会先去除json特征字符串节点后，再生成对应的类。 eg.倘若某类上标注了JSONRoot(name="ROOTNODE")字样，那么：
	 * json字符串为'{"ROOTNODE":'{"k1":"v1"}}'的话，需要转换的json串就只有'{"k1":"v1"}'部分了 json字符串为'{"ROOTNODE":
	 * {"k1":"v1v1","k2":22}}'的话，需要转换的json串就只有'{"k1":"v1v1","k2":22}'部分了
	 */
	public <T> T fastFromJson(Class<T> clazz, String json) {
		JSONRoot jsonRoot = clazz.getAnnotation(JSONRoot.class);
		if (null != jsonRoot && !StringUtils.isEmpty(jsonRoot.name())
				&& json.startsWith(new StringBuilder().append("{\"").append(jsonRoot.name()).append("\"").toString())) {
			// 根元素的json:{"ROOTNODE":{"k1":"v1","k2":22}}
			int index1 = json.indexOf(":");
			// Example: for {"ROOTNODE":{"k1":"v1"}} the first colon follows ROOTNODE and the last
			// brace closes the outer object, so the substring is {"k1":"v1"}; input not starting
			// with the root key is parsed as is.
			int index2 = json.lastIndexOf("}");
			json = json.substring(index1 + 1, index2);
		}

		// IgnoreNotMatch lets fastjson skip JSON keys that match no property of clazz.
		return JSON.parseObject(json, clazz, Feature.IgnoreNotMatch);
	}

	/**
	 * 利用simpleframework进行xml序列化工作，默认采用utf-8字符集。
	 */
	public String simpleToXml(Object object) throws Exception {
		return simpleToXml(object, "utf-8", false);
	}

	/**
	 * 与本方法作用相同，指定了字符集。
	 */
	public String simpleToXml(Object object, String charset) throws Exception {
		return simpleToXml(object, charset, false);
	}

	/**
	 * 与本方法作用相同，指定了字符集，并可选择是否添加xml头信息。
	 */
	public String simpleToXml(Object object, String charset, boolean addDecl) throws Exception {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			PERSISTER.write(object, baos, charset);
			byte[] bytes = baos.toByteArray();

			if (addDecl) {
				// The bytes are decoded with the same charset Persister wrote them in, and the
				// declaration is added in front only when addDecl is true.
				return "<?xml version=\"1.0\" encoding=\"" + charset + "\" ?>" + new String(bytes, charset);
			}
			return new String(bytes, charset);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {

				}
			}
		}

	}

	public <T> T simpleFromXml(Class<T> clazz, String xml) throws Exception {
		return simpleFromXml(clazz, xml, "utf-8");
	}

	public <T> T simpleFromXml(Class<T> clazz, String xml, String charset) throws Exception {
		return simpleFromXml(clazz, xml, charset, false);
	}

	public <T> T simpleFromXml(Class<T> clazz, String xml, String charset, boolean strict) throws Exception {
		// The string is first encoded with charset, so an unknown charset name makes getBytes
		// throw UnsupportedEncodingException; strict false, which the shorter overloads pass, lets
		// Simple Framework accept XML elements with no matching field.
		InputStream is = new ByteArrayInputStream(xml.getBytes(charset));
		return PERSISTER.read(clazz, is, strict);
	}

	/**
	 * 用于转换为json字符串使用。
	 * 如果类上有XStreamAlias注解，则保留根元素并以注解的值注册本类，否则生成不带根元素的json。
	 * 
	 */
	protected XStream generateJsonXStream(Class<?> clazz) {
		XStream xStream = null;
		XStreamAlias aliasAnnotation = clazz.getAnnotation(XStreamAlias.class);
		// An empty alias value counts as none and falls through to the root-dropping writer.
		if (aliasAnnotation != null && !StringUtils.isEmpty(aliasAnnotation.value())) {
			xStream = new XStreamGenerator().generateJsonXStream(false);
			xStream.alias(aliasAnnotation.value(), clazz);
		} else {
			xStream = new XStreamGenerator().generateJsonXStream(true);
		}
		return xStream;
	}

	/**
	 * 用于转换为xml字符串时使用
	 */
	protected XStream generateXmlXStream(Class<?> clazz, String encoding) {
		// clazz is unused here; the SerializationInstance override uses it as the cache key.
		return new XStreamGenerator().generateXmlXStream(encoding);
	}

}
