package com.daltaro.model.room;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.model.Tracking;
import com.daltaro.model.festival.FestivalBuilder;
import com.daltaro.room.vipchat.VipFragment;

/**
 * Class defines the VIP chat room.
 */
@ComponentHandlerMapping(VipFragment.class)
public class VipChatRoom extends Room {

    /**
     * Serialization version of this class; changing it makes previously serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 8433025971250541431L;

    @JsonProperty("show.branding.icon")
    private boolean showBrandingIcon;

    public boolean isShowBrandingIcon() {
        return showBrandingIcon;
    }

    @Override
    public String toString() {
        // Only showBrandingIcon is printed, not the inherited Room fields.
        return "VipChatRoom{"
                + "showBrandingIcon=" + showBrandingIcon
                + '}';
    }

    /**
     * Builder for the {@link VipChatRoom}
     */
    public static class Builder extends FestivalBuilder<VipChatRoom> {

        private VipChatRoom room;
        /**
         * As in ChatRoom.Builder, these start non-null ("" and a new Tracking), so a builder used
         * without setters still hands non-null values to setId and setTracking.
         */
        private String roomId = "";
        private Tracking tracking = new Tracking();

        @Override
        public VipChatRoom build() {
            final VipChatRoom room = buildWithoutValidation();
            AppUtils.validateInvariants(room);
            return room;
        }

        @Override
        public VipChatRoom buildWithoutValidation() {
            // Each call creates a new room, and the room field only keeps the most recent one.
            room = new VipChatRoom();
            room.setId(roomId);
            room.setTracking(tracking);
            return room;
        }

        @Override
        public VipChatRoom emptyBuild() {
            return new VipChatRoom();
        }

        /**
         * Builder method to set the {@link VipChatRoom}'s  id
         * @param roomId value for roomId
         * @return Builder object
         */
        public VipChatRoom.Builder setRoomId(final String roomId) {
            this.roomId = roomId;
            return this;
        }

        /**
         * Builder method to set the {@link VipChatRoom}'s  tracking
         * @param tracking value for tracking
         * @return Builder object
         */
        public VipChatRoom.Builder setTracking(final Tracking tracking) {
            this.tracking = tracking;
            return this;
        }
    }
}
