/*
 * Holds the start-up configuration payload for the app: its name, scaffold and tracking data,
 * owner, theme colours and fonts, support and policy links, subscription details, and network and
 * tracking resources. Theme values arrive under dotted JSON keys and are mostly exposed through
 * deprecated getters. The colour getters turn a stored Color into an int through getColor(); three
 * of them fall back to colour resources from VictoriousApp when the payload omits the key, while
 * the others dereference the field directly. Setters are package-private except setTracking, so
 * outside the package only tracking can be replaced once the object is built.
 */
package com.daltaro.model;

import com.creator.mattsteffanina.R;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.festival.ErrorToast;
import com.daltaro.model.festival.NetworkResources;
import com.daltaro.model.festival.Subscription;
import com.daltaro.model.festival.TrackingResources;

public class InitData extends Entity {

    private static final long serialVersionUID = -7980868985736605171L;
    private Scaffold scaffold;
    private Tracking tracking;
    @ClassInvariant private Owner owner;
    private Color color;
    private Background background;
    @ClassInvariant private String appName;
    /**
     * Jackson treats each dotted key such as error.toast or color.text as a single literal
     * property name, not as a path into nested objects, so the payload must carry the dot inside
     * the key itself.
     */
    @JsonProperty("error.toast") private ErrorToast errorToast;
    @JsonProperty("color.background") private Color colorBackground;
    @JsonProperty("color.cancel") private Color colorCancel;
    @JsonProperty("color.text") private Color colorText;
    @JsonProperty("color.text.content") private Color colorTextContent;
    @JsonProperty("color.link") private Color colorLink;
    @JsonProperty("color.accent") private Color colorAccent;
    @JsonProperty("color.accent.secondary") private Color colorAccentSecondary;
    @JsonProperty("font.heading1") private Font fontHeading1;
    @JsonProperty("font.heading2") private Font fontHeading2;
    @JsonProperty("font.heading4") private Font fontHeading4;
    @JsonProperty("font.paragraph") private Font fontParagraph;
    @JsonProperty("font.label2") private Font fontLabel2;
    @JsonProperty("font.label3") private Font fontLabel3;
    @JsonProperty("font.button1") private Font fontButton1;
    @JsonProperty("email.support") private String emailSupport;
    /**
     * These two keys end in upper-case URL, unlike the field names; because they are named
     * explicitly, renaming the fields leaves the expected JSON keys unchanged.
     */
    @JsonProperty("helpCenterURL") private String helpCenterUrl;
    @JsonProperty("privacyURL") private String privacyUrl;
    private Subscription subscription;
    @ClassInvariant private NetworkResources networkResources;
    private TrackingResources trackingResources;

    public NetworkResources getNetworkResources() {
        return networkResources;
    }

    public TrackingResources getTrackingResources() {
        return trackingResources;
    }

    public String getAppName() {
        return appName;
    }

    public Scaffold getScaffold() {
        return scaffold;
    }

    /**
     * Deprecated and package-private; outside this package the scaffold comes only from
     * deserialisation.
     */
    @Deprecated
    void setScaffold(Scaffold scaffold) {
        this.scaffold = scaffold;
    }

    public Tracking getTracking() {
        return tracking;
    }

    public Owner getOwner() {
        return owner;
    }

    public ErrorToast getErrorToast() {
        return errorToast;
    }

    @Deprecated
    public int getColor() {
        // color is dereferenced without a null check, so a payload lacking it makes this throw
        // NullPointerException.
        return color.getColor();
    }

    @Deprecated
    void setColor(Color color) {
        this.color = color;
    }

    @Deprecated
    public int getColorText() {
        // No fallback here either: a missing color.text makes this throw NullPointerException
        // rather than return a default.
        return colorText.getColor();
    }

    @Deprecated
    void setColorText(Color colorText) {
        this.colorText = colorText;
    }

