/*
 * Holds one decoded forum message: a type string plus a separate field for each kind of data,
 * filled by Gson from JSON keys. Nothing in the class ties the type to the other fields, so
 * whatever the type says, any object field may be null and any number field 0.
 */
package com.daltaro.model.festival;

import android.support.annotation.StringDef;

import com.daltaro.model.Entity;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ForumPayload extends Entity {
    private static final long serialVersionUID = -7334425815876218699L;

    /**
     * Allowed values for type, checked only at compile time through DataType; a payload parsed
     * from JSON can still hold any other string.
     */
    public static final String DATA_TYPE_ANSWER = "CREATOR_ANSWER";
    public static final String DATA_TYPE_CHAT = "CHAT";
    public static final String DATA_TYPE_CHAT_USERS = "CHAT_USERS";
    public static final String DATA_TYPE_CLEAR = "CLEAR_STAGE";
    public static final String DATA_TYPE_ERROR = "ERROR";
    public static final String DATA_TYPE_MUTE = "MUTE";
    public static final String DATA_TYPE_REACTION = "REACTION";
    public static final String DATA_TYPE_REFRESH = "REFRESH";

    /**
     * Different types of data that can be represented by ForumPayload
     */
    @StringDef({DATA_TYPE_ANSWER, DATA_TYPE_CHAT, DATA_TYPE_CHAT_USERS, DATA_TYPE_CLEAR,
            DATA_TYPE_ERROR, DATA_TYPE_MUTE, DATA_TYPE_REACTION, DATA_TYPE_REFRESH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType { }

    // Separate types and their respective data
    private ForumChat chat;
    @SerializedName("reaction")
    private ForumReaction reaction;
    private String type;
    /**
     * A long, so it stays 0 when the key is missing rather than being null.
     */
    @SerializedName("server_time")
    private long serverTime;
    private ForumRefresh refresh;
    @SerializedName("clear_stage")
    private ForumClear clearStage;
    @SerializedName("creator_answer")
    private ForumAnswer creatorAnswer;
    @SerializedName("mute_user_id")
    private String muteUserId;
    private ForumError error;
    /**
     * Count taken from the chat_users key; also 0 when that key is absent.
     */
    @SerializedName("chat_users")
    private int chatUsersCount;

    public ForumChat getChat() {
        return chat;
    }

    public void setChat(ForumChat chat) {
        this.chat = chat;
    }

    public ForumReaction getReaction() {
        return reaction;
    }

    public void setReaction(ForumReaction reaction) {
        this.reaction = reaction;
    }

    public long getServerTime() {
        return serverTime;
    }

    public ForumRefresh getRefresh() {
        return refresh;
    }

    public ForumClear getClearStage() {
        return clearStage;
    }

    public int getChatUsersCount() {
        return chatUsersCount;
    }

    public ForumError getError() {
        return error;
    }

    @DataType
    public String getType() {
        return type;
    }

    /**
     * Gson writes the field directly when parsing and does not pass through this setter or its
     * DataType check.
     */
    public void setType(@DataType String type) {
        this.type = type;
    }

    public String getMuteUserId() {
        return muteUserId;
    }

    public void setMuteUserId(String muteUserId) {
        this.muteUserId = muteUserId;
    }

    public ForumAnswer getCreatorAnswer() {
        return creatorAnswer;
    }

    @Override
    public String toString() {
        // Logs clearStage under the label closeStage.
        return "ForumPayload{" +
                "chat=" + chat +
                ", reaction=" + reaction +
                ", type='" + type + '\'' +
                ", serverTime=" + serverTime +
                ", refresh=" + refresh +
                ", closeStage=" + clearStage +
                ", creatorAnswer=" + creatorAnswer +
                ", muteUserId='" + muteUserId + '\'' +
                ", error=" + error +
                ", chatUsersCount=" + chatUsersCount +
                '}';
    }
}
