/*
 * Holds app-wide session state behind one lazily created singleton: the current login, init data,
 * registered screens and components, device preferences and a browser custom-tab session. Login,
 * registration, password reset, account update and logout each hand a callback to Requests, and
 * those callbacks write results back through setUserLogin or clearUser and then broadcast an Event
 * through notifyChange or notifyError. The login and init data are read from local storage on
 * first access and cached in fields. A successful login goes on to push registration, an optional
 * registration tracking ping, a device-preference fetch and a VIP check, in that order.
 */
package com.daltaro.model;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.util.ArrayMap;

import com.facebook.login.LoginManager;
import com.daltaro.Screen2;
import com.daltaro.application.VictoriousApp;
import com.daltaro.async.RequestCallback;
import com.daltaro.callbacks.ServiceException;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.net.Requests;
import com.daltaro.net.TrackingBuilder;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.thirdparty.customtabs.CustomTabsManager;
import com.daltaro.utils.Cancelable;
import com.daltaro.utils.CacheDatabaseHelper;
import com.daltaro.utils.LeanplumHelper;
import com.daltaro.utils.PushRegistration;
import com.daltaro.vip.VipManager;
import com.sileria.util.TypedEventDispatcher;
import com.sileria.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Listeners subscribe per Event; notifyChange and notifyError read the superclass's listener list
 * as pairs of event key and listener.
 */
