package com.iflytek.ossp.framework.common.serializable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * json序列化和反序列化时使用，因为json字符串里无法指定类名称等信息，所以需要通过注解的方式告诉工具类。
 * 仅用于fast方式(fastJson)的序列化和反序列化：序列化时以该注解的值作为根节点名称包裹json，反序列化时先去掉该根节点。
 * 
 * @Deprecated xstream方式请使用注解：{@link com.thoughtworks.xstream.annotations.XStreamAlias}。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.TYPE })
@Deprecated
public @interface JSONRoot {
	/**
	 * 序列化和反序列化时json根节点的名称，本属性值不能无故改变，否则会影响到正常数据的序列化和反序列化。 默认值：Root
	 */
	String name() default "Root";

}
