package com.daltaro.model;

/**
 * Marker for the classes that show a template Component; Model.getComponent finds the component
 * by the handler's class.
 */
public interface ComponentAwareHandler
{
}
