/*
 * Stand-in for the framework: tells which class a receiver dispatches its messages to. No receiver
 * dispatches dynamically here.
 */
package com.oracle.truffle.api.library;

public abstract class DynamicDispatchLibrary extends Library {

    protected DynamicDispatchLibrary() {
    }

    public Class<?> dispatch(Object receiver) {
        return null;
    }
}