public class Model extends TypedEventDispatcher<Model.ModelListener, Model.Event> {
    InitData initData;
    boolean sentInstallPing = false;
    private static final long serialVersionUID = -5200252305322722952L;
    // Kept by identity: components are added from Component's constructor, before a subclass
    // (e.g. a Kotlin data class) has set the fields its hashCode reads.
    private final Set<Component> components = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>()));
    /**
     * Screens keyed by virtual path; addScreen keeps this map and the component set in step.
     */
    private final Map<String, Screen> screens = new ArrayMap<>();
    private CustomTabsSession customTabSession;
    private DevicePreferences devicePreferences;
    private boolean registerSessionInBackground;
    private boolean appInitComplete;
    private Screen2 currentPage;
    /**
     * Static, so one id is shared by the whole process until resetSessionId replaces it.
     */
    private static UUID sSessionId = UUID.randomUUID();
    private UserLogin userLogin;
    private ArrayList<CustomTabsCallback> customTabsCallbacksList = new ArrayList<>();

    private Model() {
        super(ModelListener.class);
    }

    private static class ModelHolder {
        /**
         * The holder class is initialized, and the instance built, the first time getInstance
         * touches it; class-initialization locking makes that happen once.
         */
        private static final Model INSTANCE = new Model();
    }

    @Deprecated
    public static Model getInstance() {
        return ModelHolder.INSTANCE;
    }

    public DevicePreferences getDevicePreferences() {
        return devicePreferences;
    }

    /**
     * Returns the cached login, loading the stored one on first access.
     */
    @Nullable
    public UserLogin getUserLogin() {
        // Only a non-null result is cached, so while nothing is stored each call queries the
        // database again.
        if (userLogin == null) {
            userLogin = CacheDatabaseHelper.loadUserLogin(new CacheDatabaseHelper(VictoriousApp.getAppContext()));
        }

        return userLogin;
    }

    public void setUserLogin(@Nullable UserLogin userLogin) {
        CacheDatabaseHelper dbHelper = new CacheDatabaseHelper(VictoriousApp.getAppContext());
        // Storage is updated first; the field and the USER event below follow whatever the storage
        // call did, including when it throws IOException.
        try {
            if (userLogin == null) {
                CacheDatabaseHelper.clearUserLogin(dbHelper);

            } else {
                CacheDatabaseHelper.saveUserLogin(userLogin, dbHelper);
            }
        } catch (IOException e) {
        }

        this.userLogin = userLogin;
        // Listeners receive the new login, or null after a logout or a failed default login.
        notifyChange(Event.USER, userLogin);
    }

    public void setRegisterSessionInBackground(boolean registerSessionInBackground) {
        this.registerSessionInBackground = registerSessionInBackground;
    }

    public boolean isLoggedIn() {
        // Reads the field directly rather than getUserLogin, so a stored login counts only after
        // something has loaded or set it; a token that is null or empty counts as logged out.
        return userLogin != null && !Utils.isEmpty(userLogin.getToken());
    }

    public void notifyMainStageAlert(MainStageAlert alert) {
        notifyChange(Event.MAIN_STAGE, alert);
    }

    public void setCurrentPage(Screen2 page) {
        // Reference comparison; setting the same page again sends no PAGE event.
        if (currentPage != page) {
            currentPage = page;
            notifyChange(Event.PAGE, page);
        }
    }

    public void addScreen(String virtualPath, Screen screen) {
        // Also registering the screen as a component lets getComponent find it by handler. A new
        // screen under an existing path (a reloaded template) replaces the old one in both.
        Screen old = screens.put(virtualPath, screen);
        if (old != null && old != screen) {
            components.remove(old);
        }
        components.add(screen);
    }

    public Screen getScreen(String virtualPath) {
        return screens.get(virtualPath);
    }

    public Collection<Screen> getScreens() {
        return screens.values();
    }

    public void addComponent(Component c) {
        components.add(c);
    }

    @Nullable
    public Component getComponent(Class<? extends ComponentAwareHandler> handler) {
        // Returns the first match in set order. If several components share a handler, which
        // one is returned is not defined.
        synchronized (components) {
            for (Component c : components) {
                // Handlers are compared as Class objects, so a subclass of the requested handler
                // does not match.
                if (c.getHandler() == handler) {
                    return c;
                }
            }
        }

        return null;
    }

    public InitData getInitData() {
        // Same lazy pattern as getUserLogin: a null result is looked up again on the next call.
        if (initData == null) {
            initData = TemplateDataLoadingHelper.getInitDataFromDb();
        }

        return initData;
    }

    public boolean isAppInitComplete() {
        return appInitComplete;
    }

    public void setAppInitComplete(boolean appInitComplete) {
        this.appInitComplete = appInitComplete;
    }

    public Cancelable login(final String username, final String password) {
        // Marks a LOGIN_EMAIL measurement as in flight only if one was started with
        // startTrackingFor; otherwise this does nothing.
        PerfAnalytics.signalEventIsInFlight(PerfAnalytics.Event.LOGIN_EMAIL);
        String url = getInstance().getInitData().getNetworkResources().getAccountLoginUrl();
        return Requests.login(new LoginCallback("default", false), username, password, url);
    }

    public Cancelable register(User user) {
        // Passes isRegistering true, so LoginCallback may send the registration-end tracking ping
        // on success.
        String url = ComponentFacade.getNetworkResources().getAccountCreateURL();
        return Requests.createAccount(new LoginCallback("default", true), user, url);
    }

    public Cancelable resetPwd(String email, String oldPassword, String newPassword) {
        // Shares LoginCallback with login, so success installs the returned login and failure
        // clears the user as for a default account.
        return Requests.resetPwd(new LoginCallback("default", false), email, oldPassword, newPassword);
    }

    public Cancelable updateAccount(final UserLogin userLogin) {
        String url = getInitData().getNetworkResources().getAccountUpdateURL();
        // On success the callback stores the login object that was sent, not a server response.
        return Requests.updateAccount(new AccountUpdateCallback(this, userLogin), userLogin, url);
    }

    private static class AccountUpdateCallback implements RequestCallback<Object> {
        private Model model;
        private UserLogin userLogin;

        private AccountUpdateCallback(Model model, UserLogin userLogin) {
            this.model = model;
            this.userLogin = userLogin;
        }

        @Override
        public void onSuccess(Object ignored) {
            // setUserLogin fires USER before ACCOUNT_UPDATE, so listeners on both see the new
            // login first.
            model.setUserLogin(userLogin);
            model.notifyChange(Event.ACCOUNT_UPDATE, ignored);
        }

        @Override
        public void onFailure(ServiceException error) {
            model.notifyError(Event.ACCOUNT_UPDATE, error);
        }
    }

    public Cancelable loginFacebook(String fbToken) {
        PerfAnalytics.signalEventIsInFlight(PerfAnalytics.Event.LOGIN_FACEBOOK);
        // The "facebook" account type makes a failure fall back to the stored token instead of
        // clearing the user.
        return Requests.facebookLogin(new LoginCallback("facebook", false), fbToken);
    }

    public void startCustomTabsSession(Context context) {
        final CustomTabsManager customTabsManager = new CustomTabsManager();
        // The listener is set before bind so the connect callback has somewhere to go;
        // getChromeCustomTabsSession stays null until onCustomTabsConnected runs and again after a
        // disconnect.
        customTabsManager.setListener(new CustomTabsManager.CustomTabsListener() {
            @Override
            public void onCustomTabsConnected() {
                customTabSession = customTabsManager.getSession(new CustomTabsCallback() {
                    @Override
                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                        // Forwards each navigation event to every callback in the list, in list
                        // order.
                        int size = customTabsCallbacksList.size();
                        for (int i = 0; i < size; i++) {
                            customTabsCallbacksList.get(i).onNavigationEvent(navigationEvent, extras);
                        }
                    }
                });
            }

            @Override
            public void onCustomTabsDisconnected() {
                customTabSession = null;
            }
        });

        customTabsManager.bind(context);
    }

    public CustomTabsSession getChromeCustomTabsSession() {
        return customTabSession;
    }

    /**
     * Inner (non-static) class, so setUserLogin, notifyChange and notifyError act on the enclosing
     * Model.
     */
    private class LoginCallback implements RequestCallback<UserLogin> {

        /**
         * "default" or "facebook"; saved to preferences on success and used to choose the failure
         * path.
         */
        private String mAccountType;
        private boolean mIsRegistering;

        public LoginCallback(String accountType, boolean isRegistering) {
            mAccountType = accountType;
            mIsRegistering = isRegistering;
        }

        @Override
        public void onSuccess(UserLogin res) {
            PrefsManager p = PrefsManager.getInstance();

            p.setAccountType(mAccountType);
            p.setTokenInit();
            p.setAutoLogin(true);

            setUserLogin(res);
            // After setUserLogin, so the push id request is signed as the new user.
            PushRegistration.registerDeviceToken();
            notifyChange(Event.LOGIN, res);

            // The ping goes out only for registrations whose session flag was never set; the flag
            // is reset right after so the next login starts clear.
            if (mIsRegistering && !wasRegisterSessionEverInBackground()) {
                Tracking tracking = getInitData().getTracking();
                Requests.sendTrackingPing(new TrackingBuilder().prepareTrackingUrls(tracking.getRegistrationEnd()));
            }

            setRegisterSessionInBackground(false);

            loadDevicePreferences();

            // Analytics user id follows the login just installed, then the VIP check may start a
            // subscription check.
            LeanplumHelper.setUserId(res.getId());
            checkVipSubscription(res);
        }

        @Override
        public void onFailure(com.daltaro.callbacks.ServiceException error) {
            notifyError(Event.LOGIN, error);

            // A facebook failure tries the stored token; a default failure runs clearUser, which
            // also fires USER with null and LOGOUT; any other type only reports the error.
            switch (mAccountType) {
                case "facebook":
                    loginFallback();
                    break;
                case "default":
                    Model.getInstance().clearUser();
                    break;
                default:
                    break;
            }

        }
    }

    public void logout() {
        // Local state is cleared only when the server confirms; on failure listeners get a LOGOUT
        // error and the login stays.
        String url = Model.getInstance().getInitData().getNetworkResources().getLogoutUrl();
        Requests.logout(new LogoutCallback(), url);
    }

    private class LogoutCallback implements RequestCallback<Object> {

        @Override
        public void onSuccess(Object res) {
            clearUser();
        }

        @Override
        public void onFailure(com.daltaro.callbacks.ServiceException error) {
            notifyError(Event.LOGOUT, error);
        }
    }

    public void resetSession() {
        PrefsManager prefs = PrefsManager.getInstance();
        // A zero token-init value means no session is open, so a repeated call fires no second
        // SESSION_RESET.
        if (prefs.getTokenInit() != 0L) {
            prefs.clearTokenInit();
            appInitComplete = false;
            notifyChange(Event.SESSION_RESET);
        }
    }

    public void clearUser() {
        PrefsManager p = PrefsManager.getInstance();

        // Resets stored tokens and account type, logs out of the Facebook SDK, then drops the
        // login; listeners see USER with null before LOGOUT.
        p.clearTokenInit();
        p.setTwitterToken(null);
        p.setSecretToken(null);
        p.setTwitterFriendsToken(null);
        p.setFriendsSecretToken(null);
        p.setAccountType("default");
        p.setAutoLogin(false);

        LoginManager.getInstance().logOut();

        setUserLogin(null);
        notifyChange(Event.LOGOUT);
    }

    @Deprecated
    public void setInitData(InitData init) {
        // Replaces the cached data; passing null makes the next getInitData read it from the
        // database again.
        this.initData = init;
    }

    private boolean wasRegisterSessionEverInBackground() {
        return registerSessionInBackground;
    }

    private Cancelable loadDevicePreferences() {
        return Requests.getDevicePreferences(new DevicePreferencesCallback());
    }

    private class DevicePreferencesCallback implements RequestCallback<DevicePreferences> {
        @Override
        public void onSuccess(DevicePreferences devicePreferences) {
            // Overwrites earlier preferences; on failure the previous value stays.
            Model.this.devicePreferences = devicePreferences;
        }

        @Override
        public void onFailure(ServiceException error) {
            //nothing to do
        }
    }

    public enum Event {
        ACCOUNT_UPDATE, INIT, LOGIN, LOGOUT, MAIN_STAGE, PAGE, PUSH_NOTIFICATION_RECEIVED, SESSION_RESET,
        SEQUENCE_CREATE, USER, USER_FOLLOWED, USER_UNFOLLOWED, VIEWED_CONTENT_CHANGED_VOTE, VIEWED_CONTENT_DELETED
    }

    public interface ModelListener {
        void onModelChanged(Model model, Event event, Object data);

        void onModelFailure(Model model, Event event, Throwable err);
    }

    private void notifyChange(Event evt) {
        notifyChange(evt, null);
    }

    void notifyChange(Event evt, Object data) {
        Object[] list = listeners.getListenerList();

        // Walks the pairs from the last to the first; a null key matches every event. With two
        // listeners the array has length 4, so i takes 2 then 0.
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == evt || list[i] == null) {
                ((ModelListener) list[i + 1]).onModelChanged(this, evt, data);
            }
        }
    }

    void notifyError(Event evt, Throwable err) {
        Object[] list = listeners.getListenerList();
        for (int i = list.length - 2; i >= 0; i -= 2) {
            // Same walk as notifyChange, delivering a failure instead of data.
            if (list[i] == evt || list[i] == null) {
                ((ModelListener) list[i + 1]).onModelFailure(this, evt, err);
            }
        }
    }

    private void checkVipSubscription(UserLogin userLogin) {
        // Runs only when VIP is enabled and the login carries VIP data that is not active.
        if (ComponentFacade.isVipEnabled() && userLogin.getVip() != null) {
            if (!userLogin.getVip().isActive()) {
                VipManager.startSubscriptionCheck();
            }
        }
    }

    public boolean loginFallback() {
        // reuseToken writes the stored login back through setUserLogin, firing USER; device
        // preferences load whether or not that worked, and LOGIN fires without data only on
        // success.
        boolean result = reuseToken();
        loadDevicePreferences();
        if (result) {
            notifyChange(Event.LOGIN);
        }
        return result;
    }

    private boolean reuseToken() {
        UserLogin user = getUserLogin();

        // Only a null token is rejected here; an empty token still counts as reusable, unlike in
        // isLoggedIn.
        if (user != null && user.getToken() != null) {
            setUserLogin(user);
            return true;
        }

        return false;
    }

    public static UUID getSessionId() {
        return sSessionId;
    }

    public static void resetSessionId() {
        // Called alone, this gives a new id to every later getSessionId call.
        sSessionId = UUID.randomUUID();
    }

    public void sequenceCreateNotification() {
        notifyChange(Event.SEQUENCE_CREATE);
    }

    public void notifyViewedContentChanged(Event eventType, ViewedContent viewedContent) {
        // The caller picks the event, so listeners of any Event constant can receive this content.
        notifyChange(eventType, viewedContent);
    }

    public void notifyPushNotificationReceived(PushNotification pushNotification) {
        notifyChange(Event.PUSH_NOTIFICATION_RECEIVED, pushNotification);
    }
}
