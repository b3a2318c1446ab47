/*
 * Stand-in for the framework: something that can be called, such as a root node.
 */
package com.oracle.truffle.api;

public interface CallTarget {

    Object call(Object... arguments);
}
