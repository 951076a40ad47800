package com.daltaro.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.std.DelegatingDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.io.IOException;

/**
 * Wraps the default deserializer of every Component type (see AutoParser). After the delegate
 * builds a component it attaches the handler named by @ComponentHandlerMapping, taken from the
 * field that holds the component or else from the component's class, and registers every Screen
 * with Model under its JSON path, so Model.getComponent(handler) finds it.
 */
public class ComponentDeserializer extends DelegatingDeserializer
{
	private static final long serialVersionUID = 6117096120574934021L;

	/**
	 * Per-call attribute: the JSON path of a polymorphic component, taken before its type id is
	 * looked for (which may buffer the object and lose its place in the stream).
	 */
	private static final String PATH_ATTRIBUTE = ComponentDeserializer.class.getName() + ".path";

	/**
	 * The handler named on the holding field, or null.
	 */
	private final Class<?> fieldHandler;

	public ComponentDeserializer(JsonDeserializer<?> delegatee)
	{
		this(delegatee, null);
	}

	private ComponentDeserializer(JsonDeserializer<?> delegatee, Class<?> fieldHandler)
	{
		super(delegatee);
		this.fieldHandler = fieldHandler;
	}

	@Override
	protected JsonDeserializer<?> newDelegatingInstance(JsonDeserializer<?> newDelegatee)
	{
		return new ComponentDeserializer(newDelegatee, fieldHandler);
	}

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException
	{
		JsonDeserializer<?> deser = super.createContextual(ctxt, property);
		ComponentHandlerMapping mapping = property == null ? null : property.getAnnotation(ComponentHandlerMapping.class);
		if (mapping == null || !(deser instanceof ComponentDeserializer))
		{
			return deser;
		}
		return new ComponentDeserializer(((ComponentDeserializer) deser)._delegatee, mapping.value());
	}

	@Override
	public Object deserializeWithType(JsonParser p, DeserializationContext ctxt, TypeDeserializer typeDeserializer) throws IOException
	{
		ctxt.setAttribute(PATH_ATTRIBUTE, pathOf(p));
		try
		{
			return super.deserializeWithType(p, ctxt, typeDeserializer);
		}
		finally
		{
			ctxt.setAttribute(PATH_ATTRIBUTE, null);
		}
	}

	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
	{
		Object given = ctxt.getAttribute(PATH_ATTRIBUTE);
		ctxt.setAttribute(PATH_ATTRIBUTE, null);
		String path = given instanceof String ? (String) given : pathOf(p);
		Object value = super.deserialize(p, ctxt);
		if (value instanceof Component)
		{
			attach((Component) value, path);
		}
		return value;
	}

	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt, Object intoValue) throws IOException
	{
		String path = pathOf(p);
		Object value = super.deserialize(p, ctxt, intoValue);
		if (value instanceof Component)
		{
			attach((Component) value, path);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private void attach(Component component, String path)
	{
		Class<?> handler = fieldHandler != null ? fieldHandler : classHandler(component.getClass());
		if (handler != null)
		{
			component.withComponentAwareHandler((Class<ComponentAwareHandler>) handler);
		}
		if (component instanceof Screen)
		{
			Screen screen = (Screen) component;
			Model.getInstance().addScreen(path != null ? path : screen.getId(), screen);
		}
	}

	/**
	 * The mapping on the class or, failing that, on the nearest superclass that has one.
	 */
	private static Class<?> classHandler(Class<?> type)
	{
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
		{
			ComponentHandlerMapping mapping = c.getAnnotation(ComponentHandlerMapping.class);
			if (mapping != null)
			{
				return mapping.value();
			}
		}
		return null;
	}

	/**
	 * The JSON pointer of the value about to be read (e.g. "/scaffold/main.forum"), or null when
	 * the parser cannot tell.
	 */
	private static String pathOf(JsonParser p)
	{
		JsonStreamContext context = p.getParsingContext();
		JsonToken token = p.currentToken();
		if (context != null && (token == JsonToken.START_OBJECT || token == JsonToken.FIELD_NAME || token == JsonToken.END_OBJECT))
		{
			context = context.getParent();
		}
		if (context == null || context.inRoot())
		{
			return null;
		}
		String path = context.pathAsPointer().toString();
		return path.isEmpty() ? null : path;
	}
}
