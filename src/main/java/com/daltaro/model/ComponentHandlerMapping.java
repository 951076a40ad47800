package com.daltaro.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class (an activity or fragment implementing ComponentAwareHandler) that shows a
 * Component. Put on a Component class, or on the field that holds the component; the field wins.
 * ComponentDeserializer reads it when the template is parsed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ComponentHandlerMapping
{
	Class<?> value();
}
