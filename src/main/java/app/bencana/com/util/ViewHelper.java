/*
 * Wraps a layout and indexes each view in it by id in a SparseArray, so callers can address views
 * by resource id. Id-less views go to a separate list. The constructors first install or receive
 * the layout and then walk it with processMap. If the host object implements View.OnClickListener,
 * it is attached to every clickable indexed view. Views added later (inflate, addView, setTitle,
 * addFooterView) are only reachable once processMap has walked them. The static screen fields are
 * filled by initScreen, which only the Activity constructor calls. Methods that use the activity
 * field need an instance built from an Activity, because the other constructors leave it null.
 */
package app.bencana.com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings({"unused", "UnusedDeclaration", "ResourceType"})
public class ViewHelper
{
    // Holds views whose id is View.NO_ID; only setFonts(String) reads it. An id-less ViewGroup
    // child is added once by its parent's loop and again by its own recursive processMap call, so
    // it can appear twice.
    private ArrayList<View> noIdViews = new ArrayList<View>();
    // Keyed by view id. A later put for the same id replaces the earlier view, so when ids repeat
    // only one view stays reachable.
    private SparseArray<View> map = new SparseArray<View>();

    private Activity activity;
    private LayoutInflater inflater;
    private View layout;
    private ViewGroup titleLayout;

    // Tri-state cache for isTablet(): 0 means not yet computed, 1 means tablet, -1 means not a
    // tablet.
    private byte isTablet = 0;
    // These static fields are shared by every instance and are written only by initScreen.
    public static int screenWidth;
    public static int screenHeight;
    public static int screenType = -1;//screen type: small(ldpi), medium(mdpi), large (hdpi)
    public static final int SCREEN_LDPI = 0;
    public static final int SCREEN_MDPI = 1;
    public static final int SCREEN_HDPI = 2;

