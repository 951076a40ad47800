/*
 * Turns a JSON response string into an ApiResponse whose data field holds objects of the model
 * class given to the constructor. A single static ObjectMapper is shared by every instance and is
 * fully configured in the static block before any parse can run. That setup covers the date
 * format, UTC time zone, lenient handling of unknown properties and empty values, field access at
 * any visibility, and custom deserializers for booleans, Component types and three model classes.
 * parse first reads the response envelope, then converts the payload separately when the error
 * code is 0, and finally passes the response to ApiResponseHelper.processResponse.
 */
package com.daltaro.parsers;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.daltaro.AppUtils;
import com.daltaro.model.Component;
import com.daltaro.model.ComponentDeserializer;
import com.daltaro.model.Message;
import com.daltaro.model.Owner;
import com.daltaro.model.SequenceCounts;
import com.daltaro.net.ApiResponse;
import com.daltaro.utils.ApiResponseHelper;
import com.sileria.util.DataParser;
import com.sileria.util.ParseException;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class AutoParser<T> implements DataParser<ApiResponse<T>, String> {

    /**
     * Installed on the mapper by setMapperArgs; the pattern carries no zone, so the mapper's UTC
     * setting decides how these timestamps are read.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by all AutoParser instances, so any change to its configuration affects every parse.
     */
    private static final ObjectMapper mapper = new ObjectMapper();
    /**
     * Target type for payload conversion, and the type instantiated through its no-argument
     * constructor when the input is empty.
     */
    private final Class<T> modelClass;

    static {
        // Takes the mapper as a parameter, so the same settings can be applied to another
        // ObjectMapper within this package.
        setMapperArgs(mapper);

        SimpleModule module = new SimpleModule();
        // Wraps Jackson's default deserializer for Component and every subclass in a
        // ComponentDeserializer that receives the default; all other types keep the default
        // unchanged.
        module.setDeserializerModifier(new BeanDeserializerModifier() {
            @Override
            public JsonDeserializer<?> modifyDeserializer(DeserializationConfig config, BeanDescription beanDesc, JsonDeserializer<?> def) {
                if (Component.class.isAssignableFrom(beanDesc.getBeanClass()))
                    return new ComponentDeserializer(def);
                return def;
            }
        });

        // Registered for both the wrapper and the primitive type because Jackson looks
        // deserializers up by exact type.
        module.addDeserializer(Boolean.class, new CustomBooleanDeserializer());
        module.addDeserializer(boolean.class, new CustomBooleanDeserializer());

        // Each of these model types gets its own ArrayOrObjectDeserializer bound to its class.
        module.addDeserializer(SequenceCounts.class, new ArrayOrObjectDeserializer<>(SequenceCounts.class));
        module.addDeserializer(Owner.class, new ArrayOrObjectDeserializer<>(Owner.class));
        module.addDeserializer(Message.class, new ArrayOrObjectDeserializer<>(Message.class));

        mapper.registerModule( module );
    }

    static void setMapperArgs(ObjectMapper mapper) {
        mapper.setDateFormat(df);
        mapper.setTimeZone(TimeZone.getTimeZone("UTC"));
        // With these flags an empty string for an object-typed value, or an empty array for a
        // single-value property, becomes null instead of failing.
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
        // Fields of any visibility, including private ones, are bound, so model classes need no
        // setters.
        mapper.setVisibilityChecker(mapper.getSerializationConfig().getDefaultVisibilityChecker()
            .withFieldVisibility(JsonAutoDetect.Visibility.ANY));
    }

    public AutoParser(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public ApiResponse<T> parse(String input) throws ParseException {
        ApiResponse<T> response;
        // For empty input the mapper is not used; the result is an ApiResponse whose data is a
        // new, default-constructed model instance.
        if (AppUtils.isEmpty(input)) {
            try {
                response = new ApiResponse<>();
                response.setData(modelClass.newInstance());
                return response;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        try {
            // The generic type T is not available at runtime, so the envelope is read as a raw
            // ApiResponse and the payload is converted separately below.
            response = mapper.readValue(input, ApiResponse.class);
            // Only error code 0 triggers payload conversion; any other code returns the envelope
            // with its data left unset.
            if (response.getError() == 0) {
                final JsonNode payload = response.getPayload();
                // An array payload becomes a List of the model class, for example [{...},{...}]
                // becomes a two-element list; any other node is converted to a single instance.
                if (payload instanceof ArrayNode) {
                    response.setData(mapper.convertValue(payload, mapper.getTypeFactory().constructCollectionType(List.class, modelClass)));
                } else {
                    response.setData(mapper.convertValue(payload, modelClass));
                }
                ApiResponseHelper.processResponse(mapper, response);
            }
        } catch (IllegalArgumentException | IOException e1) {
            throw new ParseException(e1);
        }
        return response;
    }
}
