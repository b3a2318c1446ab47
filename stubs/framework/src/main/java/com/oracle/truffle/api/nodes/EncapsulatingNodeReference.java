/*
 * Stand-in for the framework: the node that uncached library calls report as their location.
 */
package com.oracle.truffle.api.nodes;

public final class EncapsulatingNodeReference {

    private static final ThreadLocal<EncapsulatingNodeReference> CURRENT = ThreadLocal.withInitial(EncapsulatingNodeReference::new);

    private Node node;

    private EncapsulatingNodeReference() {
    }

    public static EncapsulatingNodeReference getCurrent() {
        return CURRENT.get();
    }

    /** Sets the current node and returns the one before it. */
    public Node set(Node newNode) {
        Node previous = node;
        node = newNode;
        return previous;
    }
}
