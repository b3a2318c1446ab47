/*
 * Stand-in for the framework: the messages that values of different languages exchange. Every
 * message has a default that a receiver's export overrides: false, UnsupportedMessageException, or
 * for toDisplayString the receiver's string.
 */
package com.oracle.truffle.api.interop;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryFactory;

public abstract class InteropLibrary extends Library {

    protected InteropLibrary() {
    }

    /** The dispatching instance that caches nothing, for code outside any node. */
    public static InteropLibrary getUncached() {
        return LibraryFactory.resolve(InteropLibrary.class).getUncached();
    }

    public boolean isNull(Object receiver) {
        return false;
    }

    public boolean isBoolean(Object receiver) {
        return false;
    }

    public boolean asBoolean(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean isString(Object receiver) {
        return false;
    }

    public String asString(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean isNumber(Object receiver) {
        return false;
    }

    public boolean fitsInByte(Object receiver) {
        return false;
    }

    public boolean fitsInShort(Object receiver) {
        return false;
    }

    public boolean fitsInInt(Object receiver) {
        return false;
    }

    public boolean fitsInLong(Object receiver) {
        return false;
    }

    public boolean fitsInFloat(Object receiver) {
        return false;
    }

    public boolean fitsInDouble(Object receiver) {
        return false;
    }

    public byte asByte(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public short asShort(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public int asInt(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public long asLong(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public float asFloat(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public double asDouble(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean isPointer(Object receiver) {
        return false;
    }

    public long asPointer(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean isExecutable(Object receiver) {
        return false;
    }

    public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean hasMembers(Object receiver) {
        return false;
    }

    /** An array of the member names. */
    public Object getMembers(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
        throw UnsupportedMessageException.create();
    }

    public Object invokeMember(Object receiver, String member, Object... arguments)
                    throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
        throw UnsupportedMessageException.create();
    }

    public boolean hasArrayElements(Object receiver) {
        return false;
    }

    public long getArraySize(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean isArrayElementReadable(Object receiver, long index) {
        return false;
    }

    public Object readArrayElement(Object receiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
        throw UnsupportedMessageException.create();
    }

    public boolean hasBufferElements(Object receiver) {
        return false;
    }

    /**
     * In this stub the method declares only UnsupportedMessageException. Truffle's InteropLibrary
     * also declares InvalidBufferOffsetException here, for an offset outside the buffer.
     */
    public byte readBufferByte(Object receiver, long byteOffset) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    /**
     * As with readBufferByte, Truffle's version also declares InvalidBufferOffsetException, which
     * this stub leaves out.
     */
    public void writeBufferByte(Object receiver, long byteOffset, byte value) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public boolean hasLanguage(Object receiver) {
        return false;
    }

    public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
        throw UnsupportedMessageException.create();
    }

    public Object toDisplayString(Object receiver, boolean allowSideEffects) {
        return String.valueOf(receiver);
    }
}
