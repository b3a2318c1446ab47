/*
 * Stand-in for the framework: a marker annotation with no effect here.
 */
package com.oracle.truffle.api.nodes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ExplodeLoop {
}
