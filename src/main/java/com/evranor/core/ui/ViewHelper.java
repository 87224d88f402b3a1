/*
 * Builds Android views in code: toasts, rounded bitmaps and backgrounds, linear layouts, buttons,
 * dividers, text views that change color on touch or show HTML or links, edit fields, check boxes,
 * aligned rows and scroll views. Sizes given as ratios are turned into pixels from
 * AlignmentHelper's static screen width and height, so those must hold the current screen size
 * before such a factory is called. Text templates are filled through LogUtil.formatTemplate before
 * they are shown. createAlignedRow builds its rows from createLinearLayout and calls itself when a
 * two-view request does not get two views.
 */
package com.evranor.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.widget.DrawableFactory;
import com.evranor.core.widget.LinkMovements;
import com.evranor.core.widget.LinkSpan;

public class ViewHelper {
    /**
     * These are the input kinds read by createEditTextWithType. TYPE_TEXT, or any value not
     * listed, keeps the EditText's default input type.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_3 = 3;

    public static final void showToastCentered(Context context, int resId, int duration, boolean centered) {
        // resId is a string resource id, and duration takes the Toast length constants, as
        // showShortToastRes passes LENGTH_SHORT.
        Toast toast = Toast.makeText(context, resId, duration);
        toast.show();
        if (centered)
            toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static final void showToastWithDuration(Context context, int resId, int duration) {
        showToastCentered(context, resId, duration, false);
    }

    public static final void showToastText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static final void showShortToastRes(Context context, int resId) {
        showToastWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static final void showShortToastText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }

    // Bitmaps smaller than 50x50 are returned unchanged.
    public static Bitmap toRoundedBitmap(Context context, Bitmap bitmap) {
        // A null bitmap is returned as null.
        Bitmap result = bitmap;
        if (bitmap != null)
            if (bitmap.getWidth() >= 50) {
                int height = bitmap.getHeight();
                result = bitmap;
                if (height >= 50) {
                    // The copy has the source's size. A rounded rectangle with a 10-pixel corner
                    // radius is painted first, and then SRC_IN draws the source only where that
                    // shape is opaque, so the corners outside it stay transparent.
                    result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    int transparent = 0;
                    int color = -12434878;
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    RectF rectF = new RectF(rect);
                    paint.setAntiAlias(true);
                    canvas.drawARGB(transparent, transparent, transparent, transparent);
                    paint.setColor(color);
                    canvas.drawRoundRect(rectF, 10.0F, 10.0F, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rect, paint);
                }
            }
        return result;
    }

    // The top corners are rounded slightly more than the bottom ones.
    public static GradientDrawable createRoundedBackground(int strokeWidth, int strokeColor, float radius, int fillColor) {
        // A radius of zero falls back to 10.
        if (radius == 0.0F)
            radius = 10.0F;
        GradientDrawable drawable = new GradientDrawable();
        // The array holds x/y radius pairs clockwise from top-left. With radius 8, the two top
        // corners get 10 and the two bottom corners get 8.
        float[] radii = new float[]{radius + 2.0F, radius + 2.0F, radius + 2.0F, radius + 2.0F, radius, radius, radius, radius};
        drawable.setCornerRadii(radii);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static String styleHtml(String text, String color, boolean bold, boolean underline) {
        String s = text;
        // The markup nests font inside bold inside underline. For example, ("Go", "#f00", true,
        // true) gives <u><b><font color="#f00">Go</font></b></u>.
        if (!TextUtils.isEmpty(color))
            s = "<font color=\"" + color + "\">" + text + "</font>";
        if (bold)
            s = "<b>" + s + "</b>";
        if (underline)
            s = "<u>" + s + "</u>";
        return s;
    }

    /**
     * The result carries LinearLayout.LayoutParams, which createAlignedRow relies on when it casts
     * them to set weights. Padding is in pixels and is applied equally on all four sides.
     */
    public static LinearLayout createLinearLayout(Context context, boolean vertical, boolean matchParent, int gravity, int padding) {
        int width;
        LinearLayout layout = new LinearLayout(context);
        // The height always wraps content.
        if (matchParent)
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        else
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setGravity(gravity);
        int orientation;
        if (vertical)
            orientation = LinearLayout.VERTICAL;
        else
            orientation = LinearLayout.HORIZONTAL;
        layout.setOrientation(orientation);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }

