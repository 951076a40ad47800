/*
 * Models the backgrounds a template can declare and paints them onto views. Jackson reads the
 * "name" property to pick the concrete subclass. Each subclass says whether it is a video, exposes
 * an optional image and styles a Drawee view or a TextView. Image variants resolve a URL through
 * getImageUrlFromTemplate and load it through setBackgroundImage, either plainly or through a blur
 * post-processor. Solid and gradient variants build a GradientDrawable that uses the stroke
 * colour, stroke width and corner radius set on the base class; these are read when styling runs,
 * so they must be set first.
 */
package com.daltaro.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.TextView;

import com.creator.mattsteffanina.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.daltaro.AppUtils;
import com.daltaro.UiHelper;
import com.daltaro.image.ImageLoader;
import com.daltaro.model.festival.VideoAsset;
import graphics.image.filter.blur.BlurPostprocessor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Deserialization dispatches on the "name" value, so "gradient.background" builds a
 * GradientBackground; renaming a subtype key here stops existing template JSON from matching it.
 */
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        defaultImpl = Background.class,
        property = "name",
        use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({
              @JsonSubTypes.Type(value = Background.ImageBackground.class, name = "image.background"),
              @JsonSubTypes.Type(value = Background.BlurredImageBackground.class, name = "blurredImage.background"),
              @JsonSubTypes.Type(value = Background.SolidColorBackground.class, name = "solidColor.background"),
              @JsonSubTypes.Type(value = Background.GradientBackground.class, name = "gradient.background"),
              @JsonSubTypes.Type(value = Background.VideoBackground.class, name = "video.background"),
              })
public abstract class Background extends Entity
{
    private static final long serialVersionUID = 1694415384654394328L;

    // Processing modes for setBackgroundImage, limited at compile time through the
    // ImageProcessType annotation.
    public static final int NONE = 0;
    public static final int BLURRED = 1;
    // Style values used by SolidColorBackground and GradientBackground; left unset they stay 0,
    // which gives no visible stroke and square corners.
    private int strokeColor;
    private int strokeWidth;
    private int roundedCornerRadius;

