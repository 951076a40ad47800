/*
 * Hands out one shared renderer, taken from DefaultLiveStreamPlayer.getInstance() on the first
 * call and cached afterwards.
 */
package com.daltaro.room.livestream;

class RendererFactory {

    private static LivestreamRenderer renderer;

    public static LivestreamRenderer getRenderer(String type, String bundleId) {
        if (renderer == null) {
            renderer = DefaultLiveStreamPlayer.getInstance();
        }
        return renderer;
    }

}
