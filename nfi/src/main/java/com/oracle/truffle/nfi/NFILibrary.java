/*
 * Keeps the functions of a library source by name and answers member queries on them. getMembers
 * copies the names into a Keys array, readMember looks a name up, and invokeMember reads the
 * member and then executes it through the interop library it is given. Keys shows the names as a
 * read-only array with bounds checks, a language and a display string.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.util.Arrays;
import java.util.Map;

/**
 * A library whose members are the functions that its source declared, bound to their signatures.
 */
final class NFILibrary {

    /**
     * NFIRootNode fills this map from a LinkedHashMap in declaration order, so member names come
     * back in that order.
     */
    private final Map<String, Object> functions;

    NFILibrary(Map<String, Object> functions) {
        this.functions = functions;
    }

    Object getMembers() {
        // Copies the names when called into a new array, so the returned Keys does not change if
        // the map does.
        return new Keys(functions.keySet().toArray(new String[0]));
    }

    Object readMember(String name) throws UnknownIdentifierException {
        Object function = functions.get(name);
        // A name that was never declared gives null from the map and is reported as an unknown
        // identifier.
        if (function == null) {
            throw UnknownIdentifierException.create(name);
        }
        return function;
    }

    Object invokeMember(String name, Object[] args, InteropLibrary interop) throws UnknownIdentifierException, UnsupportedTypeException, ArityException, UnsupportedMessageException {
        // The lookup runs first, so an unknown name fails before anything executes; exceptions
        // from the call reach the caller unchanged.
        return interop.execute(readMember(name), args);
    }

    /**
     * The names of the functions, as an array.
     */
    static final class Keys {

        private final String[] keys;

        Keys(String[] keys) {
            this.keys = keys;
        }

        boolean hasArrayElements() {
            return true;
        }

        long getArraySize() {
            return keys.length;
        }

        boolean isArrayElementReadable(long index) {
            // Range check on the long index before the int cast below; with 3 names, indexes 0 to
            // 2 pass and -1 or 3 fail.
            return 0 <= index && index < keys.length;
        }

        Object readArrayElement(long index, Node node, InlinedBranchProfile exception) throws InvalidArrayIndexException {
            if (!isArrayElementReadable(index)) {
                // Records the rare failing branch so compiled code can keep it off the fast path.
                exception.enter(node);
                throw InvalidArrayIndexException.create(index);
            }
            return keys[(int) index];
        }

        static boolean hasLanguage(Keys receiver) {
            return true;
        }

        static Class<? extends TruffleLanguage<?>> getLanguage(Keys receiver) {
            return NFILanguage.class;
        }

        static Object toDisplayString(Keys receiver, boolean allowSideEffects) {
            // Shows the names in bracketed, comma-separated form, such as [f, g].
            return Arrays.toString(receiver.keys);
        }
    }
}
