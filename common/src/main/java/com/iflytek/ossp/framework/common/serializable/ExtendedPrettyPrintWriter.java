/*
 * Lets text that already forms a CDATA section pass through unescaped, and leaves every other text
 * node to PrettyPrintWriter's escaping.
 */
package com.iflytek.ossp.framework.common.serializable;

import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;

import java.io.Writer;

/**
 * 对ExtendedReflectionConverter以CDATA包裹的值原样输出，不做转义
 */
public class ExtendedPrettyPrintWriter extends PrettyPrintWriter {

	public ExtendedPrettyPrintWriter(Writer writer, NameCoder nameCoder) {
		super(writer, nameCoder);
	}

	@Override
	protected void writeText(QuickWriter writer, String text) {
		// Both markers must be present; text that only starts with one is escaped as ordinary
		// characters.
		if (text.startsWith("<![CDATA[") && text.endsWith("]]>")) {
			writer.write(text);
		} else {
			super.writeText(writer, text);
		}
	}
}
