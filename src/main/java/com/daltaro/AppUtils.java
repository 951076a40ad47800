/*
 * Static helpers for an Android app, most of which reach shared state through VictoriousApp's
 * context and resources or the Model singleton rather than taking it as arguments. Navigation
 * helpers build explicit intents and choose task flags. Photo helpers decode, rotate and re-encode
 * images as JPEG temp files. Formatting helpers turn counts and millisecond differences into short
 * strings, and the Custom Tabs helper falls back to an in-app web view when no browser package
 * resolves. File failures mostly come back as null rather than as exceptions, so callers must
 * check results.
 */
package com.daltaro;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.customtabs.CustomTabsIntent;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.creator.mattsteffanina.R;
import com.daltaro.activities.SplashPage;
import com.daltaro.application.VictoriousApp;
import com.daltaro.model.ClassInvariant;
import com.daltaro.model.ComponentFacade;
import com.daltaro.model.InitData;
import com.daltaro.model.Model;
import com.daltaro.model.TemplateImage;
import com.daltaro.net.Requests;
import com.daltaro.preferences.PrefsManager;
import com.daltaro.registration.LoginAndRegistrationPage;
import com.daltaro.room.web.WebViewActivity;
import com.daltaro.thirdparty.customtabs.connection.CustomTabsPackageResolver;
import com.daltaro.utils.FormValidator;
import com.sileria.util.IO;
import com.sileria.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

// Uses android.util.Patterns
@Deprecated
public class AppUtils extends Utils
{
    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Package-private wrapper over the application's resources; shareText, shareLink and
     * formatRelativeTime read their strings through it.
     */
    @VisibleForTesting
    static Resources getAppResources() {
        return VictoriousApp.getAppResources();
    }

    public static boolean isMainThread() {
        // True only on the UI thread, found by comparing the current thread with the one that owns
        // the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void startActivityWithFlags(Activity activity, Class<? extends Activity> cls, Intent intent, int flags) {
        // Same as startActivityWithBundle with no launch options.
        startActivityWithBundle(activity, cls, intent, flags, null);
    }

