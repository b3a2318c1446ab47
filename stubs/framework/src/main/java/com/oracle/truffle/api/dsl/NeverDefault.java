/*
 * Stand-in for the framework: marks a method that never returns a default value such as null.
 */
package com.oracle.truffle.api.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface NeverDefault {
}
