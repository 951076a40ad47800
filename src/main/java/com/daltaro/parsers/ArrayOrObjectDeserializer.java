/*
 * Deserializer for a type whose JSON is sometimes wrapped in an array. deserialize reads the whole
 * value as a tree and unwraps the first array element. It then replays that node through the
 * type's bean deserializer, which resolve builds or which is built on first use. Examples:
 * [{"a":1},{"a":2}] reads as {"a":1}, [] and [null] give null.
 */
package com.daltaro.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.BeanDeserializerFactory;
import com.fasterxml.jackson.databind.deser.ResolvableDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * Reads a bean written either as a JSON object or as a JSON array of such objects, of which the
 * first is taken (an empty array gives null). The object itself is read by the plain bean
 * deserializer of the type.
 */
public class ArrayOrObjectDeserializer<T> extends StdDeserializer<T> implements ResolvableDeserializer {

    private static final long serialVersionUID = 1L;

    private final Class<T> type;
    /**
     * Transient and built lazily, so a deserializer without it (for example after Java
     * deserialization) rebuilds it on first use.
     */
    private transient JsonDeserializer<Object> beanDeserializer;

    public ArrayOrObjectDeserializer(Class<T> type) {
        super(type);
        this.type = type;
    }

    @Override
    public void resolve(DeserializationContext ctxt) throws JsonMappingException {
        JavaType javaType = ctxt.constructType(type);
        // Building through the factory gives the plain bean deserializer and not whatever is
        // registered for the type, such as this class. The context's factory must be a
        // BeanDeserializerFactory, or the cast throws.
        beanDeserializer = ((BeanDeserializerFactory) ctxt.getFactory())
                .buildBeanDeserializer(ctxt, javaType, ctxt.getConfig().introspect(javaType));
        // Resolving sets up the bean's property deserializers before first use.
        if (beanDeserializer instanceof ResolvableDeserializer) {
            ((ResolvableDeserializer) beanDeserializer).resolve(ctxt);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonNode node = p.readValueAsTree();
        if (node == null) {
            return null;
        }
        if (node.isArray()) {
            if (node.size() == 0) {
                return null;
            }
            node = node.get(0);
        }
        if (node.isNull()) {
            return null;
        }
        if (beanDeserializer == null) {
            resolve(ctxt);
        }
        // The tree parser starts before any token. nextToken moves it to the object's start, where
        // a bean deserializer expects to begin.
        JsonParser tree = node.traverse(p.getCodec());
        tree.nextToken();
        return (T) beanDeserializer.deserialize(tree, ctxt);
    }
}
