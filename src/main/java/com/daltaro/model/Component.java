/*
 * Base for template components that register themselves with the Model singleton when constructed,
 * unless they are a Screen, and that can send view-tracking pings. A component is later found by
 * its handler class; fetchAndTrackComponent does that lookup and then pings.
 */
package com.daltaro.model;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.net.Requests;

public abstract class Component extends Entity
{
    private static final long serialVersionUID = -6477020020201916549L;

    @JsonProperty("tracking")
    private Tracking tracking;

    /**
     * Set in code through withComponentAwareHandler and never read from JSON.
     */
    @JsonIgnore
    private Class<ComponentAwareHandler> handler;

    public Component()
    {
        // Runs during construction, so Model receives the component before any subclass field is
        // initialised.
        if(!(this instanceof Screen))
        {
            Model.getInstance().addComponent(this);
        }
    }

    public Component withComponentAwareHandler(Class<ComponentAwareHandler> handler)
    {
        this.handler = handler;
        return this;
    }

    public Class<? extends ComponentAwareHandler> getHandler()
    {
        return handler;
    }

    /**
     * The tracking read from the template "tracking" key, for subclasses that expose it.
     */
    protected static Tracking trackingOf(Component component)
    {
        return component.tracking;
    }

    public static Component track(Component component)
    {
        Tracking tracking = component.tracking;
        // Pings only when tracking and its URL list are both present; the component is returned
        // either way, so the call can wrap a lookup.
        if(tracking != null)
        {
            if(tracking.getComponentViewTrackingUrls() != null)
            {
                Requests.sendComponentViewTrackingPing(tracking.getComponentViewTrackingUrls());
            }
        }

        return component;
    }

    @Nullable
    public static Component fetchAndTrackComponent(Class<? extends ComponentAwareHandler> handler)
    {
        Component component = Model.getInstance().getComponent(handler);
        return (component != null) ? track(component) : null;
    }
}
