/*
 * Tests the parser of NFI source texts by parsing each text with a new NFILanguage and inspecting
 * the fields of the nodes it builds. A signature text becomes a SignatureRootNode holding one
 * builder per argument, plus varargs and return-type builders. A load or default text becomes an
 * NFIRootNode holding the library descriptor and one lookup per binding. Bad texts must throw
 * NFIParserException whose message contains the expected wording.
 */
package com.oracle.truffle.nfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oracle.truffle.nfi.NFIRootNode.LookupAndBindNode;
import com.oracle.truffle.nfi.SignatureRootNode.AddArgumentNode;
import com.oracle.truffle.nfi.SignatureRootNode.ArgumentBuilderNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetArrayTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetEnvTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetSignatureTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetSimpleTypeNode;
import com.oracle.truffle.nfi.SignatureRootNode.MakeVarargs;
import com.oracle.truffle.nfi.SignatureRootNode.SetRetTypeNode;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

import java.util.List;

import org.junit.jupiter.api.Test;

class NFIParserTest {

    private static Object parse(String source) {
        return new NFIParser(source).parse(new NFILanguage());
    }

    private static ArgumentBuilderNode[] argBuilders(String signature) {
        return ((SignatureRootNode) parse(signature)).buildSignature.argBuilders;
    }

    @Test
    void signature() {
        // Six arguments, one MakeVarargs builder placed only before the first '...' argument, and
        // the return type give 8 builders. Upper-case names such as UINT8 and Double are accepted,
        // and '[double]' keeps its element type.
        ArgumentBuilderNode[] builders = argBuilders("(sint32, [double], env, (pointer):void, ...UINT8, ...string) : Double");
        assertEquals(NativeSimpleType.SINT32, assertInstanceOf(GetSimpleTypeNode.class, ((AddArgumentNode) builders[0]).argType).type);
        assertEquals(NativeSimpleType.DOUBLE, assertInstanceOf(GetArrayTypeNode.class, ((AddArgumentNode) builders[1]).argType).type);
        assertInstanceOf(GetEnvTypeNode.class, ((AddArgumentNode) builders[2]).argType);
        assertInstanceOf(GetSignatureTypeNode.class, ((AddArgumentNode) builders[3]).argType);
        assertInstanceOf(MakeVarargs.class, builders[4]);
        assertEquals(NativeSimpleType.UINT8, ((GetSimpleTypeNode) ((AddArgumentNode) builders[5]).argType).type);
        assertInstanceOf(AddArgumentNode.class, builders[6]);
        assertEquals(NativeSimpleType.DOUBLE, ((GetSimpleTypeNode) assertInstanceOf(SetRetTypeNode.class, builders[7]).retType).type);
        assertEquals(8, builders.length);
        // With no arguments, only the return-type builder remains.
        assertEquals(1, argBuilders("():void").length);
    }

    @Test
    void library() {
        // The flags in parentheses, joined by '|', become a list in source order. Each binding in
        // braces ends with ';', and a space between the name and its signature, as after cos, is
        // allowed.
        NFIRootNode root = (NFIRootNode) parse("load(RTLD_NOW | RTLD_GLOBAL) 'libm.so.6' { cos (double):double; sin(double):double; }");
        NativeLibraryDescriptor descriptor = root.loadLibrary.descriptor;
        assertEquals("libm.so.6", descriptor.getFilename());
        assertEquals(List.of("RTLD_NOW", "RTLD_GLOBAL"), descriptor.getFlags());
        LookupAndBindNode[] bindings = root.lookupAndBind;
        assertEquals("cos", bindings[0].name);
        assertEquals("sin", bindings[1].name);
        // Double quotes work like single quotes, and with no flags the list is empty rather than
        // null.
        assertEquals(List.of(), ((NFIRootNode) parse("load \"libc.so.6\"")).loadLibrary.descriptor.getFlags());
        // default names the default library and needs no file name.
        assertTrue(((NFIRootNode) parse("default")).loadLibrary.descriptor.isDefaultLibrary());
    }

    @Test
    void errors() {
        // Each case pairs a source with a part of its expected message. The first shows that the
        // position is a zero-based offset: ':' is the eighth character and is reported at 7.
        // Unknown flags, unknown types and an empty source are all rejected.
        String[][] cases = {
                        {"(sint32:void", "position 7: expected ')', found ':'"},
                        {"(int):void", "expected a type, not int"},
                        {"(sint32)", "expected ':', found the end of the source"},
                        {"load libm", "expected a string, found 'l'"},
                        {"load 'libm", "expected the closing '"},
                        {"load(RTLD_SOON) 'libm'", "not RTLD_SOON"},
                        {"link 'libm'", "expected 'load' or 'default', not link"},
                        {"default { cos (double):double }", "expected ';', found '}'"},
                        {"(double):double double", "expected the end of the source, found 'd'"},
                        {"", "expected a name, found the end of the source"},
        };
        for (String[] c : cases) {
            // The third argument labels a failure with the source that did not throw.
            NFIParserException ex = assertThrows(NFIParserException.class, () -> parse(c[0]), c[0]);
            // Only containment is checked, and the full message is shown when the check fails.
            assertTrue(ex.getMessage().contains(c[1]), ex.getMessage());
        }
    }
}
