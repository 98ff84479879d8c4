/*
 * List adapter that builds one ViewHolder per newly inflated row and reuses it afterwards. When no
 * view is recycled, getView inflates getItemLayout and creates the getViewHolder class through its
 * (Context, View) constructor. That constructor stores the holder as the view's tag, so a recycled
 * view hands back its holder from the tag. onBinding then fills the holder.
 */
package com.telvizo.client.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseArrayAdapter<T extends ViewHolder> extends BaseAdapter {
    private final Context mContext;

    public Context getContext() {
        return mContext;
    }

    protected BaseArrayAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        T holder;
        if (view == null) {
            // Reflection runs only for new rows; the tag set by the holder here is what the else
            // branch reads on reuse.
            holder = getViewHolder(getContext(), onInflate(getContext(), position, viewGroup));
        } else {
            holder = (T) view.getTag();
        }

        // A reused view without a holder stored as its tag ends up here.
        if (holder == null) {
            throw new IllegalArgumentException("ViewHolder");
        }

        onBinding(position, holder);
        return holder.getView();
    }

    protected abstract void onBinding(int position, T holder);

    protected View onInflate(Context context, int position, ViewGroup viewGroup) {
        // No parent is passed, so the row is inflated detached and the viewGroup argument goes
        // unused.
        return View.inflate(context, getItemLayout(), null);
    }

    protected T getViewHolder(Context context, View view) {
        Class<T> cls = getViewHolder();
        try {
            // getConstructor finds only public constructors, so each holder class needs a public
            // (Context, View) one. Every reflection failure is rethrown as IllegalStateException.
            return cls.getConstructor(Context.class, View.class).newInstance(context, view);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract Class<T> getViewHolder();

    protected abstract int getItemLayout();
}