    // The mask isolates the screen-size bits. Size constants grow from small to xlarge, so the >=
    // test is true for both large and xlarge screens.
    public static boolean isTablet(Context aCtx)
    {
        return (aCtx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // The activity must be assigned before initScreen, which reads it. setContentView must run
    // before findViewById. android.R.id.content is the frame that hosts the layout, so the map
    // holds that frame, the layout root and all descendants.
    public ViewHelper(Activity aActivity, int aLayoutId)
    {
        this.activity = aActivity;
        initScreen();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity.setContentView(aLayoutId);
        layout = activity.findViewById(android.R.id.content);
        processMap(layout);
        if (aActivity instanceof View.OnClickListener)
        {
            setOnClickListener((View.OnClickListener) aActivity);
        }
    }

    // Leaves activity null and skips initScreen, so the static screen fields are not set by this
    // path.
    public ViewHelper(Dialog aDialog, int aLayoutId)
    {
        inflater = (LayoutInflater) aDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aDialog.setContentView(aLayoutId);
        layout = aDialog.findViewById(android.R.id.content);
        processMap(layout);
        if (aDialog instanceof View.OnClickListener)
        {
            setOnClickListener((View.OnClickListener) aDialog);
        }
    }

    // aLayout is cast to ViewGroup, so passing a plain View throws ClassCastException.
    public ViewHelper(Context aCtx, View aLayout)
    {
        inflater = (LayoutInflater) aCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (ViewGroup) aLayout;
        processMap(layout);
        if (aCtx instanceof View.OnClickListener)
        {
            setOnClickListener((View.OnClickListener) aCtx);
        }
    }

    // Unlike the other constructors, this one attaches no click listener.
    public ViewHelper(View aViewGroup)
    {
        inflater = (LayoutInflater) aViewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = aViewGroup;
        processMap(aViewGroup);
    }

    @Deprecated
    public void addFooterView(ListView aListView, View aView)
    {
        aListView.addFooterView(aView);
        processMap(aView);
    }

    public Context getContext()
    {
        return layout.getContext();
    }

    public View getChildAt(int aIndex)
    {
        return ((ViewGroup) layout).getChildAt(aIndex);
    }

    // Inflates with a null parent and adds the view to child 0 of the layout. For an
    // Activity-built helper, that child is the root of the layout given to setContentView, and it
    // must be a ViewGroup.
    public void addView(int aLayoutId)
    {
        final View view = inflater.inflate(aLayoutId, null, false);
        ((ViewGroup) ((ViewGroup) layout).getChildAt(0)).addView(view);
        processMap(view);
    }

    // processMap re-walks the whole parent, including aView. Existing ids are simply re-put, but
    // id-less views are appended to noIdViews again.
    public void addView(int aLayoutParent, View aView)
    {
        final View view = map.get(aLayoutParent);
        if (view != null)
        {
            ((ViewGroup) view).addView(aView);
            processMap(view);
        }
    }

    // Draws a snapshot of one view as the background of another. Both ids must already be in the
    // map. The drawing cache is enabled only around the capture.
    public void assignViewCache(int aCachedViewId, int aViewId)
    {
        final View view = map.get(aViewId);
        final View cachedView = map.get(aCachedViewId);
        cachedView.setDrawingCacheEnabled(true);
        final Bitmap bm = Bitmap.createBitmap(cachedView.getDrawingCache());
        cachedView.setDrawingCacheEnabled(false);
        view.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    public void clearAllViews(int... aLayoutId)
    {
        View view;
        for (int element : aLayoutId)
        {
            view = map.get(element);
            if (view != null)
            {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    // Undoes drawCache or assignViewCache by removing the background. The id must be in the map.
    public void clearCache(int aLayoutId)
    {
        final View view = map.get(aLayoutId);
        view.setBackgroundDrawable(null);
    }

    public void clearImage(int aImageView)
    {
        final View view = map.get(aImageView);
        if (view != null)
        {
            ((ImageView) view).setImageBitmap(null);
        }
    }

    // With RELATIVE_TO_SELF, each value is a fraction of the view's own size; for example, toX 1.0
    // moves it one full width. The animation runs 3000 ms with deceleration. Filling before and
    // after keeps the view at its start position before the animation and its end position after
    // it. Needs the activity for the interpolator.
    private Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY)
    {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(3000);
        anim.setInterpolator(activity, android.R.anim.decelerate_interpolator);
        anim.setFillEnabled(true);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        return anim;
    }

    public void disable(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                view.setEnabled(false);
            }
        }
    }

    // Freezes a view's current appearance into its own background bitmap.
    public void drawCache(int aLayoutId)
    {
        final View view = map.get(aLayoutId);
        view.setDrawingCacheEnabled(true);
        final Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    public void enable(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                view.setEnabled(true);
            }
        }
    }

    // The id must map to a ListView. Any other view fails the cast, and a missing id fails on the
    // null view.
    public int getHeaderCount(int aListId)
    {
        final ListView lv = (ListView) map.get(aListId);
        return lv.getHeaderViewsCount();
    }

    // EditText extends TextView, so this also reads EditText contents.
    public String getText(int aViewId)
    {
        return ((TextView) getView(aViewId)).getText().toString();
    }

    public String getEditText(int aViewId)
    {
        return ((EditText) getView(aViewId)).getText().toString();
    }

    public View getView(int aViewId)
    {
        return map.get(aViewId);
    }

    public ViewGroup getViewGroup(int aViewGroupId)
    {
        return (ViewGroup) map.get(aViewGroupId);
    }

    public void gone(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void hide(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public View inflate(int aLayoutId, ViewGroup aRoot, boolean aAttachToRoot)
    {
        final View view = inflater.inflate(aLayoutId, aRoot, aAttachToRoot);
        processMap(view);
        return view;
    }

    // Runs only while screenType is -1. Tablets are always treated as SCREEN_HDPI. A density not
    // listed in the switch leaves screenType at -1, so the next Activity-built helper measures
    // again. Width and height are stored either way.
    private void initScreen()
    {
        if (screenType == -1)
        {
            final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            if (!isTablet())
            {
                switch (dm.densityDpi)
                {
                    case DisplayMetrics.DENSITY_LOW:
                        screenType = SCREEN_LDPI;
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        screenType = SCREEN_MDPI;
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                    case DisplayMetrics.DENSITY_XHIGH:
                    case DisplayMetrics.DENSITY_XXHIGH:
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        screenType = SCREEN_HDPI;
                        break;
                }
            }
            else
            {
                screenType = SCREEN_HDPI;
            }
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    // Computes the tablet check on the first call and caches it in the byte field. Needs the
    // activity.
    public boolean isTablet()
    {
        if (isTablet == 0)
        {
            isTablet = (byte) (isTablet(activity) ? 1 : -1);
        }
        return (isTablet == 1);
    }

    // Records aView, then visits children from last to first. Each child is recorded here, and
    // ViewGroup children are recursed into, where they are recorded a second time. Example: an
    // id-less root holds an id-less LinearLayout that holds a TextView with id A. The result is
    // noIdViews = [root, LinearLayout, LinearLayout] and map = {A: TextView}.
    public void processMap(View aView)
    {
        if (aView.getId() != View.NO_ID)
        {
            map.put(aView.getId(), aView);
        }
        else
        {
            noIdViews.add(aView);
        }
        View v;
        if (aView instanceof ViewGroup) //anak kelas viewgroup
        {
            final ViewGroup viewGroup = (ViewGroup) aView;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--)
            {
                v = viewGroup.getChildAt(i);
                if (v.getId() != View.NO_ID)
                {
                    map.put(v.getId(), v);
                }
                else
                {
                    noIdViews.add(v);
                }
                if (v instanceof ViewGroup)
                {
                    processMap(v);
                }
            }
        }
    }

    // Stores each mapped view's visibility under the key "<id>.visibility"; for example, id 42
    // gives "42.visibility". Unmapped ids are skipped.
    public void saveStates(Bundle aBundle, int... aLayoutId)
    {
        View view;
        for (int id : aLayoutId)
        {
            view = map.get(id);
            if (view != null)
            {
                aBundle.putInt(id + ".visibility", view.getVisibility());
            }
        }
    }

    // The id must map to an AdapterView. Both the adapter and the item-click listener are set in
    // one call.
    public void setAdapter(int aViewAdapter, BaseAdapter aAdapter, AdapterView.OnItemClickListener aOnClickListener)
    {
        final AdapterView adapterView = (AdapterView) map.get(aViewAdapter);
        adapterView.setAdapter(aAdapter);
        adapterView.setOnItemClickListener(aOnClickListener);
    }

    public void setAnimation(int aAnimationId)
    {
        layout.setAnimation(AnimationUtils.loadAnimation(activity, aAnimationId));
    }

    // aFontName is a path inside the app's assets. A new Typeface is created on every call, so
    // setFonts(String, int...) loads the font once per view.
    public void setFont(int aViewId, String aFontName)
    {
        View view = map.get(aViewId);
        if (view != null)
        {
            Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), aFontName);
            ((TextView) view).setTypeface(typeFace);
        }
    }

    public void setFonts(String aFontName, int... aViewId)
    {
        for (int element : aViewId)
        {
            setFont(element, aFontName);
        }
    }

    // Loads the typeface once. It then applies it only to views whose exact class is TextView, so
    // subclasses such as Button or EditText are skipped, unlike setFont(int...). Both indexed and
    // id-less views are covered.
    public void setFonts(String aFontName)
    {
        View view;
        int length = map.size();
        final Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), aFontName);
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && view.getClass() == TextView.class)
            {
                ((TextView) view).setTypeface(typeFace);
            }
        }

