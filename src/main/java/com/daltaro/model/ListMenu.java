/*
 * Models the configuration of a list-style menu screen: its colours and fonts under dotted JSON
 * keys, its accessory screen items, and the content sections it can show (chat rooms, community,
 * creators, trending hashtags). Colour getters return ints by calling getColor() on the stored
 * Color with no null check, so each throws NullPointerException when its key was missing from the
 * payload. Setters marked VisibleForTesting let tests build an instance without JSON; setChatRooms
 * is the one public setter.
 */
package com.daltaro.model;

import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ListMenu extends Entity {

    private static final long serialVersionUID = -9139383004807196918L;

    @JsonProperty("color.accent")               private Color accent;
    /**
     * Reuses Menu.MenuItem, so accessory entries here have the same shape, and can nest the same
     * way, as items of a top menu.
     */
    private List<Menu.MenuItem> accessoryScreens;
    private Background background;
    /**
     * The chat rooms section arrives under the key rooms, not chatRooms.
     */
    @JsonProperty("rooms")                      private ChatRoomsCategory chatRooms;
    private Community community;
    private Creators creators;
    @JsonProperty("font.header")                private Font header;
    private String id;
    @JsonProperty("color.link")                 private Color link;
    @JsonProperty("font.navigationItems")       private Font navigationItems;
    @JsonProperty("font.paragraph")             private Font paragraph;
    @JsonProperty("color.text")                 private Color text;
    @JsonProperty("color.text.content")         private Color textContent;
    @JsonProperty("color.text.navItem")         private Color textNavItem;
    private Tracking tracking;
    private TrendingHashtags trendingHashtags;

    /**
     * With no color.accent in the payload, accent is null and this throws; there is no resource
     * fallback as there is in InitData.
     */
    public int getAccent() {
        return accent.getColor();
    }

    @VisibleForTesting
    void setAccent(Color accent) {
        this.accent = accent;
    }

    public List<Menu.MenuItem> getAccessoryScreens() {
        return accessoryScreens;
    }

    public Background getBackground() {
        return background;
    }

    public ChatRoomsCategory getChatRooms() {
        return chatRooms;
    }

    /**
     * Public and unannotated, unlike the other setters, so any caller may replace the chat rooms
     * section at run time.
     */
    public void setChatRooms(ChatRoomsCategory chatRooms) {
        this.chatRooms = chatRooms;
    }

    public Community getCommunity() {
        return community;
    }

    @VisibleForTesting
    void setCommunity(Community community) {
        this.community = community;
    }

    public Creators getCreators() {
        return creators;
    }

    @VisibleForTesting
    void setCreators(Creators creators) {
        this.creators = creators;
    }

    public Font getHeader() {
        return header;
    }

    public String getId() {
        return id;
    }

    public int getLink() {
        return link.getColor();
    }

    public Font getNavigationItems() {
        return navigationItems;
    }

    public Font getParagraph() {
        return paragraph;
    }

    public int getText() {
        return text.getColor();
    }

    public int getTextContent() {
        return textContent.getColor();
    }

    public int getTextNavItem() {
        return textNavItem.getColor();
    }

    public Tracking getTracking() {
        return tracking;
    }

    public TrendingHashtags getTrendingHashtags() {
        return trendingHashtags;
    }

    @VisibleForTesting
    void setTrendingHashtags(TrendingHashtags trendingHashtags) {
        this.trendingHashtags = trendingHashtags;
    }

    @Override
    public String toString() {
        // Prints the four content sections first, then the styling fields, which is not the order
        // in which they are declared.
        return "ListMenu{" +
                "chatRooms=" + chatRooms +
                ", community=" + community +
                ", creators=" + creators +
                ", trendingHashtags=" + trendingHashtags +
                ", accent=" + accent +
                ", accessoryScreens=" + accessoryScreens +
                ", background=" + background +
                ", header=" + header +
                ", id='" + id + '\'' +
                ", link=" + link +
                ", navigationItems=" + navigationItems +
                ", paragraph=" + paragraph +
                ", text=" + text +
                ", textContent=" + textContent +
                ", textNavItem=" + textNavItem +
                ", tracking=" + tracking +
                '}';
    }
}
