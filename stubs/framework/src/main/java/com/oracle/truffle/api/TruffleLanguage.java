/*
 * Stand-in for the framework: a language that the host creates from its Provider, gives a context
 * and asks to parse sources.
 */
package com.oracle.truffle.api;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.source.Source;

public abstract class TruffleLanguage<C> {

    Object context;

    protected TruffleLanguage() {
    }

    protected abstract C createContext(Env env);

    protected abstract CallTarget parse(ParsingRequest request) throws Exception;

    /** What the host hands a new context. */
    public static final class Env {

        Env() {
        }
    }

    public static final class ParsingRequest {

        private final Source source;

        ParsingRequest(Source source) {
            this.source = source;
        }

        public Source getSource() {
            return source;
        }
    }

    /** Gives a node the context of its root node's language. */
    public static final class ContextReference<C> {

        private final Class<? extends TruffleLanguage<C>> languageClass;

        private ContextReference(Class<? extends TruffleLanguage<C>> languageClass) {
            this.languageClass = languageClass;
        }

        public static <T extends TruffleLanguage<C>, C> ContextReference<C> create(Class<T> languageClass) {
            return new ContextReference<>(languageClass);
        }

        /**
         * A null node throws NullPointerException in this stub, unlike the framework, whose get
         * accepts null.
         */
        @SuppressWarnings("unchecked")
        public C get(Node node) {
            return (C) node.getRootNode().getLanguage(languageClass).context;
        }
    }

    /** Found with java.util.ServiceLoader; creates the language with the given id. */
    public interface Provider {

        String getLanguageId();

        TruffleLanguage<?> create();
    }
}
