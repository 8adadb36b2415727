/*
 * Holds one list row for a CommonAdapter. get returns the holder found on a recycled convert view
 * and updates its position, or inflates the layout and attaches a new holder. Child views are
 * found lazily through getView and cached per id; every setter routes through it and returns the
 * holder for chaining, and many names are kept as aliases of one implementation. Image setters use
 * the shared ImageLoader, setGridImages fills a nested grid, and the position-taking listener
 * setters store the position as the child's plain tag.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.component.MGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Row holder for {@link CommonAdapter}: inflates the row once, is found again from the recycled
 * convert view and caches the child views by id. Every setter takes the child's view id first.
 * The holder is kept under its own tag key, because callers store row positions in the plain
 * view tags.
 */
public class ViewHolder2 {

    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;
    private final View convertView;
    /**
     * Position of the row last handed out by get. It is the one field that changes when the row is
     * reused.
     */
    private int position;

    private ViewHolder2(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        // attachToRoot is false, so the parent's layout parameters apply while the adapter view
        // attaches the row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Attached before get returns, so the row's very first recycle already finds its holder.
        this.convertView.setTag(R.id.view_holder2, this);
    }

    /**
     * Returns the holder kept on a recycled row, or inflates a new row.
     */
    public static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        Object tag = convertView == null ? null : convertView.getTag(R.id.view_holder2);
        // A null convert view, or a row without a holder, gets a new one. layoutId is not checked
        // on reuse, so an adapter with several row layouts must pass only convert views of the
        // matching layout.
        if (!(tag instanceof ViewHolder2)) {
            return new ViewHolder2(context, parent, layoutId, position);
        }
        ViewHolder2 holder = (ViewHolder2) tag;
        // Updated so getPosition reports the row now being bound, not the one the view showed
        // before.
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id caches null, so it is searched again on the next call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Alias of getView.
     */
    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder2 setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder2 setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder2 setTextWithColor(int viewId, CharSequence text, int color) {
        // Sets the text first, then the colour, both on the same child view.
        setText(viewId, text);
        return setTextColor(viewId, color);
    }

    public ViewHolder2 setTextWithColorAndBackground(int viewId, CharSequence text, int color, int backgroundRes) {
        setTextWithColor(viewId, text, color);
        // The drawable resource replaces whatever background the child had.
        return setBackgroundRes(viewId, backgroundRes);
    }

    /**
     * Text, colour and background in one call; the text may carry simple HTML styling.
     */
    public ViewHolder2 setStyledText(int viewId, String text, int color, int backgroundRes) {
        // A null text becomes empty; otherwise Html.fromHtml turns tags such as <b> into styled
        // spans.
        return setTextWithColorAndBackground(viewId, text == null ? "" : Html.fromHtml(text), color, backgroundRes);
    }

    public ViewHolder2 setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder2 setVisible(int viewId, int visibility) {
        return setVisibility(viewId, visibility);
    }

    public ViewHolder2 setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left unchanged.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public ViewHolder2 setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder2 setBackgroundColorRes(int viewId, int colorRes) {
        // Resolves the colour resource through the row's context before setting it.
        return setBackgroundColor(viewId, context.getResources().getColor(colorRes));
    }

    public ViewHolder2 setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder2 setBackgroundResource(int viewId, int backgroundRes) {
        return setBackgroundRes(viewId, backgroundRes);
    }

    public ViewHolder2 setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    public ViewHolder2 setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * Loads a network (or file://) image into the image view through Universal Image Loader.
     */
    public ViewHolder2 setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The URL is passed as given; a null URL goes to ImageLoader as null.
        ImageLoader.getInstance().displayImage(url, view);
        return this;
    }

    /**
     * setImage, loadImage, setIconUrl and setHeadImage all delegate to setImageUrl unchanged.
     */
    public ViewHolder2 setImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public ViewHolder2 loadImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public ViewHolder2 setIconUrl(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public ViewHolder2 setHeadImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    /**
     * Fills an image grid: an {@link MGridView} takes the URLs directly, any other grid gets a
     * plain image adapter.
     */
    public ViewHolder2 setGridImages(int viewId, final ArrayList<String> urls) {
        View view = getView(viewId);
        // MGridView is tested first. A view that is neither an MGridView nor an AdapterView is
        // left unchanged.
        if (view instanceof MGridView) {
            ((MGridView) view).setData(urls);
        } else if (view instanceof AdapterView) {
            ((AdapterView) view).setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return urls == null ? 0 : urls.size();
                }

                @Override
                public Object getItem(int i) {
                    return urls.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View convertView, ViewGroup parent) {
                    // Reuses a recycled ImageView cell or makes a new one. Centre crop fills the
                    // cell and cuts off the overflow.
                    ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(urls.get(i), imageView);
                    return imageView;
                }
            });
        }
        return this;
    }

    public ViewHolder2 setImageList(int viewId, ArrayList<String> urls) {
        // Alias of setGridImages.
        return setGridImages(viewId, urls);
    }

    public ViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the listener and stores the row position as the view's tag, so one shared listener
     * can tell the rows apart with {@code (int) v.getTag()}.
     */
    public ViewHolder2 setOnClickListener(int viewId, View.OnClickListener listener, int position) {
        View view = getView(viewId);
        // Overwrites any earlier plain tag of this child with the row position.
        view.setTag(position);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * setOnClickListenerWithTag, setTagClickListener, setTaggedOnClickListener and
     * setClickListener all delegate to this three-argument setOnClickListener.
     */
    public ViewHolder2 setOnClickListenerWithTag(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder2 setTagClickListener(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder2 setTaggedOnClickListener(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder2 setClickListener(int viewId, View.OnClickListener listener, int position) {
        return setOnClickListener(viewId, listener, position);
    }

    public ViewHolder2 setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder2 setOnLongClickListener(int viewId, View.OnLongClickListener listener, int position) {
        View view = getView(viewId);
        // Long-click counterpart of the tagged click setter; the child's plain tag is replaced by
        // the position.
        view.setTag(position);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * Sets the item listener of a list or grid inside the row; the row position is kept as the
     * grid's tag. The last argument (the caller's item type) is not needed here.
     */
    public ViewHolder2 setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener, int position, int type) {
        View view = getView(viewId);
        // The tag is rewritten on every bind, so it always holds the row now shown. The view must
        // be an AdapterView, or the cast below throws ClassCastException.
        view.setTag(position);
        ((AdapterView) view).setOnItemClickListener(listener);
        return this;
    }
}
