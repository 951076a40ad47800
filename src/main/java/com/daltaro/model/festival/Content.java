/*
 * Models a feed content item on top of ContentReference. It adds the app and creator, media (gif,
 * image, video, link, text, sticker), moderation and status, release time, room, share URL, tags
 * and user tags. Instances come either from Jackson, through the no-argument constructor, or from
 * Builder, whose private constructor first hands the shared fields to ContentReference and then
 * copies every local value. The optimistic flag, the failure listener and the sticker are marked
 * @JsonIgnore, so they live only on the client, and notifyFailed passes this object to the
 * listener when a post fails.
 */
package com.daltaro.model.festival;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.fragments.ForumContentRetry;
import com.daltaro.model.Image;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Content extends ContentReference {

    private static final long serialVersionUID = -8171840855096825088L;

    @JsonProperty(value = "app_id")
    private String appId;
    @JsonProperty(value = "created_by")
    private String createdBy;
    private ForumContentRetry forumContentRetry;
    private Video gif;
    private Image image;

    /**
     * Left out of JSON in both directions; it is set only by Builder.isOptimistic or
     * setIsOptimistic.
     */
    @JsonIgnore
    private boolean isOptimistic;
    @JsonProperty(value = "is_ugc")
    private boolean isUgc;
    private Link link;
    private String moderated;

    /**
     * Left out of JSON; notifyFailed is the only caller, and a null listener turns that call into
     * a no-op.
     */
    @JsonIgnore
    private PostFailedListener postFailedListener;
    /**
     * Epoch-style long bound from "released_at"; stays 0 when the key is absent.
     */
    @JsonProperty(value = "released_at")
    private long releasedAt;
    @JsonProperty(value = "is_repost")
    private boolean repost;
    @JsonProperty(value = "room_id")
    private String roomId;
    @JsonProperty(value = "share_url")
    private String shareUrl;
    private String status;
    private List<String> tags;
    private Text text;
    private String title;
    private String description;
    @JsonProperty(value = "user_tags")
    private Map<String, String> userTags;
    private Video video;
    /**
     * The sticker an optimistic sticker post was made from; client-side, like isOptimistic.
     */
    @JsonIgnore
    private Sticker sticker;


    public Content() {
        super();
    }

    /**
     * super(builder) fills id, VIP flag, preview, timestamp, type and tracking before the fields
     * below are copied. The copy is by reference, so the tags list and userTags map are shared
     * with the builder.
     */
    private Content(Builder builder) {
        super(builder);

        appId = builder.appId;
        createdBy = builder.createdBy;
        forumContentRetry = builder.forumContentRetry;
        gif = builder.gif;
        image = builder.image;

        isOptimistic = builder.isOptimistic;
        isUgc = builder.isUgc;
        link = builder.link;

        moderated = builder.moderated;
        postFailedListener = builder.postFailedListener;
        releasedAt = builder.releasedAt;
        repost = builder.repost;

        roomId = builder.roomId;
        shareUrl = builder.shareUrl;
        status = builder.status;
        tags = builder.tags;
        text = builder.text;

        title = builder.title;
        description = builder.description;
        userTags = builder.userTags;
        video = builder.video;
        sticker = builder.sticker;
    }

    public ForumContentRetry getForumContentRetry() {
        return forumContentRetry;
    }

    public void setForumContentRetry(ForumContentRetry forumContentRetry) {
        this.forumContentRetry = forumContentRetry;
    }

    public Video getGif() {
        return gif;
    }

    public void setGif(Video gif) {
        this.gif = gif;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public long getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(long releasedAt) {
        this.releasedAt = releasedAt;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Text getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public Map<String, String> getUserTags() {
        // Gives Collections.emptyMap() when no tags were set, so callers can iterate without a
        // null check. That map is immutable, so a put on it throws UnsupportedOperationException.
        return userTags != null ? userTags : Collections.emptyMap();
    }

    public Video getVideo() {
        return video;
    }

    public Sticker getSticker() {
        return sticker;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isOptimistic() {
        return isOptimistic;
    }

    public boolean isRepost() {
        return repost;
    }

    public void setRepost(boolean repost) {
        this.repost = repost;
    }

    /**
     * Passes this object itself, so the listener can tell which post failed; with no listener set
     * nothing happens.
     */
    public void notifyFailed() {
        if (postFailedListener != null) {
            postFailedListener.onPostingFailed(this);
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setIsOptimistic(boolean isOptimistic) {
        this.isOptimistic = isOptimistic;
    }

    public void setIsUgc(boolean isUgc) {
        this.isUgc = isUgc;
    }

    public void setModerated(String moderated) {
        this.moderated = moderated;
    }

    public void setPostFailedListener(PostFailedListener postFailedListener) {
        this.postFailedListener = postFailedListener;
    }

    @Override
    public String toString() {
        // The ContentReference string is appended after the closing brace, giving
        // "Content{...}ContentReference{...}".
        return "Content{" +
                "appId='" + appId + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", forumContentRetry=" + forumContentRetry +
                ", gif=" + gif +
                ", image=" + image +
                ", isOptimistic=" + isOptimistic +
                ", isUgc=" + isUgc +
                ", link=" + link +
                ", moderated='" + moderated + '\'' +
                ", postFailedListener=" + postFailedListener +
                ", releasedAt=" + releasedAt +
                ", repost=" + repost +
                ", shareUrl='" + shareUrl + '\'' +
                ", status='" + status + '\'' +
                ", tags=" + tags +
                ", text=" + text +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", userTags=" + userTags +
                ", video=" + video +
                '}' +
                super.toString();
    }

    public interface PostFailedListener {
        void onPostingFailed(Content content);
    }

    /**
     * Passing Builder as the self type makes inherited setters such as id() and type() return
     * Content.Builder, so they chain with the setters below.
     */
    public static class Builder extends ContentReference.Builder<Builder, Content> {
        private String appId;
        private String createdBy;
        private String description;
        private ForumContentRetry forumContentRetry;
        private Video gif;

        private Image image;
        private boolean isOptimistic;
        private boolean isUgc;
        private Link link;
        private String moderated;
        private PostFailedListener postFailedListener;
        private long releasedAt;
        private boolean repost;
        private String roomId;
        private String shareUrl;
        private String status;
        private Sticker sticker;
        private List<String> tags;
        private Text text;
        private String title;
        private Map<String, String> userTags;
        private Video video;

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        @Nullable
        @Override
        public Content build() {
            return AppUtils.validateInvariants(new Content(this));
        }

        @Override
        public Content buildWithoutValidation() {
            return new Content(this);
        }

        @Override
        public Content emptyBuild() {
            return new Content();
        }

        public Builder createdBy(String val) {
            createdBy = val;
            return this;
        }

        public Builder forumContentRetry(ForumContentRetry val) {
            forumContentRetry = val;
            return this;
        }

        public Builder gif(Video val) {
            gif = val;
            return this;
        }

        public Builder image(Image val) {
            image = val;
            return this;
        }

        public Builder isOptimistic(boolean val) {
            isOptimistic = val;
            return this;
        }

        public Builder isUgc(boolean val) {
            isUgc = val;
            return this;
        }

        public Builder moderated(String val) {
            moderated = val;
            return this;
        }

        public Builder postFailedListener(PostFailedListener val) {
            postFailedListener = val;
            return this;
        }

        public Builder releasedAt(long val) {
            releasedAt = val;
            return this;
        }

        public Builder repost(boolean val) {
            repost = val;
            return this;
        }

        public Builder roomId(String val) {
            roomId = val;
            return this;
        }

        public Builder setLink(Link val) {
            link = val;
            return this;
        }

        public Builder setTags(List<String> val) {
            tags = val;
            return this;
        }

        public Builder shareUrl(String val) {
            shareUrl = val;
            return this;
        }

        public Builder status(String val) {
            status = val;
            return this;
        }

        public Builder sticker(Sticker val) {
            sticker = val;
            return this;
        }

        public Builder text(Text val) {
            text = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder userTags(Map<String, String> val) {
            userTags = val;
            return this;
        }

        public Builder video(Video val) {
            video = val;
            return this;
        }
    }

}