    public static Button createButton(Context context, boolean small, String text, int textColor, int textSize, float widthRatio, int normalColor, int pressedColor, int borderColor) {
        int width;
        // A ratio strictly between 0 and 1 is a fraction of AlignmentHelper.screenWidth, so 0.5 on
        // a 1080-pixel screen gives 540. A ratio of 1 or more fills the parent, and 0 or less
        // wraps the content.
        if ((widthRatio < 1.0F) && (widthRatio > 0.0F))
            width = (int)(AlignmentHelper.screenWidth * widthRatio);
        else if (widthRatio >= 1.0F)
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        else
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button button;
        if (small)
            button = new Button(context, null, android.R.style.Widget_Button_Small);
        else
            button = new Button(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        // The text size is read as density-independent pixels.
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        button.setLayoutParams(params);
        // The background comes from DrawableFactory, built from the normal, pressed and border
        // colors.
        button.setBackgroundDrawable(DrawableFactory.createBackground(normalColor, pressedColor, borderColor));
        return button;
    }

    public static LinearLayout createDivider(Context context, boolean horizontal, int color, int thickness) {
        LinearLayout divider = new LinearLayout(context);
        // Thickness is in pixels and runs across the line. A horizontal divider fills the parent's
        // width and is thickness pixels tall, and a vertical divider fills the height and is
        // thickness pixels wide.
        if (horizontal) {
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, thickness));
            divider.setBackgroundColor(color);
        }
        else{
            divider.setLayoutParams(new LinearLayout.LayoutParams(thickness, LinearLayout.LayoutParams.MATCH_PARENT));
            divider.setBackgroundColor(color);
        }
        return divider;
    }

    // A pressed color of -1 disables the touch highlight.
    public static TextView createTouchTextView(Context context, String text, final int textColor, final int pressedColor, int textSize) {
        // The view and both colors are final so that the touch listener below can capture them.
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event to the view's own handling, so clicks still work.
                if (pressedColor != -1)
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        textView.setTextColor(pressedColor);
                    else
                        if (event.getAction() == MotionEvent.ACTION_UP)
                            textView.setTextColor(textColor);
                return false;
            }
        });
        return textView;
    }

    public static TextView createHtmlTextView(Context context, String template, int textColor, int textSize, String... args) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Placeholders are filled before the HTML is parsed, so argument values may themselves
        // contain markup.
        template = LogUtil.formatTemplate(template, args);
        textView.setText(Html.fromHtml(template));
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return textView;
    }

    public static TextView createGrayHtmlTextView(Context context, String template, int textSize, String... args) {
        // This builds the same view as createHtmlTextView, but the text color is fixed to gray.
        TextView textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        template = LogUtil.formatTemplate(template, args);
        textView.setText(Html.fromHtml(template));
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return textView;
    }

    public static TextView createIconTextView(Context context, String text, Drawable icon, int textColor, int textSize) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (icon != null) {
            // The icon sits to the left of the text at its intrinsic size, with the gap taken from
            // AlignmentHelper.drawablePadding.
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            textView.setCompoundDrawablePadding(AlignmentHelper.drawablePadding);
        }
        return textView;
    }

    public static EditText createEditText(Context context, String hint, float widthRatio, Drawable background) {
        return createEditTextWithType(context, hint, widthRatio, TYPE_TEXT, background);
    }

    // TYPE_PASSWORD is a password field, TYPE_NUMBER and TYPE_3 accept numbers only.
    public static EditText createEditTextWithType(Context context, String hint, float widthRatio, int type, Drawable background) {
        EditText editText = new EditText(context);
        if (!TextUtils.isEmpty(hint))
            editText.setHint(hint);
        int width;
        // The width follows the same ratio rule as createButton.
        if ((widthRatio < 1.0F) && (widthRatio > 0.0F))
            width = (int)(AlignmentHelper.screenWidth * widthRatio);
        else if (widthRatio >= 1.0F)
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        else
            width = LinearLayout.LayoutParams.WRAP_CONTENT;
        editText.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundDrawable(background);
        // The field is limited to a single line whatever its type.
        editText.setSingleLine();
        if (type == TYPE_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The transformation method masks the typed characters on screen on top of the
            // password input type.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if ((type == TYPE_NUMBER) || (type == TYPE_3))
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        return editText;
    }

    public static TextView createClickableTextView(Context context, String text, final int textColor, final int pressedColor, int textSize, View.OnClickListener listener) {
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setLayoutParams(params);
        textView.setOnClickListener(listener);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Unlike createTouchTextView, there is no -1 check here, so the pressed color is
                // always applied while the view is held.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    textView.setTextColor(pressedColor);
                if (event.getAction() == MotionEvent.ACTION_UP)
                    textView.setTextColor(textColor);
                return false;
            }
        });
        return textView;
    }

    // Each "{n}" placeholder is replaced by the URL of the n-th span, which is then made clickable.
    public static TextView createLinkTextView(Context context, String template, int textColor, int textSize, LinkSpan... spans) {
        TextView textView;
        SpannableStringBuilder builder;
        textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(textColor);
        textView.setLayoutParams(params);
        // The spans' URLs become the template arguments in order, so "{0}" is replaced by the
        // first span's URL.
        String[] urls = new String[spans.length];
        for (int i = 0; i < spans.length; i++)
            urls[i] = spans[i].getURL();
        String formatted = LogUtil.formatTemplate(template, urls);
        builder = new SpannableStringBuilder(formatted);
        for (LinkSpan span : spans) {
            // Each span is placed by searching the filled text for its URL. indexOf finds the
            // first occurrence, so two spans with the same URL both land on it, and the span
            // covers span.length() characters from that point.
            int start = formatted.indexOf(span.getURL());
            builder.setSpan(span, start, span.length() + start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(builder, TextView.BufferType.SPANNABLE);
        // The colors of the first span drive the movement method for every link in the view, so at
        // least one span is required.
        textView.setMovementMethod(LinkMovements.getInstance(spans[0].getNormalColor(), spans[0].getPressedColor()));
        return textView;
    }

    public static CheckBox createCheckBox(Context context, String text, int textColor, int textSize) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        checkBox.setTextColor(textColor);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        return checkBox;
    }

    /**
     * Puts the views into a horizontal row arranged by alignment. Views that already have layout
     * params are cast to LinearLayout.LayoutParams and edited in place, so those params must be of
     * that type.
     */
    public static LinearLayout createAlignedRow(Context context, AlignmentHelper.Alignment alignment, boolean matchParent, int margin, View... views) {
        LinearLayout layout;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if ((alignment == AlignmentHelper.Alignment.ALIGN_LEFT) || (alignment == AlignmentHelper.Alignment.ALIGN_CENTER)){
            // Left alignment centers the views vertically and pins them to the left, while center
            // alignment centers them both ways.
            layout = createLinearLayout(context, false, matchParent, alignment == AlignmentHelper.Alignment.ALIGN_LEFT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER, 0);
            int position = 0;
            int count = views.length;
            for (int m = 0; m < count;m++){
                View view = views[m];
                if (view.getLayoutParams() != null) {
                    // Every view with its own params gets the right margin except the last one, so
                    // three such views with margin 8 end up with margins of 8, 8 and 0.
                    if (position != views.length - 1)
                        ((LinearLayout.LayoutParams)view.getLayoutParams()).rightMargin = margin;
                    position++;
                    layout.addView(view);
                }else{
                    if (position != views.length - 1)
                        params.rightMargin = margin;
                    view.setLayoutParams(params);
                    position++;
                    layout.addView(view);
                }
            }
        }else if (alignment == AlignmentHelper.Alignment.ALIGN_RIGHT) {
            // Every view, the first included, gets the left margin.
            layout = createLinearLayout(context, false, matchParent, Gravity.RIGHT, 0);
            int count = views.length;
            for (int m = 0; m < count;m++){
                View view = views[m];
                if (view.getLayoutParams() != null) {
                    ((LinearLayout.LayoutParams)view.getLayoutParams()).leftMargin = margin;
                    layout.addView(view);
                }else{
                    params.leftMargin = margin;
                    view.setLayoutParams(params);
                    layout.addView(view);
                }
            }
        }else if (alignment == AlignmentHelper.Alignment.ALIGN_ENDS_BOTH) {
            // Exactly two views are needed. Each half gets weight 1, and the first view is pinned
            // left and the second right. Any other count falls back to left alignment.
            if ((views != null) && (views.length == 2)) {
                layout = createLinearLayout(context, false, matchParent, Gravity.CENTER, 0);
                LinearLayout leftLayout = createLinearLayout(context, false, false, Gravity.LEFT, 0);
                LinearLayout rightLayout = createLinearLayout(context, false, false, Gravity.RIGHT, 0);
                ((LinearLayout.LayoutParams)leftLayout.getLayoutParams()).weight = 1.0F;
                leftLayout.addView(views[0]);
                ((LinearLayout.LayoutParams)rightLayout.getLayoutParams()).weight = 1.0F;
                rightLayout.addView(views[1]);
                layout.addView(leftLayout);
                layout.addView(rightLayout);
            }else{
                layout = createAlignedRow(context, AlignmentHelper.Alignment.ALIGN_LEFT, matchParent, margin, views);
            }
        }else if (alignment == AlignmentHelper.Alignment.ALIGN_SPREAD){
            layout = createLinearLayout(context, false, matchParent, Gravity.CENTER, 0);
            int position = 0;
            int count = views.length;
            for (int p = 0; p < count;p++) {
                View view = views[p];
                if (view.getLayoutParams() != null) {
                    ((LinearLayout.LayoutParams)view.getLayoutParams()).weight = 1.0F;
                    if (position != views.length - 1)
                        ((LinearLayout.LayoutParams)view.getLayoutParams()).rightMargin = margin;
                    position++;
                    layout.addView(view);
                }else{
                    if (position == 0)
                        params.rightMargin = margin;
                    view.setLayoutParams(params);
                    position++;
                    layout.addView(view);
                }
            }
        }else{
            // An alignment not handled above, including null, makes the method return null.
            layout = null;
        }
        return layout;
    }

    public static ScrollView createScrollView(Context context, float heightRatio) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setAlwaysDrawnWithCacheEnabled(true);
        int height;
        // A ratio of 1 or more fills the parent. A ratio above 0 is a fraction of
        // AlignmentHelper.screenHeight, so 0.4 on a 2000-pixel screen gives 800, and anything else
        // wraps the content.
        if (heightRatio >= 1.0F)
            height = LinearLayout.LayoutParams.MATCH_PARENT;
        else if ((heightRatio > 0.0F))
            height = (int)(AlignmentHelper.screenHeight * heightRatio);
        else
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Weight 1 lets the scroll view take the spare space along a LinearLayout parent's
        // orientation, and the width always fills the parent.
        params.weight = 1.0F;
        scrollView.setLayoutParams(params);
        return scrollView;
    }

    public static int measureTextWidth(String text) {
        // The width is measured with a fresh default Paint, so it ignores any view's text size or
        // typeface, and the fractional width is truncated toward zero by the int cast.
        return (int)new Paint().measureText(text);
    }
}
