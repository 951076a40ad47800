package com.daltaro.model.festival;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.AppUtils;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.Component;
import com.daltaro.model.Model;

/**
 * Class holds all of the viewed content model. It primarily only has a content object, a user
 * object, and engagement objects.
 *
 */
public class ViewedContent extends Component {

    /**
     * Serialization version of this class; changing it makes previously serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 9123694675043670751L;

    /**
     * Placeholder content ids; the no-argument getEmptyViewedContent() uses EMPTY_ID with type
     * "empty".
     */
    public static final String EMPTY_ID = "-101";
    public static final String SPINNER_ID = "-100";

    // Content id that always counts as the current user's own content.
    public static final String BACKUP_SELF_USER_ID = "-200";

    /**
     * Marked as class invariants. Builder.build() passes the new object through
     * AppUtils.validateInvariants, while buildWithoutValidation() does not.
     */
    @ClassInvariant
    private User author;
    @ClassInvariant
    private Content content;
    /**
     * Stays 0 when the JSON has no such key or the builder never set it. The same holds for
     * paginationIndex.
     */
    @JsonProperty("pagination_timestamp")
    private long timestamp;
    @JsonProperty("total_engagements")
    private TotalEngagements totalEngagements;
    @JsonProperty("viewer_engagements")
    private ViewerEngagements viewerEngagements;
    @JsonProperty("room_metadata")
    private Metadata metadata;
    @JsonProperty("pagination_index")
    private int paginationIndex;

    /**
     * Copies the builder field by field. Fields the builder never set stay null, or 0 for the
     * numbers.
     */
    private ViewedContent(final Builder builder) {
        author = builder.author;
        content = builder.content;
        timestamp = builder.timestamp;
        totalEngagements = builder.totalEngagements;
        viewerEngagements = builder.viewerEngagements;
        metadata = builder.metadata;
        paginationIndex = builder.paginationIndex;
    }

    /**
     * Default constructor for a ViewedContent when no builder is used.
     */
    public ViewedContent() {
        // Jackson needs this no-argument constructor because the other constructor is private and
        // takes a Builder.
        super();
    }

    /**
     * This method will return an empty ViewedContent with a given contentId and content type
     * The content type can be an empty or spinner type to correctly alter the rendering of
     * the content on the feed. By default the content will be owned by the current user if
     * they are logged in, but will not have any other Author data.
     *
     * @param contentId The content Id for the content.
     * @param contentType The type of content, typically `spinner` or `empty`
     * @return an empty ViewedContent object.
     */
    public static ViewedContent getEmptyViewedContent(final String contentId,
                                                      final String contentType) {
        // The placeholder Content carries only an id and a type, so it is built without
        // validation.
        final Builder builder = new Builder();
        final Content content = new Content.Builder()
                .id(contentId)
                .type(contentType)
                .buildWithoutValidation();
        builder.content(content);
        final UserLogin userLogin = Model.getInstance().getUserLogin();

        // An author is set only while a user is logged in. Otherwise author stays null, and
        // isOwnContent() is then false unless the id is BACKUP_SELF_USER_ID.
        if (userLogin != null) {
            builder.author(userLogin.toAuthor());
        }

        // Unlike the Content, the ViewedContent itself goes through build() and its invariant
        // check.
        return builder.build();
    }

