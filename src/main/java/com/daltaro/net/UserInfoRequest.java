/*
 * Fetches a user's profile from a template URL. When the response equals the login held by Model,
 * cached fields are merged into it and it becomes the new cached login. updateCachedUserLogin
 * drives the merge: avatar assets first, then credentials and accounts, then VIP data, and only
 * after that does it replace Model's login.
 */
package com.daltaro.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.ParseError;
import com.daltaro.AppUtils;
import com.daltaro.model.Model;
import com.daltaro.model.festival.Asset;
import com.daltaro.model.festival.FestivalComponentFacade;
import com.daltaro.model.festival.Media;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.VipData;

import java.util.List;

public class UserInfoRequest extends TemplateUrlGetRequest<UserLogin> {

    public UserInfoRequest(String uri) {
        super(UserLogin.class, true, uri);
    }

    public static UserInfoRequest getUserDetails(String baseTrackingUrl, String userId) {
        // Only USER_ID is filled; parse strips any other placeholder in the tracking URL.
        final String prepCustomFasUrl = new UriParser(baseTrackingUrl)
                .userId(userId)
                .parse();
        return new UserInfoRequest(prepCustomFasUrl);
    }

    @Override
    protected UserLogin processData(String data) throws ParseError {
        UserLogin parsedResponse = super.processData(data);
        UserLogin cachedUserLogin = Model.getInstance().getUserLogin();

        // If there is no cached login, or the response does not equal it, the response is returned
        // as-is and Model keeps its old login.
        if (parsedResponse != null && parsedResponse.equals(cachedUserLogin)) {
            updateCachedUserLogin(parsedResponse, cachedUserLogin);
        }

        return parsedResponse;
    }

    private void updateCachedUserLogin(@NonNull UserLogin userLogin, @NonNull UserLogin cachedUserLogin) {
        updateCachedAvatar(userLogin, cachedUserLogin);
        // Email, password, token and accounts always come from the cached login, overwriting
        // whatever the response carried.
        userLogin.setEmail(cachedUserLogin.getEmail());
        userLogin.setPassword(cachedUserLogin.getPassword());
        userLogin.setToken(cachedUserLogin.getToken());
        userLogin.setAccounts(cachedUserLogin.getAccounts());

        VipData vipData = getVipData(userLogin, cachedUserLogin);
        if (vipData != null) {
            userLogin.setVip(vipData);
        }

        Model.getInstance().setUserLogin(userLogin);
    }

    @Nullable
    private VipData getVipData(@NonNull UserLogin userLogin, @NonNull UserLogin cachedUserLogin) {
        // An active VIP in the response wins, then an active cached one. With neither, null is
        // returned and the response's own VIP value stays.
        if (isVip(userLogin)) {
            return userLogin.getVip();
        } else {
            return isVip(cachedUserLogin) ? cachedUserLogin.getVip() : null;
        }
    }

    private boolean isVip(@NonNull UserLogin userLogin) {
        return userLogin.getVip() != null && userLogin.getVip().isActive();
    }

    private void updateCachedAvatar(UserLogin userLogin, UserLogin cachedUserLogin) {
        Media avatarMedia = FestivalComponentFacade.getMedia(userLogin);

        // Cached assets are copied in only when the response's avatar has none; if the response
        // has no avatar media, nothing changes.
        if (AppUtils.isEmpty(FestivalComponentFacade.getAssets(avatarMedia))) {
            List<Asset> theList = FestivalComponentFacade.getAssets(FestivalComponentFacade.getMedia(cachedUserLogin));

            if (avatarMedia != null) {
                avatarMedia.setAssets(theList);
            }
        }
    }
}
