/*
 * Shows service entries as RecyclerView rows of an icon and a title, and reports a tapped row's
 * GoodServiceInfo to the listener given at construction. Each holder finds its two views once when
 * created, and onBindViewHolder fills them from the entry at the position.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.GoodServiceInfo;

import java.util.List;

public class WeatherGoodServiceAdapter extends RecyclerView.Adapter<WeatherGoodServiceAdapter.WeatherGoodServiceViewHolder>{
    private List<GoodServiceInfo> mDatas;
    /**
     * May be null, in which case no click listener is set on the rows.
     */
    OnItemViewClick itemViewClick;
    public interface OnItemViewClick {
        void onItemClick(GoodServiceInfo goodServiceInfo);
    }

    @Override
    public WeatherGoodServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because the RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_good_service,parent,false);
        return new WeatherGoodServiceViewHolder(view);
    }

    public WeatherGoodServiceAdapter(List<GoodServiceInfo> datas, OnItemViewClick itemViewClick) {
        mDatas = datas;
        this.itemViewClick = itemViewClick;
    }

    @Override
    public void onBindViewHolder(WeatherGoodServiceViewHolder holder, final int position) {
        final GoodServiceInfo info = mDatas.get(position);
        if(itemViewClick != null){
            // A new listener is set on each bind and captures that position's entry, so a recycled
            // row reports the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 此处的view 就是 ViewHolder里面的 itemView
                    itemViewClick.onItemClick(info);
                }
            });
        }

        // A resId of 0 means there is no icon; the image is cleared, so a recycled view does not
        // show the previous row's icon.
        if (info.resId != 0 ) {
            holder.imageView.setImageResource(info.resId);
        } else {
            holder.imageView.setImageDrawable(null);
        }
        holder.textView.setText(info.title);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, which is kept as given rather
        // than copied.
        return mDatas.size();
    }

    class WeatherGoodServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public WeatherGoodServiceViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView)itemView.findViewById(R.id.adapter_good_service_icon);
            textView = (TextView)itemView.findViewById(R.id.adapter_good_service_tv);

        }
    }



}
