/*
 * Recursive-descent parser over a character sequence with one shared cursor. Each parse method
 * reads its grammar rule from the current position, and peek skips whitespace before any token is
 * examined. parse chooses the signature rule when the first token is '(' and the library rule
 * otherwise, then requires that only whitespace remains. A library gives an NFIRootNode with a
 * load node and one lookup-and-bind node per declaration. A signature gives a BuildSignatureNode
 * whose argument builder nodes keep source order, with the return type last, and every error
 * throws NFIParserException with the position, the expected token and what was found.
 */
package com.oracle.truffle.nfi;

import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.nfi.NFIRootNode.LookupAndBindNode;
import com.oracle.truffle.nfi.NFIRootNodeFactory.LoadLibraryNodeGen;
import com.oracle.truffle.nfi.NFIRootNodeFactory.LookupAndBindNodeGen;
import com.oracle.truffle.nfi.SignatureRootNode.ArgumentBuilderNode;
import com.oracle.truffle.nfi.SignatureRootNode.BuildSignatureNode;
import com.oracle.truffle.nfi.SignatureRootNode.GetTypeNode;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.AddArgumentNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.BuildSignatureNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.GetArrayTypeNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.GetEnvTypeNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.GetSignatureTypeNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.GetSimpleTypeNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.MakeVarargsNodeGen;
import com.oracle.truffle.nfi.SignatureRootNodeFactory.SetRetTypeNodeGen;
import com.oracle.truffle.nfi.backend.spi.types.NativeLibraryDescriptor;
import com.oracle.truffle.nfi.backend.spi.types.NativeSimpleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses a source into its root node.
 *
 * <pre>
 * source    := library | signature
 * library   := ( "load" [ "(" FLAG { "|" FLAG } ")" ] STRING | "default" ) [ "{" { NAME signature ";" } "}" ]
 * signature := "(" [ arg { "," arg } ] ")" ":" type
 * arg       := [ "..." ] type          -- the first "..." marks where the variadic arguments start
 * type      := SIMPLE | "[" SIMPLE "]" | "env" | signature
 * SIMPLE    := a NativeSimpleType, in any case
 * FLAG      := RTLD_GLOBAL | RTLD_LOCAL | RTLD_LAZY | RTLD_NOW
 * STRING    := '...' | "..."
 * </pre>
 */
final class NFIParser {

    /**
     * peek returns this past the last character, so a NUL character inside the source also reads
     * as the end.
     */
    private static final char EOF = 0;
    /**
     * Flags are matched exactly, so unlike type names their case matters.
     */
    private static final List<String> FLAGS = List.of("RTLD_GLOBAL", "RTLD_LOCAL", "RTLD_LAZY", "RTLD_NOW");

    private final CharSequence source;
    /**
     * Index of the next unread character; it only ever moves forward.
     */
    private int position;

    NFIParser(CharSequence source) {
        this.source = source;
    }

    RootNode parse(NFILanguage language) {
        // Both branches read from the same cursor; a source of only spaces fails in parseLibrary
        // because parseName finds no name.
        RootNode root = peek() == '(' ? new SignatureRootNode(language, parseSignature()) : parseLibrary(language);
        if (peek() != EOF) {
            throw error("the end of the source");
        }
        return root;
    }

    private NFIRootNode parseLibrary(NFILanguage language) {
        String keyword = parseName();
        NativeLibraryDescriptor descriptor;
        if (keyword.equals("default")) {
            // The default keyword takes no string; the descriptor gets a null first argument and
            // an empty flag list.
            descriptor = new NativeLibraryDescriptor(null, List.of());
        } else if (keyword.equals("load")) {
            List<String> flags = new ArrayList<>();
            // The flag list is optional, but once opened it needs at least one flag joined by '|':
            // load(RTLD_NOW|RTLD_GLOBAL) 'x' gives [RTLD_NOW, RTLD_GLOBAL], and a repeated flag is
            // kept twice.
            if (accept('(')) {
                do {
                    String flag = parseName();
                    if (!FLAGS.contains(flag)) {
                        throw error("one of " + FLAGS + ", not " + flag);
                    }
                    flags.add(flag);
                } while (accept('|'));
                expect(')');
            }
            // The string comes after the flags, so in the source the flags come before the file
            // string.
            descriptor = new NativeLibraryDescriptor(parseString(), flags);
        } else {
            throw error("'load' or 'default', not " + keyword);
        }
        List<LookupAndBindNode> bindings = new ArrayList<>();
        if (accept('{')) {
            // Each declaration is a name, a signature and ';'. Empty braces give no bindings, the
            // same as leaving them out, so the root then returns the loaded library itself. An
            // unclosed brace fails in parseName at the end of the source.
            while (!accept('}')) {
                String name = parseName();
                bindings.add(LookupAndBindNodeGen.create(name, parseSignature()));
                expect(';');
            }
        }
        return new NFIRootNode(language, LoadLibraryNodeGen.create(descriptor), bindings.toArray(new LookupAndBindNode[0]));
    }