    @IntDef({NONE, BLURRED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageProcessType {}

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRoundedCornerRadius(int roundedCornerRadius) {
        this.roundedCornerRadius = roundedCornerRadius;
    }

    // Private, yet reachable from the nested subclasses because they sit inside this same
    // top-level class.
    private int getStrokeColor() {
        return strokeColor;
    }

    private int getStrokeWidth() {
        return strokeWidth;
    }

    private int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    @Nullable
    public abstract TemplateImage getImage();

    public abstract void stylizeViewBackground(SimpleDraweeView view);

    /** @deprecated Use {@code Background#stylizeViewBackground(SimpleDraweeView)} when using views */
    @Deprecated
    public abstract void stylizeTextViewBackground(TextView view);

    // Prefers the URL picked for screen density from the image set and falls back to the single
    // imageUrl. Anything not starting with "http" becomes a drawable URI through UiHelper, so a
    // bundled resource name and a remote URL both work. Returns null for a null template or when
    // neither source gives a URL.
    public static String getImageUrlFromTemplate(TemplateImage templateImage) {
        if (templateImage == null) {
            return null;
        }
        String url = getHttpImage(templateImage.getImageSet());
        if (url == null) {
            url = templateImage.getImageUrl();
        }
        if (url != null && !url.startsWith("http")) {
            url = UiHelper.toDrawableUri(url);
        }
        return url;
    }

    @VisibleForTesting
    public static String getHttpImage(List<TemplateImage> images)
    {
        // A list that AppUtils.isEmpty reports as empty returns null, so the density picker is
        // only given a list that has entries.
        return AppUtils.isEmpty(images) ? null : UiHelper.pickImageUrlForDensity(images);
    }

    // Lets callers tell video backgrounds apart; in this file those are the backgrounds with no
    // image and no drawable to apply.
    public abstract boolean isVideoBackground();

    @Override
    public String toString()
    {
        return "Background{}";
    }

    public static class ImageBackground extends Background
    {
        private static final long serialVersionUID = -457702779257809361L;

        private TemplateImage image;

        @Override
        public TemplateImage getImage()
        {
            return image;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view)
        {
            // Loads the image without processing; the TextView variant below leaves the view as it
            // is.
            setBackgroundImage(view, image, NONE);
        }

        @Override
        public void stylizeTextViewBackground(TextView view) { }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString()
        {
            return "ImageBackground{image=" + image + '}';
        }
    }

    public static class BlurredImageBackground extends Background
    {
        private static final long serialVersionUID = -5462251621910847649L;

        private TemplateImage image;

        @Override
        public TemplateImage getImage()
        {
            return image;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            // Same loading path as ImageBackground, but passes BLURRED so the blur post-processor
            // runs.
            setBackgroundImage(view, image, BLURRED);
        }

        @Override
        public void stylizeTextViewBackground(TextView view) { }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "BlurredImageBackground{image=" + image + "}";
        }

    }

    public static class SolidColorBackground extends Background
    {
        private static final long serialVersionUID = -3808790710747656153L;

        private Color color;

        public int getColor()
        {
            // A missing colour gives 0, which as an ARGB int is fully transparent.
            return color == null ? 0 : color.getColor();
        }

        @Override
        public TemplateImage getImage()
        {
            return null;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView screenView) {
            // Starts from the rounded_corner drawable resource. mutate() gives this view its own
            // drawable state, so setting stroke, radius and colour does not alter other users of
            // the same resource.
            GradientDrawable solidColorView = (GradientDrawable) screenView.getContext().getDrawable(R.drawable.rounded_corner);
            // If the resource cannot be loaded, the view keeps its current background.
            if (solidColorView != null) {
                solidColorView = (GradientDrawable) solidColorView.mutate();
                solidColorView.setStroke(super.getStrokeWidth(), super.getStrokeColor());
                solidColorView.setCornerRadius(super.getRoundedCornerRadius());
                solidColorView.setColor(getColor());
                screenView.setBackground(solidColorView);
            }
        }

        /**
         * Same steps as stylizeViewBackground, applied to a TextView.
         */
        @Override
        public void stylizeTextViewBackground(TextView screenView) {
            GradientDrawable solidColorView = (GradientDrawable) screenView.getContext().getDrawable(R.drawable.rounded_corner);
            if (solidColorView != null) {
                solidColorView = (GradientDrawable) solidColorView.mutate();
                solidColorView.setStroke(super.getStrokeWidth(), super.getStrokeColor());
                solidColorView.setCornerRadius(super.getRoundedCornerRadius());
                solidColorView.setColor(getColor());
                screenView.setBackground(solidColorView);
            }
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString()
        {
            return "SolidColorBackground{color=" + color + '}';
        }
    }

    public static class GradientBackground extends Background
    {
        private static final long serialVersionUID = -3412111612110819861L;

        /**
         * The JSON keys use dotted names, so these fields need an explicit mapping.
         */
        @JsonProperty(value = "color.start")
        private Color colorStart;
        @JsonProperty(value = "color.end")
        private Color colorEnd;
        /**
         * Expected to be one of the DIRECTION_* strings; any other string renders top to bottom.
         */
        private String direction;

        @StringDef({DIRECTION_VERTICAL, DIRECTION_HORIZONTAL, DIRECTION_DIAGINAL_DOWN, DIRECTION_DIAGONAL_UP})
        @Retention(RetentionPolicy.SOURCE)
        public @interface GradientDirection {
        }

        private static final String DIRECTION_VERTICAL = "vertical"; // top to bottom
        private static final String DIRECTION_HORIZONTAL = "horizontal"; // left to right
        private static final String DIRECTION_DIAGINAL_DOWN = "diagonal_down"; // top left to bottom right
        private static final String DIRECTION_DIAGONAL_UP = "diagonal_up"; // bottom left to top right

        @Override
        public TemplateImage getImage() {
            return null;
        }

        @ColorInt
        public int getStartColor()
        {
            return colorStart.getColor();
        }

        @ColorInt
        public int getEndColor()
        {
            return colorEnd.getColor();
        }

        public String getDirection()
        {
            return direction;
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view)
        {
            buildGradientBackground(view);
        }

        @Override
        public void stylizeTextViewBackground(TextView view)
        {
            buildGradientBackground(view);
        }

        @Override
        public boolean isVideoBackground() {
            return false;
        }

        @Override
        public String toString() {
            return "GradientBackground{" +
                    "colorStart=" + colorStart +
                    ", colorEnd=" + colorEnd +
                    ", direction='" + direction + '\'' +
                    '}';
        }

        /**
         * Maps direction to a drawable orientation, for example "diagonal_up" to BL_TR, and paints
         * a two-stop gradient from the start colour to the end colour. The default branch also
         * catches unknown strings, so they fall back to TOP_BOTTOM.
         */
        private void buildGradientBackground(View view) {
            GradientDrawable.Orientation Orientation;
            switch (getDirection()) {
                case DIRECTION_HORIZONTAL:
                    Orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case DIRECTION_DIAGINAL_DOWN:
                    Orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                case DIRECTION_DIAGONAL_UP:
                    Orientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case DIRECTION_VERTICAL:
                default:
                    Orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            }

            // A fresh drawable is built on each call, so unlike the solid colour path no mutate()
            // is needed before applying the stroke and radius.
            GradientDrawable gd = new GradientDrawable(Orientation, new int[] {getStartColor(), getEndColor()});
            gd.setStroke(GradientBackground.super.getStrokeWidth(), GradientBackground.super
                    .getStrokeColor());
            gd.setCornerRadius(GradientBackground.super.getRoundedCornerRadius());
            view.setBackground(gd);
        }
    }

    public static class VideoBackground extends Background {

        private static final long serialVersionUID = -6368693498706799564L;

        /**
         * Explicit keys keep the JSON names "sequenceURL" and "video_assets" apart from the field
         * names.
         */
        @JsonProperty("sequenceURL")
        private String sequenceURL;
        @JsonProperty("video_assets")
        private List<VideoAsset> videoAssetUrl;

        public String getSequenceURL() {
            return sequenceURL;
        }

        @Override
        public TemplateImage getImage() {
            return null;
        }

        @Override
        public void stylizeTextViewBackground(TextView view) { }

        @Override
        public boolean isVideoBackground() {
            return true;
        }

        public List<VideoAsset> getVideoAssetUrl() {
            return videoAssetUrl;
        }

        @Override
        public String toString() {
            return "VideoBackground{" +
                    "videoAssetUrl='" + videoAssetUrl + '\'' +
                    '}';
        }

        @Override
        public void stylizeViewBackground(SimpleDraweeView view) {
            throw new UnsupportedOperationException("Method stylizeViewBackground(view) in VideoBackground has not yet been implemented.");
        }
    }

    @VisibleForTesting
    void setBackgroundImage(SimpleDraweeView view, TemplateImage image, @ImageProcessType int processType)
    {
        // The URL comes from getImageUrlFromTemplate, so a bare resource name has already been
        // turned into a drawable URI.
        Uri uri = Uri.parse(Background.getImageUrlFromTemplate(image));

        switch (processType) {
            case NONE:
                // Plain loads are handed to ImageLoader.
                ImageLoader.loadUri(uri, view);
                break;
            // Builds a Fresco request that runs BlurPostprocessor on the decoded image at high
            // priority and may fetch all the way to the network (FULL_FETCH). It installs the
            // request as the view's controller, with autoplay so animated images start by
            // themselves.
            case BLURRED:
                Context context = view.getContext();
                BlurPostprocessor demoProcessor = new BlurPostprocessor(context);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(demoProcessor)
                        .setRequestPriority(Priority.HIGH)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                view.setController(controller);
                break;
        }
    }
}
