/*
 * Stand-in for the framework: a node of an executable tree with a parent link.
 */
package com.oracle.truffle.api.nodes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Node {

    private static final ReentrantLock LOCK = new ReentrantLock();

    private Node parent;

    protected Node() {
    }

    /** Marks a field that holds a child node. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Child {
    }

    /** Marks a field that holds an array of child nodes. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Children {
    }

    /** Adopts the child, unless it is shared (not adoptable), and returns it. */
    public final <T extends Node> T insert(T newChild) {
        // Only this child's parent is set, while the framework also adopts every node below the
        // child.
        if (newChild != null && newChild.isAdoptable()) {
            ((Node) newChild).parent = this;
        }
        return newChild;
    }

    /** Adopts each child of the array and returns it. */
    public final <T extends Node> T[] insert(T[] newChildren) {
        for (T child : newChildren) {
            insert(child);
        }
        return newChildren;
    }

    public final Node getParent() {
        return parent;
    }

    public RootNode getRootNode() {
        Node node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node instanceof RootNode ? (RootNode) node : null;
    }

    public boolean isAdoptable() {
        return true;
    }

    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /** The lock that guards changes of every tree. */
    public final Lock getLock() {
        return LOCK;
    }

    protected final boolean assertAdopted() {
        return getRootNode() != null;
    }
}
