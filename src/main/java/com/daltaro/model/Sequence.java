/*
 * Deprecated content item that Jackson fills with nodes, counts, a preview, users, flags, dates
 * and nested stream items of the same type. The int constants enumerate item kinds checked through
 * the SequenceType IntDef. Like state is kept in step with the counter in SequenceCounts by liked
 * and unliked. Those two methods and a few setters are the only mutators, and the rest is
 * read-only.
 */
package com.daltaro.model;

import android.support.annotation.IntDef;
import android.support.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

@Deprecated
public class Sequence extends AbstractSequence
{
	private static final long serialVersionUID = 8299576722662040005L;

	/**
	 * The values are not contiguous. 9 is unused, and ITEM_TYPE_FOOTER (11) sits between UNKNOWN
	 * (10) and HEADER (12). A new constant must pick a value no other constant uses.
	 */
	public static final int VIDEO = 0;
	public static final int GIF = 1;
	public static final int IMAGE = 2;
	public static final int POLL = 3;
	public static final int QUOTE = 4;
	public static final int MEME = 5;
	public static final int STREAM = 6;
	public static final int ANNOUNCEMENT = 7;
	public static final int TEXT = 8;
	public static final int UNKNOWN = 10;
	public static final int HEADER = 12;

	public static final int SHELF_MARQUEE = 13;
	public static final int SHELF_TRENDING_HASHTAG = 14;
	public static final int SHELF_TRENDING_USER = 15;
	public static final int SHELF_TRENDING_TOPIC = 16;
	public static final int SHELF_FEATURED_COLLECTION = 17;

	public static final int ITEM_TYPE_FOOTER = 11;

	/**
	 * Source-retained, so only lint enforces it. Nothing checks the values at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({
			VIDEO,
			IMAGE,
			GIF,
			QUOTE,
			MEME,
			POLL,
			STREAM,
			TEXT,
			ANNOUNCEMENT,
			UNKNOWN,
			ITEM_TYPE_FOOTER,
			SHELF_MARQUEE,
			SHELF_TRENDING_HASHTAG,
			SHELF_TRENDING_USER,
			SHELF_TRENDING_TOPIC,
			SHELF_FEATURED_COLLECTION
	})
	public @interface SequenceType {	}

	private List<Node> nodes;
	/**
	 * Boxed, so a missing "count" key stays null rather than becoming 0.
	 */
	private Integer count;

	/**
	 * Recursive: each stream item is itself a Sequence and may carry its own stream items.
	 */
	@JsonProperty("stream_items")
	private List<Sequence> streamItems;

	private Preview preview;

	private String description;

	/**
	 * Primitive, so an absent "display_order" leaves it at 0. The same applies to permissions and
	 * to the boolean flags below, which default to false.
	 */
	@JsonProperty("display_order")
	private int displayOrder;

	private int permissions;

	private Tracking tracking;

	@JsonProperty("sequence_counts")
	private SequenceCounts sequenceCounts;

	@JsonProperty("am_liking")
	private boolean liked;

	private Category category;

	@JsonProperty("is_remix")
	private boolean isRemix;

	@JsonProperty("is_repost")
	private boolean isRepost;

	@JsonProperty("has_reposted")
	private boolean hasReposted;

	@JsonProperty("is_featured")
	private boolean isFeatured;

	@JsonProperty("is_gif_style")
	private boolean isGifStyle;

	private com.daltaro.model.festival.User user;

	@JsonProperty("stream_content_type")
	private StreamContentType streamContentType;

	private String status;

	@JsonProperty("entry_label")
	private String entryLabel;

	@JsonProperty("released_at")
	private Date releasedAt;

	@JsonProperty("expires_at")
	private Date expiresAt;

	@JsonProperty("parent_user")
	private com.daltaro.model.festival.User parentUser;

	@JsonProperty("parent_user_id")
	private String parentUserId;

	@JsonProperty("trending_topic_name")
	private String trendingTopicName;

	@JsonProperty("ugc_post_allowed")
	private boolean ugcPostAllowed;

	@JsonProperty("name_embedded_in_content")
	private boolean nameEmbeddedInContent;

	@JsonProperty("created_by")
	private String createdBy;

	public int getCount()
	{
		// Maps a null count to 0. For example, JSON without "count" gives 0 here, and "count": 4
		// gives 4.
		return count == null ? 0 : count;
	}

	/**
	 * id and name are fields declared in AbstractSequence. These overrides and setters read and
	 * write them directly.
	 */
	@Override
	public String getId()
	{
		return id;
	}

	public void setId(final String id)
	{
		this.id = id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public int getPermissions()
	{
		return permissions;
	}

	@VisibleForTesting
	public void setPermissions(final int permission)
	{
		permissions = permission;
	}

	public Preview getPreview()
	{
		return preview;
	}

	@VisibleForTesting
	public void setPreview(final Preview preview)
	{
		this.preview = preview;
	}

	/**
	 * Current status of this piece of content.
	 */
	public String getStatus()
	{
		return status;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * @return true if this sequence is a remix
	 */
	public boolean isRemix()
	{
		return isRemix;
	}

	public boolean isRepost()
	{
		return isRepost;
	}

	public boolean isFeatured()
	{
		return isFeatured;
	}

	public com.daltaro.model.festival.User getUser()
	{
		return user;
	}

	public void setUser(final com.daltaro.model.festival.User user)
	{
		this.user = user;
	}

	public List<Node> getNodes()
	{
		return nodes;
	}

	public StreamContentType getStreamContentType()
	{
		return streamContentType;
	}

	public List<Sequence> getStreamItems()
	{
		return streamItems;
	}

	public boolean isLiked()
	{
		return liked;
	}

	/**
	 * The guard makes repeated calls idempotent: the like count rises only on a false-to-true
	 * change. Calling liked twice from unliked adds 1 once. sequenceCounts must be non-null here.
	 */
	public void liked()
	{
		if (!liked)
		{
			liked = true;
			sequenceCounts.incrementLikeCount();
		}
	}

	/**
	 * Mirror of liked: the count drops only when the item was liked, so unliking an unliked item
	 * changes nothing. sequenceCounts must be non-null here too.
	 */
	public void unliked()
	{
		if (liked)
		{
			liked = false;
			sequenceCounts.decrementLikeCount();
		}
	}
}
