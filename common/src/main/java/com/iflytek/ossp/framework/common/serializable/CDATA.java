package com.iflytek.ossp.framework.common.serializable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * xstream序列化时字段注解,该注解所标注的字段的值在输出时将被CDATA包裹。
 * 
 */
@Target( { ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CDATA {
}
