/*
 * Connects NFILibrary to the interop protocol. A static initializer registers an InteropLibrary
 * export for NFILibrary, and that export returns one shared Interop instance for every receiver.
 * Interop says that the receiver has members and forwards getMembers, readMember and invokeMember
 * to NFILibrary after a cast. invokeMember runs behind a Truffle boundary and executes the
 * function through the uncached interop library.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(NFILibrary.class)
final class NFILibraryGen {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs when this class is initialized, so the export exists for NFILibrary receivers once
        // that has happened.
        LibraryExport.register(NFILibrary.class, new InteropLibraryExports());
    }

    private NFILibraryGen() {
    }

    @GeneratedBy(NFILibrary.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private static final Interop INSTANCE = new Interop();

        private InteropLibraryExports() {
            super(InteropLibrary.class, NFILibrary.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // Cached and uncached requests both get the same instance, whatever the receiver.
            return INSTANCE;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            return INSTANCE;
        }
    }

    /**
     * Holds nothing per receiver, so one shared instance serves cached and uncached use.
     */
    @GeneratedBy(NFILibrary.class)
    private static final class Interop extends InteropLibrary {

        @Override
        public boolean accepts(Object receiver) {
            // Checks the class alone, so one instance serves every NFILibrary.
            return receiver instanceof NFILibrary;
        }

        @Override
        public boolean isAdoptable() {
            // The one instance is shared by all users, so it cannot be adopted as the child of a
            // single tree.
            return false;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean hasMembers(Object receiver) {
            // Always true; the member list itself may still be empty.
            return true;
        }

        @Override
        public Object getMembers(Object receiver) {
            return ((NFILibrary) receiver).getMembers();
        }

        @Override
        public Object readMember(Object receiver, String member) throws UnknownIdentifierException {
            // An undeclared name surfaces as UnknownIdentifierException from
            // NFILibrary.readMember.
            return ((NFILibrary) receiver).readMember(member);
        }

        @Override
        @TruffleBoundary
        public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
            // The boundary keeps this call out of compiled code, and the uncached interop library
            // does not specialize on the function, so every invocation takes the generic path.
            return ((NFILibrary) receiver).invokeMember(member, arguments, INTEROP_LIBRARY.getUncached());
        }
    }
}
