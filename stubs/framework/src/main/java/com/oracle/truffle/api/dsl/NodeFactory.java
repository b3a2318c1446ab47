/*
 * Stand-in for the framework: creates the nodes of one node class.
 */
package com.oracle.truffle.api.dsl;

import com.oracle.truffle.api.nodes.Node;

import java.util.List;

public interface NodeFactory<T> {

    Class<T> getNodeClass();

    List<Class<? extends Node>> getExecutionSignature();

    List<List<Class<?>>> getNodeSignatures();

    T createNode(Object... arguments);

    T getUncachedInstance();
}