    @Deprecated
    public int getColorTextContent() {
        // Same as getColorText: a null colorTextContent throws instead of falling back.
        return colorTextContent.getColor();
    }

    /**
     * Unlike getColor, a missing color.link does not throw. The colour of the resource
     * R.color.link1 is returned instead of a value read from the payload.
     */
    @Deprecated
    public int getColorLink() {
        if (colorLink == null) {
            // The resource is looked up on every call, so the result follows the app's current
            // resources rather than being stored in this object.
            return VictoriousApp.getAppResources().getColor(R.color.link1);
        }
        return colorLink.getColor();
    }

    /**
     * Falls back to the colour of the resource R.color.accent1 when color.accent is absent.
     */
    @Deprecated
    public int getColorAccent() {
        if (colorAccent == null) {
            return VictoriousApp.getAppResources().getColor(R.color.accent1);
        }
        return colorAccent.getColor();
    }

    @Deprecated
    void setColorAccent(Color colorAccent) {
        this.colorAccent = colorAccent;
    }

    /**
     * Falls back to the colour of the resource R.color.accent2 when color.accent.secondary is
     * absent.
     */
    @Deprecated
    public int getColorAccentSecondary() {
        if (colorAccentSecondary == null) {
            return VictoriousApp.getAppResources().getColor(R.color.accent2);
        }
        return colorAccentSecondary.getColor();
    }

    /**
     * Package-private, like most setters here, so only code in this package can swap the resources
     * after deserialisation.
     */
    void setNetworkResources(NetworkResources networkResources) {
        this.networkResources = networkResources;
    }

    void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    @Deprecated
    public Font getFontHeading1() {
        return fontHeading1;
    }

    @Deprecated
    public Font getFontHeading2() {
        return fontHeading2;
    }

    @Deprecated
    public Font getFontHeading4() {
        return fontHeading4;
    }

    @Deprecated
    public Font getFontParagraph() {
        return fontParagraph;
    }

    @Deprecated
    public Font getFontLabel2() {
        return fontLabel2;
    }

    @Deprecated
    public Font getFontLabel3() {
        return fontLabel3;
    }

    @Deprecated
    public Font getFontButton1() {
        return fontButton1;
    }

    public String getEmailSupport() {
        return emailSupport;
    }

    public String getHelpCenterUrl() {
        return helpCenterUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    @Deprecated
    public Background getBackground() {
        return background;
    }

    /**
     * The only public setter in the class, so tracking is the one value outside code can replace
     * after construction.
     */
    @Deprecated
    public void setTracking(Tracking tracking) {
        this.tracking = tracking;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    @Override
    public String toString() {
        // Prints every field, nesting the toString of each child object, so the output grows with
        // the size of the payload.
        return "InitData{" +
                " appName='" + appName + '\'' +
                ", scaffold=" + scaffold +
                ", tracking=" + tracking +
                ", owner=" + owner +
                ", errorToast=" + errorToast +
                ", color=" + color +
                ", colorBackground=" + colorBackground +
                ", colorCancel=" + colorCancel +
                ", colorText=" + colorText +
                ", colorTextContent=" + colorTextContent +
                ", colorLink=" + colorLink +
                ", colorAccent=" + colorAccent +
                ", colorAccentSecondary=" + colorAccentSecondary +
                ", fontHeading1=" + fontHeading1 +
                ", fontHeading2=" + fontHeading2 +
                ", fontHeading4=" + fontHeading4 +
                ", fontParagraph=" + fontParagraph +
                ", fontLabel2=" + fontLabel2 +
                ", fontLabel3=" + fontLabel3 +
                ", fontButton1=" + fontButton1 +
                ", emailSupport='" + emailSupport + '\'' +
                ", helpCenterUrl='" + helpCenterUrl + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", background=" + background +
                ", subscription=" + subscription +
                ", networkResources=" + networkResources +
                ", trackingResources=" + trackingResources +
                '}';
    }
}
