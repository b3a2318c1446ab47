/*
 * Stand-in for the framework: no specialization of a node accepts the given values.
 */
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.nodes.Node;

import java.util.Arrays;

public final class UnsupportedSpecializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UnsupportedSpecializationException(Node node, Node[] suppliedNodes, Object... suppliedValues) {
        // Keeps only the message, unlike the framework's exception, which also keeps the node,
        // supplied nodes and values for its getters.
        super("Unexpected values provided for " + node + ": " + Arrays.toString(suppliedValues));
    }
}
