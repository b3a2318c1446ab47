/*
 * Stand-in for the framework: node helpers used in assertions.
 */
package com.oracle.truffle.api.nodes;

public final class NodeUtil {

    private NodeUtil() {
    }

    /** True unless the node is nested in a chain of its own class deeper than depth. */
    public static boolean assertRecursion(Node node, int depth) {
        int count = 0;
        for (Node n = node; n != null; n = n.getParent()) {
            if (n.getClass() == node.getClass() && ++count > depth + 1) {
                return false;
            }
        }
        return true;
    }
}
