/*
 * Deserialises a menu whose concrete class is chosen by the JSON property name: top.menu produces
 * a TopMenu holding a list of items, and any other or absent name produces a bare Menu with no
 * data. Each MenuItem describes one entry, with a destination screen, a string identifier, a
 * title, normal and selected icons, and its own list of accessory items, so entries form a tree of
 * any depth.
 */
package com.daltaro.model;

import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * The name property is consumed as the type id; defaultImpl makes an unrecognised or missing id
 * fall back to Menu instead of failing deserialisation.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "name",
        defaultImpl = Menu.class
)
@JsonSubTypes({
        // Only one subtype is registered, so a new menu kind needs its own entry here with its
        // name.
        @JsonSubTypes.Type(value = Menu.TopMenu.class, name = "top.menu")}
)
public class Menu extends Entity {
    static final long serialVersionUID = 3249812116421873792L;

    @Override
    public String toString() {
        // The base class has no fields of its own, so there is nothing to print.
        return "Menu{}";
    }

    public static class TopMenu extends Menu {
        static final long serialVersionUID = -1158344356067299774L;

        private List<MenuItem> items;

        public List<MenuItem> getMenuItems() {
            return items;
        }

        @VisibleForTesting
        void setMenuItems(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            return "TopMenu{" +
                    "items=" + items +
                    '}';
        }
    }

    public static class MenuItem extends Entity {
        static final long serialVersionUID = -8291723154509919214L;

        /**
         * Identifier values are exact strings: the create entries lack the Menu prefix, and the
         * notifications and paygate accessories use lower case after the first word.
         */
        public static final String MENU_HOME = "Menu Home";
        public static final String MENU_CHANNELS = "Menu Channels";
        public static final String MENU_INBOX = "Menu Inbox";
        public static final String MENU_PROFILE = "Menu Profile";
        public static final String MENU_CHANNEL = "Menu Channel";
        public static final String MENU_SETTINGS = "Menu Settings";
        public static final String MENU_CREATE = "Menu Create";
        public static final String MENU_CREATE_TEXT = "Create Text";
        public static final String MENU_CREATE_IMAGE = "Create Image";
        public static final String MENU_CREATE_VIDEO = "Create Video";
        public static final String MENU_CREATE_GIF = "Create GIF";
        public static final String MENU_CREATE_POLL = "Create Poll";
        public static final String MENU_FIND_FRIENDS = "Menu Find Friends";
        public static final String ACCESSORY_SETTINGS = "Accessory Settings";
        public static final String ACCESSORY_VIP_CHAT = "Accessory VIP Chat";
        public static final String ACCESSORY_NOTIFICATIONS = "Accessory notifications";
        public static final String ACCESSORY_PAYGATE = "Accessory paygate";

        /**
         * With SOURCE retention this annotation only feeds lint checks at build time; the
         * identifier field is not annotated with it, so any string is accepted from JSON.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({MENU_HOME,
                MENU_CHANNELS,
                MENU_INBOX,
                MENU_PROFILE,
                MENU_CHANNEL,
                MENU_SETTINGS,
                MENU_CREATE,
                MENU_CREATE_TEXT,
                MENU_CREATE_IMAGE,
                MENU_CREATE_VIDEO,
                MENU_CREATE_GIF,
                MENU_CREATE_POLL,
                MENU_FIND_FRIENDS,
                ACCESSORY_SETTINGS,
                ACCESSORY_VIP_CHAT,
                ACCESSORY_NOTIFICATIONS,
                ACCESSORY_PAYGATE})
        public @interface Identifier {}

        private Screen destination;
        private String identifier;
        private String title;
        private TemplateImage icon;
        private TemplateImage selectedIcon;
        /**
         * Read from the key accessoryScreens; each element is itself a MenuItem, so accessory
         * lists can nest.
         */
        @JsonProperty("accessoryScreens")
        private List<MenuItem> accessoryScreensMenuItems;

        public List<MenuItem> getAccessoryScreenMenuItems() {
            return accessoryScreensMenuItems;
        }

        public Screen getDestination() {
            return destination;
        }

        public String getIdentifier() {
            return identifier;
        }

        /**
         * Public setters marked VisibleForTesting let tests assemble items without JSON;
         * selectedIcon, destination and the accessory list have no setter.
         */
        @VisibleForTesting
        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getTitle() {
            return title;
        }

        @VisibleForTesting
        public void setTitle(String title) {
            this.title = title;
        }

        public TemplateImage getIcon() {
            return icon;
        }

        @VisibleForTesting
        public void setIcon(TemplateImage icon) {
            this.icon = icon;
        }

        public TemplateImage getSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public String toString() {
            // Recurses into the accessory items, so printing a deep tree prints every nested
            // entry.
            return "MenuItem{" +
                    "destination=" + destination +
                    ", identifier='" + identifier + '\'' +
                    ", title='" + title + '\'' +
                    ", icon=" + icon +
                    ", selectedIcon=" + selectedIcon +
                    ", accessoryScreensMenuItems=" + accessoryScreensMenuItems +
                    '}';
        }
    }
}
