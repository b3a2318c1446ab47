/*
 * Exercises the NFI end to end from the host side: each test evaluates library and signature
 * sources through one shared host, reads symbols, binds them to signatures and executes them
 * through the uncached interop library. The tests then check the returned values, writes into Java
 * arrays, and the exceptions thrown. The helpers eval, bind and call build on each other, so every
 * call parses and loads its sources anew. Besides libm.so.6 and the process's default symbols,
 * many tests need a native library whose path comes from the nfitest.library system property.
 */
package nfi.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.truffle.api.LanguageHost;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * What the NFI does, each through the host entry, the NFI and the native backend as the program
 * joins them.
 */
class EndToEndTest {

    private static final LanguageHost HOST = LanguageHost.create("nfi");
    private static final InteropLibrary INTEROP = InteropLibrary.getUncached();
    private static final String LIBM = "load \"libm.so.6\"";
    /**
     * If nfitest.library is unset, the concatenation yields the text null as the path. Single and
     * double quotes both delimit the library name, as loadLibrary also shows.
     */
    private static final String TEST_LIBRARY = "load '" + System.getProperty("nfitest.library") + "'";

    /**
     * Parsing returns a call target; calling it with no arguments yields the evaluated value, a
     * library or a signature object.
     */
    private static Object eval(String source) throws Exception {
        return HOST.parse(source).call();
    }

    private static Object bind(String library, String symbol, String signature) throws Exception {
        // Java evaluates arguments left to right, so the signature is parsed before the library is
        // loaded, and a signature error surfaces before a load error.
        return INTEROP.invokeMember(eval(signature), "bind", INTEROP.readMember(eval(library), symbol));
    }

    private static Object call(String library, String symbol, String signature, Object... args) throws Exception {
        // A fresh bind on every call, so each case is independent of the others.
        return INTEROP.execute(bind(library, symbol, signature), args);
    }

    @Test
    void loadLibrary() throws Exception {
        assertTrue(INTEROP.hasMembers(eval(LIBM)));
        // Load flags go in parentheses and are combined with |.
        assertTrue(INTEROP.isPointer(INTEROP.readMember(eval("load(RTLD_NOW|RTLD_GLOBAL) 'libm.so.6'"), "cos")));
        // The default source names no file, yet it still resolves strlen.
        assertTrue(INTEROP.isPointer(INTEROP.readMember(eval("default"), "strlen")));
        // A failed load reaches the host as UnsatisfiedLinkError, carrying the loader's own
        // message.
        UnsatisfiedLinkError error = assertThrows(UnsatisfiedLinkError.class, () -> eval("load 'nothere.so'"));
        assertTrue(error.getMessage().contains("nothere.so: cannot open shared object file"), error.getMessage());
    }

    @Test
    void lookUpSymbol() throws Exception {
        Object libm = eval(LIBM);
        Object cos = INTEROP.readMember(libm, "cos");
        assertTrue(INTEROP.isPointer(cos));
        // A resolved symbol is an interop pointer with a non-zero address; a name the library
        // lacks gives UnknownIdentifierException rather than a null pointer.
        assertNotEquals(0L, INTEROP.asPointer(cos));
        assertThrows(UnknownIdentifierException.class, () -> INTEROP.readMember(libm, "nothere"));
    }

