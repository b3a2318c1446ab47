/*
 * Checks that a newly created cached call-signature node can be prepared for ahead-of-time
 * compilation without error. The node is first adopted by a throwaway root node, and the
 * preparation runs while that root's lock is held.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.CallSignatureNode.CachedCallSignatureNode;
import com.oracle.truffle.nfi.CallSignatureNodeFactory.CachedCallSignatureNodeGen;

import java.util.concurrent.locks.Lock;

import org.junit.jupiter.api.Test;

class CallSignatureNodeTest {

    @Test
    void prepareForAOT() {
        CachedCallSignatureNode node = CachedCallSignatureNodeGen.create();
        // The anonymous root only adopts the node, through insert in its initializer; this test
        // never calls its execute.
        RootNode root = new RootNode(null) {
            {
                insert(node);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                return null;
            }
        };
        Lock lock = root.getLock();
        lock.lock();
        try {
            ((GenerateAOT.Provider) node).prepareForAOT(null, root);
        } finally {
            lock.unlock();
        }
    }
}