    public static void startHomeActivity(Activity activity, Intent intent) {
        // The home screen class comes from ComponentFacade at run time, hence the raw cast;
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing home instance in the
        // task.
        startActivityWithFlags(activity, (Class) ComponentFacade.getHomeComponent().getHandler(), intent, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void startActivityWithBundle(Activity activity, Class<? extends Activity> cls, Intent intent, int flags, @Nullable Bundle options) {
        // Builds a fresh explicit intent and copies the data URI, clip data and extras of the
        // given one; its action is not carried over, and intent must be non-null.
        Intent newIntent = new Intent(activity, cls);
        newIntent.setData(intent.getData());
        newIntent.setClipData(intent.getClipData());
        newIntent.putExtras(intent);
        // setFlags replaces rather than adds, so flags on the incoming intent are dropped and only
        // the given ones apply.
        newIntent.setFlags(flags);
        activity.startActivity(newIntent, options);
    }

    public static <T extends Fragment> T newFragmentInstance(Class<? extends Fragment> fragmentClass) {
        try {
            // Needs a public no-argument constructor; reflective failures are rethrown unchecked,
            // and the cast to T is unchecked, so a wrong T fails only where the caller assigns the
            // result.
            return (T) fragmentClass.newInstance();
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHexString(byte[] bytes) {

        // The capacity is exact, because each byte becomes two lowercase hex digits.
        StringBuilder hex = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Formatter treats a negative byte as unsigned for %x, so -1 gives "ff" and 10 gives
            // "0a".
            hex.append(String.format("%02x", bytes[i]));
        }

        return hex.toString();
    }

    public static String sha1(String message)
            throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // Latin-1 encodes one byte per character, which is why the character count is passed as
        // the byte count; the digest is 20 bytes, so the result is 40 hex characters.
        sha1.update(message.getBytes("iso-8859-1"), 0, message.length());
        byte[] sha1hash = sha1.digest();
        return toHexString(sha1hash);
    }

    private static void startLoginPage(@Nullable Context context)
    {
        // A null context makes this a no-op; NEW_TASK is required because the caller may pass the
        // application context, and CLEAR_TASK removes the existing back stack so Back cannot
        // return to earlier screens.
        if (context != null) {
            Intent intent = new Intent(context, LoginAndRegistrationPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    private static void showToast(@Nullable Activity activity, String message, int duration)
    {
        // Null-safe: nothing is shown when there is no activity.
        if (activity !=  null)
            Toast.makeText(activity, message, duration).show();
    }

    public static void logoutOnUnauthorized(int statusCode)
    {
        // Only HTTP 401 acts. Session and user are cleared in Model before the login page opens,
        // so it starts with no stored user; any other code is ignored.
        if(statusCode==401) {
            Model model = Model.getInstance();
            model.resetSession();
            model.clearUser();
            startLoginPage(VictoriousApp.getAppContext());
        }
    }

    public static String urlEncode(String s) {
        try {
            // Form encoding: "a b&c" becomes "a+b%26c". UTF-8 is always available, and if encoding
            // ever failed the input would be returned unchanged.
            s = URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException ignore) {}
        return s;
    }

    public static void shareText(Activity activity, String title, String msg, boolean prependText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String resultMsg = msg;
        // With prependText the body is the share-post text resource, a newline, then msg;
        // otherwise it is msg alone.
        if (prependText)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(activity.getResources().getString(R.string.msg_share_post_body) + "\n").append(msg);
            resultMsg = sb.toString();
        }
        intent.putExtra(Intent.EXTRA_TEXT, resultMsg);
        // The system chooser is always shown, titled with the share string.
        activity.startActivity(Intent.createChooser(intent, getAppResources().getString(R.string.share)));
    }

    @Nullable
    public static File copyUriToFile(Context context, Uri uri) {
        // Only URIs with an authority, such as content URIs, are read; all others return null.
        if(uri.getAuthority()!=null) {
            try {
                InputStream encodedPhotoStream = context.getContentResolver().openInputStream(uri);
                // The image is decoded and then re-encoded by saveBitmapToTempFile, so the result
                // is a new JPEG rather than a byte copy of the source; undecodable data gives
                // null.
                Bitmap bitmap = BitmapFactory.decodeStream(encodedPhotoStream);
                if (bitmap != null) {
                    return saveBitmapToTempFile(bitmap);
                }
            }
            catch(FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static File saveBitmapToTempFile(@Nullable Bitmap bitmap) {
        if(bitmap!=null) {
            FileOutputStream fos = null;
            try {
                // Files go to the app's internal files directory, not a cache, so they stay until
                // deleted; mkdirs makes sure the directory exists before createTempFile picks a
                // unique Photo-*.jpg name.
                File appDir = VictoriousApp.getAppContext().getFilesDir();
                appDir.mkdirs();
                File tempFile = File.createTempFile("Photo-", ".jpg", appDir);
                fos = new FileOutputStream(tempFile);
                // JPEG at quality 90; an IOException here or above leaves the method returning
                // null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                return tempFile;
            }
            catch (IOException ex) {
                // ignore
            }
            finally {
                // Runs on both the success and the failure path, so the stream is closed either
                // way.
                IO.close(fos);
            }
        }
        return null;
    }

    /**
     * @return Rotation in degrees (0, 90, 180, 270)
     */
    public static int getExifRotation(String filePath) {
        // Stays 0 for normal, missing, flipped or transposed orientations, and when the file
        // cannot be read.
        int result = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: result = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: result = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: result = 270; break;
            }
        }
        catch(IOException ex) {
            // ignore
        }
        return result;
    }

    public static File rotateImage(File photo, int degree) {
        Matrix matrix = new Matrix();
        // createBitmap applies this matrix and the bounds follow it, so a 400x300 image rotated by
        // 90 yields 300x400; the last argument turns on filtering.
        matrix.postRotate(degree);
        Bitmap unrotatedBitmap = UiHelper.decodeBitmap(photo);
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                unrotatedBitmap, 0, 0, unrotatedBitmap.getWidth(), unrotatedBitmap.getHeight(), matrix, true);
        // The output goes to a new file in the external cache; null comes back when that directory
        // is unavailable.
        File destinationFile = AppUtils.createTempPhotoFile();
        if (destinationFile == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destinationFile);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        catch (IOException e) {
            // ignore
        }
        finally {
            IO.close(fos);
        }
        return destinationFile;
    }

    public static String formatCount(long count) {
        // Below 1000 the plain number is returned.
        if (count < 1000L) {
            return Long.toString(count);
        }
        else {
            // exponent counts whole steps of a thousand, so 1500 gives 1 and 2,500,000 gives 2;
            // after subtracting one it indexes the suffix string.
            int exponent = (int)(Math.log((double)count) / Math.log(1000.0D));
            double scaled = (double)count / Math.pow(1000.0D, (double)exponent);
            // The whole-number format is picked when the first decimal digit is zero: 2000 scales
            // to 2.0 and prints "2K", while 1500 scales to 1.5 and prints "1.5K". Formatting uses
            // the default locale, so the decimal separator follows the device.
            return String.format(scaled * 10.0D % 10.0D < 0.1D ? "%.0f%s" : "%.1f%s", new Object[]{Double.valueOf(scaled), Character.valueOf("KMBTQ".charAt(exponent - 1))});
        }
    }

    public static void restartToLogin() {
        Context ctx = VictoriousApp.getAppContext();
        Intent intent = new Intent(ctx, LoginAndRegistrationPage.class);
        // Unlike startLoginPage this has no null check and always uses the app context, which is
        // why NEW_TASK is set; CLEAR_TASK empties the current task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    public static void restartToSplash() {
        Context ctx = VictoriousApp.getAppContext();
        Intent intent = new Intent(ctx, SplashPage.class);
        // CLEAR_TOP rather than CLEAR_TASK: if a splash instance is already in the task,
        // activities above it are finished and the rest of the task stays.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    public static void shareLink(Activity activity, String link) {
        // A non-null link is shared with the app name formatted into the subject and the
        // share-post text prepended; null shows a long error toast instead.
        if ( link != null) {
           shareText(activity, getAppResources().getString(R.string.msg_share_post_subject, getAppResources().getString(R.string.app_name)), link, true);
        }
        else {
            AppUtils.showToast(activity, activity.getString(R.string.share_error), Toast.LENGTH_LONG);
        }
    }

    public static File fileFromIntent(Intent intent) {
        Uri ofUri = intent.getData();
        // Takes the path of the data URI as a filesystem path, which fits file URIs; the intent
        // must carry data.
        return new File(ofUri.getPath());
    }
    // ---------------------------------------------------------------------------------------------

    /**
     * Calculate a given time in the past relative to now and format it as a human-readable string.
     *
     * @param time Time since the epoch
     * @return String representation of the quantized time
     *
     * @see #formatRelativeTime
     *
     */

    public static String timeAgo(long time) {
        long now = System.currentTimeMillis();
        // Compares against the current wall-clock time.
        return formatRelativeTime(time, now);
    }

    public static String formatRelativeTime(long time, long now) {
        // Non-positive times give null rather than a string.
        if (time <= 0) return null;

        // The absolute value makes future times format like past ones.
        long diff = Math.abs(now - time);
        long divisor;
        int strRes;
        // Each bucket picks a unit below its upper bound; differences under ten seconds read as
        // now, so seconds only appear for 10 to 59.
        if (diff < 10 * DateUtils.SECOND_IN_MILLIS) {
            return getAppResources().getString(R.string.now);
        }
        else if (diff < DateUtils.MINUTE_IN_MILLIS) {
            divisor = DateUtils.SECOND_IN_MILLIS;
            strRes = R.string.x_seconds;
        }
        else if (diff < DateUtils.HOUR_IN_MILLIS) {
            divisor = DateUtils.MINUTE_IN_MILLIS;
            strRes = R.string.x_minutes;
        }
        else if (diff < DateUtils.DAY_IN_MILLIS) {
            divisor = DateUtils.HOUR_IN_MILLIS;
            strRes = R.string.x_hours;
        }
        else if (diff < DateUtils.WEEK_IN_MILLIS) {
            divisor = DateUtils.DAY_IN_MILLIS;
            strRes = R.string.x_days;
        }
        // about 30 days
        else if (diff < 2592000000L) {
            divisor = DateUtils.WEEK_IN_MILLIS;
            strRes = R.string.x_weeks;
        }
        // about one year
        else if (diff < 31558464000L) {
            divisor = 2592000000L;
            strRes = R.string.x_months;
        }
        else {
            divisor = 31558464000L;
            strRes = R.string.x_years;
        }

        // Integer division truncates: 90 minutes (5,400,000 ms) falls in the hours bucket and
        // gives 1, and 45 seconds gives 45.
        long t = diff / divisor;
        String tStr = getAppResources().getString(strRes, t);
        return tStr;
    }

    public static String getGoogleAccountEmail(Context context) {
        try {
            // Returns the first Google account whose name looks like an email address; a
            // SecurityException, as when account access is not granted, gives the same null as
            // finding none.
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (account.type.equals("com.google") && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        }
        catch (SecurityException e) {
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------

    public static File createTempPhotoFile() {
        try {
            // The external cache directory is null when shared storage is unavailable, and then no
            // file is made.
            File appDir = VictoriousApp.getAppContext().getExternalCacheDir();
            if(appDir!=null) {
                return File.createTempFile("Photo-", ".jpg", appDir);
            }
        }
        catch(IOException ex) {
            // Ignore
        }
        return null;
    }

    public static File createTempVideoFile() {
        try {
            // Same rules as createTempPhotoFile, with a Video-*.mp4 name.
            File appDir = VictoriousApp.getAppContext().getExternalCacheDir();
            if(appDir!=null) {
                return File.createTempFile("Video-", ".mp4", appDir);
            }
        }
        catch(IOException ex) {
            // Ignore
        }
        return null;
    }

    /**
     * Hides the keyboard that belongs to a given {@link android.widget.EditText}.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        // A null field does nothing; focus is cleared first, and HIDE_NOT_ALWAYS leaves the
        // keyboard up if the user forced it open.
        if(editText!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            editText.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public static void hideKeyboardFromActivity(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Using the decor view's window token hides the keyboard without knowing which view
            // has focus.
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // ignore it; unlike the hide helpers there is no null check.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        // Fills a Point with the default display's size in pixels, width in x and height in y.
        display.getSize(size);
        return size;
    }

    public static String getUserAgent() {
        // May be null when the property is not set.
        return System.getProperty("http.agent");
    }

    /**
     * Checks if a resource is a local file
     *
     * @param url a string representation of the url or a file path
     *
     * @return true if url has the "file" scheme or starts with "/storage/" or "/sdcard/"
     */
    public static boolean isLocalFileUri(String url) {
        if (url != null && !url.isEmpty()) {
            Uri uri = Uri.parse(url);
            return (uri != null && "file".equals(uri.getScheme())
                    || url.startsWith("/storage/")
                    || url.startsWith("/sdcard/"));
        }
        return false;
    }

    /**
     * Validate if a field has valid content
     *
     * @param field      EditText containing user info.
     */
    public static boolean validateField(EditText field, Resources res) {
        // validateEmail returns null for valid input; any result carries a message resource that
        // is shown as the field's error.
        FormValidator.ValidationResult validationResult = FormValidator.validateEmail(field);
        if (validationResult != null) {
            String errorMsg =  res.getString(validationResult.messageResId);
            field.setError(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Validate if a field has valid content
     *
     * @param fieldPassword    EditText containing user info.
     */
    public static boolean validateFieldStrict(EditText fieldPassword, Resources res) {
        // Same pattern, using the password check in its strict mode.
        FormValidator.ValidationResult validationResult = FormValidator.validatePassword(fieldPassword, true);
        if (validationResult != null) {
            String errorMsg =  res.getString(validationResult.messageResId);
            fieldPassword.setError(errorMsg);
            return false;
        }
        return  true;
    }

    /**
     * Set min password hint.
     *
     * @param password EditText containing password.
     */
    public static void setPasswordHint(EditText password, boolean activated) {
        // The hint only changes while the field is empty; activated picks the minimum-length hint.
        if (password.getText().length() <= 0) {
            if (activated) {
                password.setHint(R.string.modreg_hint_min_password);
            }
            else {
                password.setHint(R.string.modreg_hint_password);
            }
        }
    }

    public static void openCustomTab(String url, Context context) {
        Resources res = context.getResources();

        String packageName = CustomTabsPackageResolver.resolve(context);
        // Without a package that handles Custom Tabs, the URL opens in the in-app web view instead
        // and the tab setup below is skipped.
        if(packageName==null) {
            WebViewActivity.openUrl(context, "url", url);
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(Model.getInstance().getChromeCustomTabsSession());

        int color = ComponentFacade.getNavBarBackgroundColor();
        builder.setToolbarColor(color);

        Intent actionIntent = new Intent(Intent.ACTION_SEND);
        actionIntent.setType("text/plain");
        actionIntent.putExtra(Intent.EXTRA_TEXT, url);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so the share button carries the URL of the most recent tab opened.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setActionButton(
                BitmapFactory.decodeResource(res, R.drawable.action_sheet_share),
                res.getString(R.string.share),
                pendingIntent
        );

        builder.setShowTitle(true);//Show the webpage's title in the toolbar.

        builder.setCloseButtonIcon(BitmapFactory.decodeResource(res, R.drawable.toolbar_back_arrow));

        CustomTabsIntent customTabsIntent = builder.build();
        // Pins the launch to the resolved package; the cast requires context to be an Activity.
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl((Activity)context, Uri.parse(url));
    }

    /**
     * @return The url of the first image in {@code images} whose scale is at least {@code requiredScale},
     * else of the image with the largest scale, or null if {@code images} is null or empty.
     */
    public static String findImageUrlForScale(List<TemplateImage> images, float requiredScale) {
        String imageUrl;
        if(!isEmpty(images)) {
            // Starts from the first image, so a list with no match still ends on the largest scale
            // seen.
            TemplateImage selected = images.get(0);

            for(TemplateImage image: images) {
                // The first image at or above the required scale wins in list order, not the
                // smallest one that qualifies: scales [3, 2] with 1.5 give 3, and scales [1, 2, 3]
                // with 4 end on 3 as the largest.
                if(image.getScale()>=requiredScale) {
                    selected = image;
                    break;
                }
                else {
                    selected = largerScaleImage(selected, image);
                }
            }
            imageUrl = selected.getImageUrl();
        }
        else {
            imageUrl = null;
        }
        return imageUrl;
    }

    /**
     * @return Image with the larger scale (from {@code img1} or  {@code img2})
     */
    public static TemplateImage largerScaleImage(TemplateImage img1, TemplateImage img2) {
        //noinspection UseCompareMethod
        return img1.getScale() < img2.getScale() ? img2 : img1;
    }

    /**
     * Euclid's algorithm by recursion: gcd(1920, 1080) goes through (1080, 840), (840, 240), (240,
     * 120), (120, 0) and returns 120; gcd(p, 0) is p.
     */
    public static int gcd(int p, int q) {
        if (q == 0) {
            return p;
        }
        return gcd(q, p % q);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserInfoUrl() {
        InitData initData = Model.getInstance().getInitData();
        // Null until Model holds init data; after that the network resources are assumed to be
        // present.
        return initData != null ? initData.getNetworkResources().getUserInfoURL() : null;
    }

    public static void reportAppError(int code, String text) {
        // Sends the code and text as a tracking ping to the error analytics URL from
        // ComponentFacade.
        Requests.sendTrackingPingForAppError(ComponentFacade.getErrorAnalyticsUrl(), code, text);
    }

    public static boolean is64BitCpu() {
        // Build.CPU_ABI is the primary ABI; only the three 64-bit names listed return true.
        switch (Build.CPU_ABI) {
            case "arm64-v8a":
            case "mips64":
            case "x86_64":
                return true;
        }
        // 32-bit ABIs: mips armeabi x86 armeabi-v7a
        return false;
    }

    public static long getStoredLong() {
        // Returns the server timestamp kept in PrefsManager.
        return PrefsManager.getInstance().getServerTimestamp();
    }

    /**
     * Checks that no field annotated with {@link ClassInvariant}, in the class or its superclasses, is null.
     * Note: This method is slow, runtime linear to depth of inheritance.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static <T> T validateInvariants(T obj) {
        Field[] fields = obj.getClass().getDeclaredFields();
        Class<?> cls = obj.getClass().getSuperclass();
        // Walks the class and then each superclass up to Object; once getSuperclass runs out,
        // fields is set to null and the loop ends.
        while(fields!=null) {
            for (Field field : fields) {
                // Made accessible so that private annotated fields can be read.
                field.setAccessible(true);
                if(field.isAnnotationPresent(ClassInvariant.class)) {
                    try {
                        if(field.get(obj)==null) {
                            String msg = field.getName() + " is an invariant of " + obj.getClass().getSimpleName() + " and may not be null";
                            // The failure is reported with code 13 and the object's toString
                            // before throwing, so the report goes out even if a caller catches the
                            // exception.
                            AppUtils.reportAppError(13, msg + ". ToString: " + obj.toString());
                            throw new IllegalStateException(msg);
                        }
                    }
                    catch (IllegalAccessException e) {
                        throw new RuntimeException("Unable to build instance of type: " + obj.getClass().getSimpleName(), e);
                    }
                }
            }
            if(cls!=null) {
                fields = cls.getDeclaredFields();
                cls = cls.getSuperclass();
            }
            else {
                fields = null;
            }
        }
        // Returns the same object, so the check can wrap an expression in place.
        return obj;
    }
}
