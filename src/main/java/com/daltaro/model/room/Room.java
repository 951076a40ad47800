/*
 * Base model shared by every room type. Jackson reads the "name" property to pick one of the
 * listed subclasses, and the fields hold the id, orientation, VIP flag, tracking, and the title
 * and description text with their colours and fonts. Every reference field starts non-null, and
 * the setters throw on a null argument, so values set through them are never null. Subclass
 * builders such as ChatRoom.Builder set the id and tracking through the protected setters, while
 * Room.Builder sets only the id and the VIP flag.
 */
package com.daltaro.model.room;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.daltaro.model.Color;
import com.daltaro.model.Component;
import com.daltaro.model.Font;
import com.daltaro.model.Tracking;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This class defines the base class of all rooms.
 */
@JsonSubTypes({
        // Each entry maps a "name" value in the JSON to a subclass; for example, "chat.room"
        // yields a ChatRoom. When the name is absent or not listed, the payload becomes a plain
        // Room through defaultImpl.
        @JsonSubTypes.Type(value = WebRoom.class, name = "web.room"),
        @JsonSubTypes.Type(value = ChatRoom.class, name = "chat.room"),
        @JsonSubTypes.Type(value = VipChatRoom.class, name = "vip.chat.room"),
        @JsonSubTypes.Type(value = LiveStreamRoom.class, name = "live.stream.room"),
        @JsonSubTypes.Type(value = ProfileRoom.class, name = "profile.room"),
        @JsonSubTypes.Type(value = ContentRoom.class, name = "content.room"),
        @JsonSubTypes.Type(value = VerticalMediaRoom.class, name = "vertical.media.room")
})
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "name",
        defaultImpl = Room.class)
public class Room extends Component {

    public static final long serialVersionUID = 5434374408347083988L;

    public static final Companion Companion = new Companion(null);

    // Defaults to "" rather than null, so a Room built without an id, such as one from emptyBuild,
    // still has a non-null id.
    private String id = "";

    // Rooms start at TOP unless the JSON or setOrientation gives another value.
    private Orientation orientation = Orientation.TOP;

    private boolean isVip;

    private Tracking tracking = new Tracking();

    private String title = "";

    @JsonProperty("title.color")
    private Color titleColor = new Color();

    @JsonProperty("title.font")
    private Font titleFont = new Font();

    private String description = "";

    @JsonProperty("description.color")
    private Color descriptionColor = new Color();

    @JsonProperty("description.font")
    private Font descriptionFont = new Font();

    public final String getId() {
        return id;
    }

    // Protected, so only subclasses and builders in this package can change the id.
    // Intrinsics.checkParameterIsNotNull throws when given null, which keeps the id non-null.
    protected final void setId(final String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public final Orientation getOrientation() {
        return orientation;
    }

    public final void setOrientation(final Orientation orientation) {
        Intrinsics.checkParameterIsNotNull(orientation, "<set-?>");
        this.orientation = orientation;
    }

    public final boolean isVip() {
        return isVip;
    }

    protected final void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public final Tracking getTracking() {
        return tracking;
    }

    protected final void setTracking(final Tracking tracking) {
        Intrinsics.checkParameterIsNotNull(tracking, "<set-?>");
        this.tracking = tracking;
    }

    public final String getTitle() {
        return title;
    }

    protected final void setTitle(final String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    // The Color objects stay protected; outside callers get the resolved int colours from
    // getTitleColor_2 and getDescriptionColor_2 instead.
    protected final Color getTitleColor() {
        return titleColor;
    }

    protected final void setTitleColor(final Color color) {
        Intrinsics.checkParameterIsNotNull(color, "<set-?>");
        titleColor = color;
    }

    public final Font getTitleFont() {
        return titleFont;
    }

    protected final void setTitleFont(final Font font) {
        Intrinsics.checkParameterIsNotNull(font, "<set-?>");
        titleFont = font;
    }

    public final String getDescription() {
        return description;
    }

    protected final void setDescription(final String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    protected final Color getDescriptionColor() {
        return descriptionColor;
    }

    protected final void setDescriptionColor(final Color color) {
        Intrinsics.checkParameterIsNotNull(color, "<set-?>");
        descriptionColor = color;
    }

    public final Font getDescriptionFont() {
        return descriptionFont;
    }

    protected final void setDescriptionFont(final Font font) {
        Intrinsics.checkParameterIsNotNull(font, "<set-?>");
        descriptionFont = font;
    }

    // Resolves the title Color into a packed int. When the JSON gives no "title.color", the
    // default new Color() is used.
    public final int getTitleColor_2() {
        return titleColor.getColor();
    }

    public final int getDescriptionColor_2() {
        return descriptionColor.getColor();
    }


    public enum Orientation {
        TOP,
        BOTTOM,
        STAND_ALONE;
    }

    /**
     * Builder class for the 'RoomData'.
     */
    public static final class Builder {

        /**
         * Starts as "" so that build() passes a non-null id to setId even when setId was never
         * called.
         */
        private String roomId = "";
        private boolean vip;

        /**
         * Builds the room with the set id and VIP flag.
         *
         * @return {@link Room}
         */
        public final Room build() {
            // Sets only the id and the VIP flag, and every other field keeps its default. No
            // invariant check runs here, unlike ChatRoom.Builder.build, which calls
            // AppUtils.validateInvariants.
            final Room data = new Room();
            data.setId(roomId);
            data.setVip(vip);
            return data;
        }

        /**
         * Empty build that does not require validation
         *
         * @return {@link Room}
         */
        public final Room emptyBuild() {
            return new Room();
        }

        /**
         * Builder method to set the room id
         *
         * @param id String id for the room
         * @return instance of the {@link com.daltaro.model.room.Room} builder.
         */
        public final Builder setId(final String id) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            roomId = id;
            return this;
        }

        /**
         * Builder method to set if it is a VIP room.
         *
         * @param vip boolean to determine if it is VIP
         * @return instance of the {@link com.daltaro.model.room.Room} builder.
         */
        public final Builder setVip(final boolean vip) {
            this.vip = vip;
            return this;
        }
    }

    // Holds no state or methods. The public constructor takes a marker argument and just calls the
    // private one; that is how the static Companion field gets its single instance.
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public String toString() {
        // Prints the prefix "RoomData", not the class name. ChatRoom and VipChatRoom override this
        // method with their own fields.
        return "RoomData{"
                + "id='" + id + '\''
                + ", orientation=" + orientation
                + ", vip=" + isVip
                + ", tracking=" + tracking
                + ", title='" + title + '\''
                + ", titleColor=" + titleColor
                + ", titleFont=" + titleFont
                + ", description='" + description + '\''
                + ", descriptionColor=" + descriptionColor
                + ", descriptionFont=" + descriptionFont
                + '}';
    }
}
