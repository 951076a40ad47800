package com.daltaro.net;

import android.support.annotation.Nullable;

import com.daltaro.AppUtils;
import com.daltaro.async.RequestCallback;
import com.daltaro.model.festival.ContentReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the values taken from a Builder and exposes them through getters only. Instances come from
 * build() on ContentRequestBuilder or UserRequestBuilder, which check the required fields first.
 */
public class RelatedContentRequestConfig {

    private final RequestCallback<ContentReferences> callback;
    private String contentId;
    private String context;
    private long fromTime;
    private long toTime;
    private String userId;

    private RelatedContentRequestConfig(Builder builder) {
        callback = builder.callback;
        contentId = builder.contentId;
        context = builder.context;
        fromTime = builder.fromTime;
        toTime = builder.toTime;
        userId = builder.userId;
    }

    public RequestCallback<ContentReferences> getCallback() {
        return callback;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContext() {
        return context;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public String getUserId() {
        return userId;
    }

    public static abstract class Builder {

        protected RequestCallback<ContentReferences> callback;
        protected String contentId;
        protected String context;
        protected String userId;
        /**
         * Long.MAX_VALUE marks a time as unset. checkCommonInvariants rejects it, so that exact
         * value can never be used as a real bound.
         */
        protected long fromTime = Long.MAX_VALUE;
        protected long toTime = Long.MAX_VALUE;

        /**
         * Generates a RelatedContentRequestConfig from this Builder instance.
         *
         * @return {@link RelatedContentRequestConfig} object built from this instance,
         * otherwise null if the required fields were not set through the Builder instance.
         */
        @Nullable
        public RelatedContentRequestConfig build() {
            // Each build starts with an empty list of unmet fields. The subclass fills it, and the
            // base check then decides. When anything is missing, null is returned rather than an
            // exception thrown.
            return isBuildable(new ArrayList<String>()) ? new RelatedContentRequestConfig(this) : null;
        }

        public Builder callback(RequestCallback<ContentReferences> callback) {
            this.callback = callback;
            return this;
        }

        public Builder contentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder context(String context) {
            this.context = context;
            return this;
        }

        public Builder fromTime(long fromTime) {
            this.fromTime = fromTime;
            return this;
        }

        public Builder toTime(long toTime) {
            this.toTime = toTime;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * The requirements here are a callback, a non-empty context and both times. contentId and
         * userId are checked only by the builder that needs them.
         */
        protected void checkCommonInvariants(List<String> unmet) {
            if (callback == null) {
                unmet.add("callback\n");
            }
            if (AppUtils.isEmpty(context)) {
                unmet.add("context\n");
            }
            if (fromTime == Long.MAX_VALUE) {
                unmet.add("fromTime\n");
            }
            if (toTime == Long.MAX_VALUE) {
                unmet.add("toTime\n");
            }
        }

        /**
         * Checks if the Builder instance has sufficient fields set to build a
         * RelatedContentRequestConfig object.
         *
         * @param unmet List of the required fields that were not set.
         * @return True, if this instance is buildable; otherwise, false.
         */
        protected boolean isBuildable(List<String> unmet) {
            boolean buildable;

            // The result depends only on the list contents. The base class adds no checks of its
            // own, so a build succeeds exactly when the subclass reported no unmet fields.
            if (unmet.isEmpty()) {
                buildable = true;
            } else {
                buildable = false;
                StringBuilder sbError = new StringBuilder("Building a RelatedContentRequest object depends on the following invariant(s):\n\n");
                for (String s : unmet) {
                    sbError.append(s);
                }
            }

            return buildable;
        }
    }

    /**
     * Builder class used to construct an instance of {@link RelatedContentRequestConfig} configured
     * for getting related content based on the id of a content.
     */
    public static class ContentRequestBuilder extends Builder {

        @Override
        protected boolean isBuildable(List<String> unmet) {
            //check common invariants are all set
            checkCommonInvariants(unmet);

            if (AppUtils.isEmpty(contentId)) {
                unmet.add("contentId\n");
            }
            // A non-empty contentId is required in addition to the common fields. userId is not
            // checked here.
            return super.isBuildable(unmet);
        }
    }

    /**
     * Builder class used to construct an instance of {@link RelatedContentRequestConfig} configured
     * for getting related content based on the id of a user.
     */
    public static class UserRequestBuilder extends Builder {

        @Override
        protected boolean isBuildable(List<String> unmet) {
            //check common invariants are all set
            checkCommonInvariants(unmet);

            if (AppUtils.isEmpty(userId)) {
                unmet.add("userId");
            }
            // A non-empty userId is required in addition to the common fields. contentId is not
            // checked here.
            return super.isBuildable(unmet);
        }
    }
}