    @Test
    void parseSignature() throws Exception {
        Object members = INTEROP.getMembers(eval("(double):double"));
        String[] names = new String[(int) INTEROP.getArraySize(members)];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) INTEROP.readArrayElement(members, i);
        }
        // Member names come back in this fixed order, and the array holds exactly three entries,
        // so index 3 is out of range.
        assertArrayEquals(new String[]{"bind", "call", "createClosure"}, names);
        assertThrows(InvalidArrayIndexException.class, () -> INTEROP.readArrayElement(members, 3));
        Exception error = assertThrows(RuntimeException.class, () -> eval("(double:double"));
        // Counting from zero, position 7 is the colon, where the unclosed argument list should
        // have ended.
        assertTrue(error.getMessage().startsWith("Parse error at position 7"), error.getMessage());
    }

    @Test
    void bindAndCall() throws Exception {
        // Each row is type, argument, expected result, checked through id_<type> with signature
        // (<type>):<type>. Unsigned results widen to the next Java type: uint8 gives short, so -1
        // wraps to 255. uint16 gives int and uint32 gives long. uint64 stays long, so -1L
        // round-trips as -1L. sint8 comes back as byte, and float narrows 1.5 to 1.5f.
        Object[][] cases = {
                        {"uint8", 200, (short) 200},
                        {"uint8", -1, (short) 255},
                        {"sint8", -100, (byte) -100},
                        {"uint16", 65535, 65535},
                        {"sint16", (short) -3, (short) -3},
                        {"uint32", 4294967295L, 4294967295L},
                        {"sint32", -7, -7},
                        {"uint64", -1L, -1L},
                        {"sint64", Long.MIN_VALUE, Long.MIN_VALUE},
                        {"float", 1.5, 1.5f},
                        {"double", 0.1, 0.1},
                        {"string", "h\u00e9llo", "h\u00e9llo"},
        };
        for (Object[] c : cases) {
            // The message names the type and argument, so a failure points at its row.
            assertEquals(c[2], call(TEST_LIBRARY, "id_" + c[0], "(" + c[0] + "):" + c[0], c[1]), c[0] + " " + c[1]);
        }
        // Pointer results are interop pointers, so asPointer reads the address back.
        assertEquals(0x1234L, INTEROP.asPointer(call(TEST_LIBRARY, "id_pointer", "(pointer):pointer", 0x1234L)));
        // nullable accepts a Java null, while the pointer 8 is non-null and is_null gives 0.
        Object isNull = bind(TEST_LIBRARY, "is_null", "(nullable):sint32");
        assertEquals(1, INTEROP.execute(isNull, (Object) null));
        assertEquals(0, INTEROP.execute(isNull, call(TEST_LIBRARY, "id_pointer", "(pointer):pointer", 8L)));
        Object cos = bind(LIBM, "cos", "(double):double");
        assertEquals(1.0, INTEROP.execute(cos, 0.0));
        // Too few arguments gives ArityException and a string where a double is expected gives
        // UnsupportedTypeException. For uint8, 256 is rejected even though -1 wraps in the table
        // above.
        assertThrows(ArityException.class, () -> INTEROP.execute(cos));
        assertThrows(UnsupportedTypeException.class, () -> INTEROP.execute(cos, "zero"));
        assertThrows(UnsupportedTypeException.class, () -> call(TEST_LIBRARY, "id_uint8", "(uint8):uint8", 256));
    }

    @Test
    void callThroughSignature() throws Exception {
        Object cos = INTEROP.readMember(eval(LIBM), "cos");
        // call takes the function pointer as its first argument, followed by the arguments, with
        // no separate bind.
        assertEquals(1.0, INTEROP.invokeMember(eval("(double):double"), "call", cos, 0.0));
    }

    @Test
    void preBoundLibrary() throws Exception {
        // A braced block binds each listed symbol to its signature at load time. Members keep the
        // declared order, so sin is at index 1.
        Object library = eval("load \"libm.so.6\" { cos (double):double; sin (double):double; }");
        Object keys = INTEROP.getMembers(library);
        assertEquals(2, INTEROP.getArraySize(keys));
        assertEquals("sin", INTEROP.readArrayElement(keys, 1));
        assertEquals(1.0, INTEROP.invokeMember(library, "cos", 0.0));
        assertEquals(0.0, INTEROP.execute(INTEROP.readMember(library, "sin"), 0.0));
        // tan exists in libm but is not declared, so it is unknown. Declaring a symbol the library
        // lacks fails at eval.
        assertThrows(UnknownIdentifierException.class, () -> INTEROP.invokeMember(library, "tan", 0.0));
        assertThrows(UnknownIdentifierException.class, () -> eval("load \"libm.so.6\" { nothere (double):double; }"));
    }

    @Test
    void varargs() throws Exception {
        byte[] buffer = new byte[16];
        // The ellipsis marks where the variadic arguments start, so 4 and 2 are both passed as
        // variadic sint32. The [uint8] argument hands the Java byte array to native code, and
        // snprintf's writes are visible in it afterwards.
        Object length = call("default", "snprintf", "([uint8], uint64, string, ...sint32, sint32):sint32", buffer, buffer.length, "%d-%d", 4, 2);
        // 3 is the length snprintf reports for 4-2.
        assertEquals(3, length);
        assertEquals("4-2", new String(buffer, 0, 3, StandardCharsets.UTF_8));
    }

    @Test
    void closure() throws Exception {
        // sint32 arguments reach the guest function as Integer, hence the casts.
        Object add = new GuestFunction(args -> (Integer) args[0] + (Integer) args[1]);
        Object closure = INTEROP.invokeMember(eval("(sint32, sint32):sint32"), "createClosure", add);
        // A closure is itself a pointer, so it can be passed where the signature says pointer.
        assertTrue(INTEROP.isPointer(closure));
        assertEquals(5, call(TEST_LIBRARY, "apply", "(pointer, sint32, sint32):sint32", closure, 2, 3));
        Object fail = INTEROP.invokeMember(eval("(sint32, sint32):sint32"), "createClosure", new GuestFunction(args -> {
            throw new IllegalStateException("guest failed");
        }));
        // An exception thrown by the guest function passes back through the native caller as the
        // same exception type and message.
        Exception error = assertThrows(IllegalStateException.class, () -> call(TEST_LIBRARY, "apply", "(pointer, sint32, sint32):sint32", fail, 2, 3));
        assertEquals("guest failed", error.getMessage());
        // A string returned by the guest is converted to native for call_str and comes back as the
        // same Java string.
        Object show = INTEROP.invokeMember(eval("(sint32):string"), "createClosure", new GuestFunction(args -> "n=" + args[0]));
        assertEquals("n=7", call(TEST_LIBRARY, "call_str", "(pointer, sint32):string", show, 7));
    }

    @Test
    void functionPointerTypes() throws Exception {
        Object multiply = new GuestFunction(args -> (Integer) args[0] * (Integer) args[1]);
        // When an argument type is a signature, a plain guest executable is passed with no
        // createClosure. When the return type is a signature, the result is directly executable.
        assertEquals(6, call(TEST_LIBRARY, "apply", "((sint32, sint32):sint32, sint32, sint32):sint32", multiply, 2, 3));
        Object add = call(TEST_LIBRARY, "get_add", "():(sint32, sint32):sint32");
        assertEquals(7, INTEROP.execute(add, 3, 4));
    }

    @Test
    void arrays() throws Exception {
        // An int[] goes in as [sint32], and the sint64 sum 1+2+3+4 comes back as the Long 10.
        assertEquals(10L, call(TEST_LIBRARY, "sum", "([sint32], uint64):sint64", new int[]{1, 2, 3, 4}, 4));
        byte[] bytes = new byte[4];
        call("default", "memset", "([uint8], sint32, uint64):pointer", bytes, 7, 3);
        // memset fills the first 3 bytes with 7 and leaves the fourth 0, so native writes reach
        // the Java array.
        assertArrayEquals(new byte[]{7, 7, 7, 0}, bytes);
    }

    @Test
    void env() throws Exception {
        // The env argument takes no guest argument, so the call passes none. The check is only a
        // lower bound.
        int version = (Integer) call(TEST_LIBRARY, "env_version", "(env):sint32");
        assertTrue(version >= 0x00010008, Integer.toHexString(version));
    }

    @Test
    void longDouble() throws Exception {
        // The long double format depends on the architecture: fp80 on amd64 or x86_64, fp128
        // elsewhere.
        String type = System.getProperty("os.arch").matches("amd64|x86_64") ? "fp80" : "fp128";
        Object subtract = bind(TEST_LIBRARY, "ld_sub", "(" + type + ", " + type + "):" + type);
        // 2^53 + 1 has no double, but a long double holds it
        assertEquals(1.0, INTEROP.execute(subtract, (1L << 53) + 1, 1L << 53));
        assertEquals(0.25, INTEROP.execute(subtract, 0.5, 0.25));
        // Boxed Double equality tells -0.0 from 0.0, so this checks that the sign of a zero result
        // survives.
        assertEquals(-0.0, INTEROP.execute(subtract, -0.0, 0.0));
        String other = type.equals("fp80") ? "fp128" : "fp80";
        // The other format is rejected when the signature is parsed, not when it is called.
        Exception error = assertThrows(IllegalArgumentException.class, () -> eval("(" + other + "):" + other));
        assertTrue(error.getMessage().startsWith(other + " is not this machine's long double"), error.getMessage());
    }

    @Test
    void pointers() throws Exception {
        Object memory = call("default", "malloc", "(uint64):pointer", 16);
        assertTrue(INTEROP.isPointer(memory));
        // malloc yields a non-null pointer, which free accepts with a void return.
        assertFalse(INTEROP.isNull(memory));
        assertNotEquals(0L, INTEROP.asPointer(memory));
        call("default", "free", "(pointer):void", memory);
        // Assumes NFI_TEST_NOT_SET is absent from the environment, so getenv's null result is seen
        // as isNull with address 0.
        Object nothing = call("default", "getenv", "(string):pointer", "NFI_TEST_NOT_SET");
        assertTrue(INTEROP.isNull(nothing));
        assertEquals(0L, INTEROP.asPointer(nothing));
    }
}
