package ir.talnorel.sn.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.StaggeredGridView;

import ir.talnorel.sn.app.AppSettings;
import ir.talnorel.sn.app.DialogHelper;
import ir.talnorel.sn.app.MessageDialog;
import ir.talnorel.sn.app.MyApplication;
import ir.talnorel.sn.font.FontCache;
import ir.talnorel.sn.shamim.R;

import java.util.Map;

/**
 * Small UI helpers shared by the screens: toasts, the app's typefaces, grid columns, screen
 * measures, starting screens with extras and Persian text fixes.
 */
public class UiUtils {

    private static final String DEFAULT_FONT = "fonts/IranSans.ttf";

    /**
     * The places that get their own font; each names its font file in the assets.
     */
    public enum FontType {
        TAB("fonts/IranSans.ttf"),
        ACTION_BAR("fonts/IranSans.ttf");

        private final String fontFile;

        FontType(String fontFile) {
            this.fontFile = fontFile;
        }
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, int textId) {
        return makeToast(context, context.getString(textId));
    }

    public static Toast makeShortToast(Context context, CharSequence text) {
        return makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeShortToast(Context context, int textId) {
        return makeShortToast(context, context.getString(textId));
    }

    public static Toast makeLongToast(Context context, CharSequence text) {
        return makeToast(context, text, Toast.LENGTH_LONG);
    }

    public static Toast makeLongToast(Context context, int textId) {
        return makeLongToast(context, context.getString(textId));
    }

    /**
     * The app's text font, loaded once through FontCache.
     */
    public static Typeface getDefaultTypeface() {
        return FontCache.getInstance().loadTypeface(DEFAULT_FONT);
    }

    public static Typeface getTypeface(FontType type) {
        return FontCache.getInstance().loadTypeface(type.fontFile);
    }

    /**
     * Sets the typeface on the view if it shows text, otherwise on every text view inside it.
     */
    public static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyTypeface(group.getChildAt(i), typeface);
        }
    }

    /**
     * Same walk as applyTypeface; size is in pixels.
     */
    public static void applyTextSize(View view, int size) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyTextSize(group.getChildAt(i), size);
        }
    }

    /**
     * Gives the query field of the search view the app's font.
     */
    public static void applySearchViewStyle(SearchView searchView) {
        applyTypeface(searchView, getDefaultTypeface());
    }

    /**
     * Two columns when the multi-column setting is on, one otherwise. relayout is passed when the
     * setting changes while the grid already shows items.
     */
    public static void setupGridColumns(StaggeredGridView gridView, boolean relayout) {
        setupGridColumns(gridView, AppSettings.getInstance().isMultiColumnGrid() ? 2 : 1, relayout);
    }

    /**
     * The grid places its columns by its width, so the count is set once the grid is laid out (set
     * before, all columns sit at the left).
     */
    public static void setupGridColumns(final StaggeredGridView gridView, final int count, boolean relayout) {
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setColumnCount(count);
            }
        });
        if (relayout)
            gridView.requestLayout();
    }

    /**
     * False while the view does not exist yet.
     */
    public static boolean canScroll(View view, int direction) {
        return view != null && view.canScrollVertically(direction);
    }

    /**
     * x and y are a touch on the screen's touch handler (AreaTouchHandler, over the content of a
     * BaseActivity), as it posts them; they are compared with the view's bounds in its frame.
     */
    public static boolean isPointInView(View view, int x, int y) {
        int[] location = new int[2], origin = new int[2];
        view.getLocationOnScreen(location);
        view.getRootView().findViewById(R.id.screen_touch_handler).getLocationOnScreen(origin);
        Rect bounds = new Rect(location[0] - origin[0], location[1] - origin[1],
                location[0] - origin[0] + view.getWidth(), location[1] - origin[1] + view.getHeight());
        return bounds.contains(x, y);
    }

    public static int getToolbarHeight() {
        return MyApplication.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }

    public static int getScreenWidth() {
        return MyApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Copies the text and confirms with a short toast of messageId.
     */
    public static void copyToClipboard(Context context, String text, int messageId) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        makeShortToast(context, messageId).show();
    }

    /**
     * Starts cls with the given long and boolean extras (either map may be null). With finish set
     * and an activity as context, that activity is closed. From a context that is not an activity
     * the screen is started in a new task.
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, Map<String, Long> longExtras,
                                               Map<String, Boolean> booleanExtras, boolean finish) {
        Intent intent = new Intent(context, cls);
        if (longExtras != null)
            for (Map.Entry<String, Long> extra : longExtras.entrySet())
                intent.putExtra(extra.getKey(), extra.getValue().longValue());
        if (booleanExtras != null)
            for (Map.Entry<String, Boolean> extra : booleanExtras.entrySet())
                intent.putExtra(extra.getKey(), extra.getValue().booleanValue());
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finish && context instanceof Activity)
            ((Activity) context).finish();
    }

    /**
     * The dialog a group's certificate badge opens: the certificate text under a title, with an
     * OK button. It is returned unshown.
     */
    public static MessageDialog createCertificateDialog(Context context, CharSequence certified) {
        MessageDialog dialog = new MessageDialog(context, R.style.Theme_MyTheme_Dialog_Alert);
        dialog.setTitle(R.string.certified_group_title);
        dialog.setMessage(certified);
        dialog.setTypeface(getDefaultTypeface());
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), DialogHelper.dismissListener,
                context.getResources().getColor(R.color.alert_dialog_btn_color));
        return dialog;
    }

    /**
     * Persian and Arabic-Indic digits become ASCII digits, e.g. for user names and passwords
     * typed on a Persian keyboard.
     */
    public static String toEnglishDigits(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '\u06F0' && c <= '\u06F9')
                chars[i] = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                chars[i] = (char) ('0' + (c - '\u0660'));
        }
        return new String(chars);
    }

    /**
     * Server texts are shown as HTML, where plain line breaks would be lost; each one becomes a
     * <br/>.
     */
    public static String normalizeLineBreaks(String text) {
        return text.replaceAll("\r\n|\r|\n", "<br/>");
    }
}