    /**
     * This method will return an empty ViewedContent
     * The content type will be an empty type to correctly alter the rendering
     * of the content on the feed. By default the content will be owned by the current user if
     * they are logged in, but will not have any other Author data.
     *
     * @return an empty ViewedContent object.
     */
    public static ViewedContent getEmptyViewedContent() {
        // Behaves exactly like getEmptyViewedContent(EMPTY_ID, "empty").
        final Builder builder = new Builder();
        final Content content = new Content.Builder()
                .id(EMPTY_ID)
                .type("empty")
                .buildWithoutValidation();
        builder.content(content);
        final UserLogin userLogin = Model.getInstance().getUserLogin();

        if (userLogin != null) {
            builder.author(userLogin.toAuthor());
        }

        return builder.build();
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(final User author) {
        this.author = author;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(final Content content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public TotalEngagements getTotalEngagements() {
        return totalEngagements;
    }

    public ViewerEngagements getViewerEngagements() {
        return viewerEngagements;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public int getPaginationIndex() {
        return paginationIndex;
    }

    /**
     * True when the content id is BACKUP_SELF_USER_ID, whatever the author. Otherwise it needs a
     * non-null author whose id equals the logged-in user's id. A null login or a null login id
     * gives false.
     */
    public boolean isOwnContent() {
        boolean isOwnContent = true;

        // content and its id must be non-null here; neither is checked before the call to equals.
        if (!content.getId().equals(BACKUP_SELF_USER_ID)) {
            isOwnContent = (author != null);

            if (isOwnContent) {
                final UserLogin userLogin = Model.getInstance().getUserLogin();
                isOwnContent = (userLogin != null)
                        && (userLogin.getId() != null)
                        && (userLogin.getId().equals(author.getId()));
            }
        }

        return isOwnContent;
    }

    /**
     * A "gif" counts as video, so gifs also take the featured-video path.
     */
    public boolean isVideo() {
        final String type = content.getType();
        return "video".equals(type) || "gif".equals(type);
    }


    /**
     * This method determines if the content is a video, and if the video
     * is a video that has been marked as featured.
     *
     * @return true if the viewed content is a video and is featured else false.
     */
    public boolean isFeaturedVideo() {
        boolean isFeatured = false;

        // Missing metadata means not featured.
        if (isVideo() && metadata != null) {
            isFeatured = metadata.isFeatured();
        }

        return isFeatured;
    }

    /**
     * Returns true if the viewed content is for the VIP feed on the backend, else
     * false is returned.
     *
     * @return true if the event is vip else false.
     */
    public boolean isVip() {

        boolean isVip = false;

        if (content != null) {
            isVip = content.isVip();
        }

        return isVip;
    }

    @Override
    public String toString() {
        return "ViewedContent{"
                + "author=" + author
                + ", content=" + content
                + ", timestamp=" + timestamp
                + ", totalEngagements=" + totalEngagements
                + ", viewerEngagements=" + viewerEngagements
                + ", metadata=" + metadata
                + ", paginationIndex=" + paginationIndex
                + '}';
    }

    /**
     * Compares if two objects are the same by the ids of their contents.
     *
     * @param object the object to compare
     * @return true if they are the same otherwise false
     */
    @Override
    public boolean equals(final Object object) {
        // Equality depends only on the content ids. Author, engagements, timestamp and pagination
        // are ignored, so a refreshed copy of the same content compares equal.
        boolean equals = false;

        // Subclasses of ViewedContent are accepted as well.
        if ((object != null) && ViewedContent.class.isAssignableFrom(object.getClass())) {
            final ViewedContent viewedContent = (ViewedContent) object;

            // Two items that both have null content are equal, which matches the 0 hash that
            // hashCode() gives them.
            if ((getContent() == null) && (viewedContent.getContent() == null)) {
                equals = true;
            } else if (((getContent() == null) && (viewedContent.getContent() != null))
                    || ((getContent() != null) && (viewedContent.getContent() == null))) {
                equals = false;
            } else {
                // When both sides have content, the content ids must be non-null, since getId() is
                // dereferenced directly.
                equals = getContent().getId().equals(viewedContent.getContent().getId());
            }
        }

        return equals;
    }

    @Override
    public int hashCode() {
        // Follows equals(): the hash comes from the content id, and 0 when there is no content. A
        // content with a null id cannot be hashed.
        return (content == null) ? 0 : content.getId().hashCode();
    }

    /**
     * Every field is optional here. Only build() applies the invariant check to author and
     * content.
     */
    public static class Builder extends FestivalBuilder<ViewedContent> {

        private User author;
        private Content content;
        private long timestamp;
        private TotalEngagements totalEngagements;
        private ViewerEngagements viewerEngagements;
        private Metadata metadata;
        private int paginationIndex;

        public Builder author(final User author) {
            this.author = author;
            return this;
        }

        @Override
        public ViewedContent build() {
            // Returns whatever AppUtils.validateInvariants returns for the new object.
            return AppUtils.validateInvariants(new ViewedContent(this));
        }

        @Override
        public ViewedContent buildWithoutValidation() {
            return new ViewedContent(this);
        }

        @Override
        public ViewedContent emptyBuild() {
            return new ViewedContent();
        }

        public Builder content(final Content content) {
            this.content = content;
            return this;
        }

        public Builder setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder totalEngagements(final TotalEngagements totalEngagements) {
            this.totalEngagements = totalEngagements;
            return this;
        }

        public Builder viewerEngagements(final ViewerEngagements viewerEngagements) {
            this.viewerEngagements = viewerEngagements;
            return this;
        }

        public Builder metadata(final Metadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder paginationIndex(final int paginationIndex) {
            this.paginationIndex = paginationIndex;
            return this;
        }
    }
}
