/*
 * Round-trips one bean through the XML and JSON paths of SerializationTools: XStream XML and JSON,
 * fastjson, and Simple XML. The annotations on the bean decide each format's root name and which
 * field is written as CDATA. The XStream tests run against a new instance and against the shared
 * instance, so both must behave the same.
 */
package com.iflytek.ossp.framework.common.serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.junit.Test;

public class SerializationTest {

	/**
	 * Each library takes its own root name. XStream and Simple use "bean", while fastjson wraps
	 * the output in "BEAN" through JSONRoot.
	 */
	@XStreamAlias("bean")
	@JSONRoot(name = "BEAN")
	@Root(name = "bean")
	public static class Bean {
		@Element
		public String name;
		@Element
		public int count;
		/**
		 * Marked CDATA and optional, so it can stay null in the JSON and Simple tests.
		 */
		@CDATA
		@Element(required = false)
		public String note;
	}

	private static Bean bean() {
		Bean bean = new Bean();
		// The markup characters check escaping: in a plain element they must come out as
		// &lt;&amp;&gt;.
		bean.name = "名字<&>";
		bean.count = 3;
		return bean;
	}

	private static void assertBean(Bean bean) {
		assertEquals("名字<&>", bean.name);
		assertEquals(3, bean.count);
	}

	@Test
	public void xstreamXmlKeepsCdataFields() {
		for (SerializationTools tools : new SerializationTools[] { new SerializationTools(), SerializationInstance.sharedInstance() }) {
			Bean bean = bean();
			bean.note = "a<b && c>d";
			String xml = tools.toXml(bean, true);
			// The CDATA field must keep its raw characters inside a CDATA section, while the plain
			// field next to it is entity-escaped.
			assertTrue(xml, xml.contains("<note><![CDATA[a<b && c>d]]></note>"));
			assertTrue(xml, xml.contains("<name>名字&lt;&amp;&gt;</name>"));
			Bean back = tools.fromXml(Bean.class, xml);
			assertBean(back);
			assertEquals("a<b && c>d", back.note);
		}
	}

	@Test
	public void xstreamJsonRoundTrip() {
		for (SerializationTools tools : new SerializationTools[] { new SerializationTools(), SerializationInstance.sharedInstance() }) {
			String json = tools.toJson(bean());
			// XStream JSON takes its root key from the XStreamAlias, so the text begins with
			// {"bean":.
			assertTrue(json, json.startsWith("{\"bean\":"));
			assertBean(tools.fromJson(Bean.class, json));
		}
	}

	@Test
	public void fastjsonWrapsInJsonRoot() {
		SerializationTools tools = new SerializationTools();
		String json = tools.fastToJson(bean());
		assertTrue(json, json.startsWith("{\"BEAN\":{"));
		assertBean(tools.fastFromJson(Bean.class, json));
	}

	@Test
	public void simpleXmlRoundTrip() throws Exception {
		SerializationTools tools = new SerializationTools();
		assertBean(tools.simpleFromXml(Bean.class, tools.simpleToXml(bean())));
	}
}