    private BuildSignatureNode parseSignature() {
        expect('(');
        List<ArgumentBuilderNode> argBuilders = new ArrayList<>();
        boolean varargs = false;
        if (!accept(')')) {
            do {
                // acceptEllipsis runs first, so every '...' is consumed, but only the first adds
                // the varargs marker: (a, ...b, ...c):r adds a, the marker, b, then c.
                if (acceptEllipsis() && !varargs) {
                    varargs = true;
                    argBuilders.add(MakeVarargsNodeGen.create());
                }
                argBuilders.add(AddArgumentNodeGen.create(parseType()));
            } while (accept(','));
            expect(')');
        }
        expect(':');
        // The return type builder is added after every argument, so it runs last.
        argBuilders.add(SetRetTypeNodeGen.create(parseType()));
        return BuildSignatureNodeGen.create(argBuilders.toArray(new ArgumentBuilderNode[0]));
    }

    private GetTypeNode parseType() {
        // A '(' at this point starts a nested signature used as a type.
        if (peek() == '(') {
            return GetSignatureTypeNodeGen.create(parseSignature());
        } else if (accept('[')) {
            NativeSimpleType elementType = parseSimpleType(parseName());
            expect(']');
            return GetArrayTypeNodeGen.create(elementType);
        }
        String name = parseName();
        // env is matched in any case and checked before the simple types; any other name must be a
        // NativeSimpleType constant.
        return name.equalsIgnoreCase("env") ? GetEnvTypeNodeGen.create() : GetSimpleTypeNodeGen.create(parseSimpleType(name));
    }

    private NativeSimpleType parseSimpleType(String name) {
        try {
            // Upper-casing with Locale.ROOT lets a lower-case name match its constant whatever the
            // default locale, where a Turkish locale would otherwise not map i to I.
            return NativeSimpleType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            // valueOf rejects an unknown name with IllegalArgumentException, which becomes a parse
            // error here.
            throw error("a type, not " + name);
        }
    }

    private char peek() {
        // Skips whitespace as a side effect, so after any call the cursor sits on the next token
        // or at the end.
        while (position < source.length() && Character.isWhitespace(source.charAt(position))) {
            position++;
        }
        return position < source.length() ? source.charAt(position) : EOF;
    }

    private boolean accept(char c) {
        if (peek() == c) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!accept(c)) {
            throw error("'" + c + "'");
        }
    }

    private boolean acceptEllipsis() {
        // Compares the next three characters, cut short at the end of the source: ".." followed by
        // the end fails and leaves the cursor where it was.
        if (peek() == '.' && source.subSequence(position, Math.min(position + 3, source.length())).toString().equals("...")) {
            position += 3;
            return true;
        }
        return false;
    }

    private String parseName() {
        // Called only to skip whitespace before the name begins.
        peek();
        int start = position;
        // Names contain letters, digits and '_' only; they may start with a digit and end at any
        // other character, such as '(' or ','.
        while (position < source.length() && (Character.isLetterOrDigit(source.charAt(position)) || source.charAt(position) == '_')) {
            position++;
        }
        if (start == position) {
            throw error("a name");
        }
        return source.subSequence(start, position).toString();
    }

    private String parseString() {
        char quote = peek();
        if (quote != '\'' && quote != '"') {
            throw error("a string");
        }
        // Steps over the opening quote; there are no escapes and the text ends at the next quote
        // of the same kind, so the other kind may appear inside.
        int start = ++position;
        while (position < source.length() && source.charAt(position) != quote) {
            position++;
        }
        // Reaching the end means the closing quote is missing.
        if (position == source.length()) {
            throw error("the closing " + quote);
        }
        // The post-increment steps over the closing quote after the text is taken: 'ab' gives ab
        // and leaves the cursor after the quote.
        return source.subSequence(start, position++).toString();
    }

    private NFIParserException error(String expected) {
        // Shows the raw character at the cursor, which can lie after the bad token; for an unknown
        // type name it is the character just after the name.
        String found = position < source.length() ? "'" + source.charAt(position) + "'" : "the end of the source";
        return new NFIParserException("Parse error at position " + position + ": expected " + expected + ", found " + found);
    }
}
