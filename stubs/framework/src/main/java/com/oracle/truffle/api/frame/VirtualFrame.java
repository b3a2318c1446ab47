/*
 * Stand-in for the framework: the frame of one call, holding its arguments.
 */
package com.oracle.truffle.api.frame;

/**
 * A class in this stub that any code can construct; the framework's VirtualFrame is an interface.
 */
public final class VirtualFrame {

    private final Object[] arguments;

    public VirtualFrame(Object[] arguments) {
        this.arguments = arguments;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
