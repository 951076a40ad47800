/*
 * Lenient boolean deserializer. createContextual picks, per property, an instance that knows
 * whether the target is a primitive boolean. deserialize maps each JSON token type to a Boolean.
 * Only JSON null depends on that flag, through getNullValue. Tokens that are not booleans,
 * numbers, strings or null go to the context's unexpected-token handling.
 */
package com.daltaro.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

/**
 * Reads a boolean from JSON true/false, from a number (0 is false, anything else true) or from a
 * string as Parsers.parseBoolean does ("true", "yes", "1"...). A JSON null stays null for a
 * Boolean and is false for a boolean.
 */
public class CustomBooleanDeserializer extends StdDeserializer<Boolean> implements ContextualDeserializer {

    private static final long serialVersionUID = 1L;

    /**
     * Only changes what JSON null becomes.
     */
    private final boolean primitive;

    public CustomBooleanDeserializer() {
        this(false);
    }

    private CustomBooleanDeserializer(boolean primitive) {
        super(Boolean.class);
        this.primitive = primitive;
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
        // A boolean field gets a new instance with primitive true, and a Boolean field keeps this
        // one. With no property, as for a root value, the target counts as non-primitive.
        boolean isPrimitive = property != null && property.getType().isPrimitive();
        return isPrimitive == primitive ? this : new CustomBooleanDeserializer(isPrimitive);
    }

    @Override
    public Boolean deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        JsonToken token = p.currentToken();
        if (token == JsonToken.VALUE_TRUE) {
            return Boolean.TRUE;
        }
        if (token == JsonToken.VALUE_FALSE) {
            return Boolean.FALSE;
        }
        if (token == JsonToken.VALUE_NUMBER_INT) {
            // For example, 2 and -1 give true, and 0 gives false.
            return p.getLongValue() != 0L;
        }
        if (token == JsonToken.VALUE_NUMBER_FLOAT) {
            // 0.5 gives true. 0.0 and -0.0 both give false, since -0.0 equals 0d.
            return p.getDoubleValue() != 0d;
        }
        if (token == JsonToken.VALUE_STRING) {
            // Trimmed first, so " yes " is read as "yes".
            return Parsers.parseBoolean(p.getText().trim());
        }
        if (token == JsonToken.VALUE_NULL) {
            return getNullValue(ctxt);
        }
        return (Boolean) ctxt.handleUnexpectedToken(Boolean.class, p);
    }

    @Override
    public Boolean getNullValue(DeserializationContext ctxt) {
        // FALSE for a primitive, so a null is never assigned to a boolean field.
        return primitive ? Boolean.FALSE : null;
    }
}