        length = noIdViews.size();
        for (int i = 0; i < length; i++)
        {
            view = noIdViews.get(i);
            if (view.getClass() == TextView.class)
            {
                ((TextView) view).setTypeface(typeFace);
            }
        }
    }

    // Views that are not an ImageView get the resource as their background instead. The id must be
    // in the map.
    public void setImage(int aViewId, int aResourceId)
    {
        final View v = getView(aViewId);
        if (v instanceof ImageView)
        {
            ((ImageView) v).setImageResource(aResourceId);
        }
        else
            v.setBackgroundResource(aResourceId);
    }

    public void setText(int aViewId, String text)
    {
        final View v = getView(aViewId);
        if (v instanceof TextView)
        {
            ((TextView) v).setText(text);
        }
    }

    // Only views that have an id and are clickable at call time get the listener. AdapterView
    // subclasses are skipped because AdapterView rejects setOnClickListener with an exception.
    public void setOnClickListener(View.OnClickListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
            {
                view.setOnClickListener(listener);
            }
        }
    }

    // Unlike setOnClickListener, this ignores isClickable and covers every indexed view except
    // adapter views.
    public void setOnTouchListener(View.OnTouchListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && !(view instanceof ListView) && !(view instanceof AdapterView))
            {
                view.setOnTouchListener(listener);
            }
        }
    }

    // Reaches every AdapterView subclass in the map. setListViewListener limits the same
    // assignment to ListView.
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));

            if (view instanceof AdapterView)
            {
                ((AdapterView) view).setOnItemClickListener(listener);
            }
        }
    }

    public void setSpinnerListener(AdapterView.OnItemSelectedListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && (view instanceof Spinner))
            {
                ((Spinner) view).setOnItemSelectedListener(listener);
            }
        }
    }

    public void setListViewListener(AdapterView.OnItemClickListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && (view instanceof ListView))
            {
                ((ListView) view).setOnItemClickListener(listener);
            }
        }
    }

    public void setOrientation(int aOrientation)
    {
        activity.setRequestedOrientation(aOrientation);
    }

    // Takes alternating pairs of an Integer id and a CharSequence, such as setTexts(R.id.a, "x",
    // R.id.b, "y"). The argument count must be even. Ids that are missing or not a TextView are
    // skipped.
    public void setTexts(Object... objects)
    {
        View view;
        for (int i = 0; i < objects.length; i += 2)
        {
            view = map.get((Integer) objects[i]);
            if (view != null && view instanceof TextView)
            {
                ((TextView) view).setText((CharSequence) objects[i + 1]);
            }
        }
    }

    // Inflates the title layout without a parent and indexes its views so they can be looked up by
    // id.
    public void setTitle(int aTitleLayout, int aTitleId)
    {
        titleLayout = (ViewGroup) inflater.inflate(aTitleLayout, null);
        processMap(titleLayout);
    }

    // Starts the given Activity class from the wrapped activity.
    public void show(Class aClass)
    {
        activity.startActivity(new Intent(activity, aClass));
    }

    public void show(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    // A VISIBLE view becomes INVISIBLE, not GONE. An INVISIBLE or GONE view becomes VISIBLE.
    public void toggle(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view.getVisibility() == View.VISIBLE)
                {
                    hide(element);
                }
                else
                {
                    show(element);
                }
            }
        }
    }

    // Uses the same filter as setOnClickListener: indexed, clickable and not an adapter view.
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
            {
                view.setOnFocusChangeListener(listener);
            }
        }
    }

    // Only EditText views request focus. With several ids, focus ends on the last one that accepts
    // it.
    public void requestFocus(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view instanceof EditText)
                {
                    view.requestFocus();
                }
            }
        }
    }

    public void clearFocus(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view instanceof EditText)
                {
                    view.clearFocus();
                }
            }
        }
    }

    // Applies the shared typeface held in Global to any TextView or subclass. setFontBold and
    // setFontItalic follow the same pattern.
    public void setFont(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view instanceof TextView)
                {
                    ((TextView) view).setTypeface(Global.typeface);
                }
            }
        }
    }

    public void setFontBold(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view instanceof TextView)
                {
                    ((TextView) view).setTypeface(Global.typefaceBold);
                }
            }
        }
    }

    public void setFontItalic(int... aViewId)
    {
        View view;
        for (int element : aViewId)
        {
            view = map.get(element);
            if (view != null)
            {
                if (view instanceof TextView)
                {
                    ((TextView) view).setTypeface(Global.typefaceItalic);
                }
            }
        }
    }

    // Uses the same filter as setOnClickListener, so a non-clickable EditText gets no key
    // listener.
    public void setOnKeyListener(View.OnKeyListener listener)
    {
        View view;
        int length = map.size();
        for (int i = 0; i < length; i++)
        {
            view = map.get(map.keyAt(i));
            if (view != null && view.isClickable() && !(view instanceof ListView) && !(view instanceof AdapterView))
            {
                view.setOnKeyListener(listener);
            }
        }
    }

    // Uses the same id/CharSequence pairing as setTexts, but only EditText views show the error.
    public void setErrors(Object... objects)
    {
        View view;
        for (int i = 0; i < objects.length; i += 2)
        {
            view = map.get((Integer) objects[i]);
            if (view != null && view instanceof EditText)
            {
                ((EditText) view).setError((CharSequence) objects[i + 1]);
            }
        }
    }

    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException for unknown strings.
    public void setTextColors(int aViewId, String arg)
    {
        final View v = getView(aViewId);
        if (v != null)
        {
            if (v instanceof TextView)
            {
                ((TextView) v).setTextColor(Color.parseColor(arg));
            }
        }
    }

    // A call with a single int resolves to this fixed-arity overload rather than the varargs one.
    // It focuses any view type, not just EditText, and the id must be in the map.
    public void requestFocus(int aViewId)
    {
        View view = map.get(aViewId);
        view.requestFocus();
    }

    public void setImageBitmap(int aViewId, Bitmap bm)
    {
        final View v = getView(aViewId);
        if (v instanceof ImageView)
        {
            ((ImageView) v).setImageBitmap(bm);
        }
    }

    // setBackground, setBackgroundResource, setEnabled and setBackgroundColor dereference the
    // looked-up view directly, so the id must be in the map.
    public void setBackground(int aViewId, Drawable d)
    {
        final View v = getView(aViewId);
        v.setBackground(d);
    }

    public void setBackgroundResource(int aViewId, int d)
    {
        final View v = getView(aViewId);
        v.setBackgroundResource(d);
    }

    public void setEnabled(int aViewId, boolean enabled)
    {
        final View v = getView(aViewId);
        v.setEnabled(enabled);
    }

    // Parses the color the same way as setTextColors before applying it as the background.
    public void setBackgroundColor(int aViewId, String color)
    {
        final View v = getView(aViewId);
        v.setBackgroundColor(Color.parseColor(color));
    }
}
