package com.ralrorix.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An {@link ArrayAdapter} that inflates the row layout, builds a view holder once per row view
 * and keeps it in the view's tag, and fills the holder on each bind.
 *
 * @param <VH> view holder type
 * @param <T> data type
 */
public abstract class ViewHolderArrayAdapter<VH extends ViewHolderArrayAdapter.ViewHolder, T> extends ArrayAdapter<T> {

    private final int resource;

    private final LayoutInflater inflater;

    public ViewHolderArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Kept for inflating here, because getView replaces the one in ArrayAdapter.
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VH holder;
        if (view == null) {
            // Not attached; the list adds the row itself. The parent is still passed so the row
            // root's layout params apply.
            view = inflater.inflate(resource, parent, false);
            holder = initViewHolder(view);
            view.setTag(holder);
        } else {
            // Holds only if every view passed back was made by this method, so its tag is a holder
            // from initViewHolder.
            holder = (VH) view.getTag();
        }
        // Filled on every call, because a reused view still shows the data of the row it last
        // held.
        fillViewHolder(getItem(position), holder, position);
        return view;
    }

    /**
     * Builds the holder of a newly inflated row view.
     */
    protected abstract VH initViewHolder(View view);

    /**
     * Shows the data of the row in its holder.
     */
    protected abstract void fillViewHolder(T data, VH holder, int position);

    /**
     * Base of the view holders.
     */
    public static class ViewHolder {
    }
}
