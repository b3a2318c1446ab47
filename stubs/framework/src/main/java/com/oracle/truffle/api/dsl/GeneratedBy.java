/*
 * Stand-in for the framework: names the class that a generated class was made from.
 */
package com.oracle.truffle.api.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface GeneratedBy {

    Class<?> value();
}
