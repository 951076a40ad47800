package com.daltaro.net;

import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.preferences.PrefsManager;

/**
 * GET whether a username may be taken, from the template's username validity URL: its
 * %%USERNAME%% and %%APP_ID%% are filled.
 */
class ValidateUsernameRequest extends GetRequest<UsernameValidation> {

    public ValidateUsernameRequest(String validationUrl, String username) {
        super(UsernameValidation.class, false);
        setUrl(new UriParser(validationUrl)
                .userName(username)
                .appId(PrefsManager.getInstance().getAppId())
                .parse());
    }
}
