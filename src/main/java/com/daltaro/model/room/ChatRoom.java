package com.daltaro.model.room;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.FestivalBuilder;
import com.daltaro.room.chat.ChatRoomFragment;

/**
 * Class defines the chat room.
 */
@ComponentHandlerMapping(ChatRoomFragment.class)
public class ChatRoom extends Room {

    /**
     * Serialization version of this class; changing it makes previously serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 8433025971250541431L;

    private String streamURL;

    /**
     * showBrandingIcon and creatorOnlyComposer are only filled from JSON. The Builder never sets
     * them, so rooms built in code have both false.
     */
    @JsonProperty("show.branding.icon")
    private boolean showBrandingIcon;

    @JsonProperty("enable.stage")
    private boolean enableStage;

    @JsonProperty("creator.only")
    private boolean creatorOnlyComposer;

    public String getStreamURL() {
        return streamURL;
    }

    public boolean isEnableStage() {
        return enableStage;
    }

    public boolean isCreatorOnlyComposer() {
        return creatorOnlyComposer;
    }

    @Override
    public String toString() {
        return "ChatRoom{"
                + "showBrandingIcon=" + showBrandingIcon
                + ", streamURL='" + streamURL + '\''
                + ", enableStage=" + enableStage
                + ", creatorOnlyComposer=" + creatorOnlyComposer
                + '}';
    }

    /**
     * Builder for the {@link com.daltaro.model.room.ChatRoom}
     */
    public static class Builder extends FestivalBuilder<ChatRoom> {

        private ChatRoom room;
        /**
         * Starts with a non-null id ("") and a new Tracking, so a builder used without setters
         * still hands non-null values to setId and setTracking.
         */
        private String roomId = "";
        private String streamURL;
        private Tracking tracking = new Tracking();
        private boolean enableStage;

        @Override
        public ChatRoom build() {
            // The same instance that was validated is returned. The return value of
            // validateInvariants is not used.
            final ChatRoom room = buildWithoutValidation();
            AppUtils.validateInvariants(room);
            return room;
        }

        @Override
        public ChatRoom buildWithoutValidation() {
            // Each call creates a new room, and the room field only keeps the most recent one.
            // Builder state is not reset, so one builder can produce several equal rooms.
            room = new ChatRoom();
            room.setId(roomId);
            room.setTracking(tracking);
            room.streamURL = streamURL;
            room.enableStage = enableStage;
            return room;
        }

        @Override
        public ChatRoom emptyBuild() {
            // A bare ChatRoom with the Room defaults. The id, tracking, stream URL and stage flag
            // set on this builder are ignored.
            return new ChatRoom();
        }

        /**
         * Builder method to set the {@link ChatRoom}'s  id
         * @param roomId value for roomId
         * @return Builder object
         */
        public ChatRoom.Builder setRoomId(final String roomId) {
            this.roomId = roomId;
            return this;
        }

        /**
         * Builder method to set the {@link ChatRoom}'s  streamURL
         * @param streamURL value for streamURL
         * @return Builder object
         */
        public ChatRoom.Builder setStreamURL(final String streamURL) {
            this.streamURL = streamURL;
            return this;
        }

        /**
         * Builder method to set the {@link ChatRoom}'s  tracking
         * @param tracking value for tracking
         * @return Builder object
         */
        public ChatRoom.Builder setTracking(final Tracking tracking) {
            this.tracking = tracking;
            return this;
        }

        /**
         * Builder method to set the {@link ChatRoom}'s  enableStage
         * @param enableStage value for enableStage
         * @return Builder object
         */
        public ChatRoom.Builder setEnableStage(final boolean enableStage) {
            this.enableStage = enableStage;
            return this;
        }
    }
}
