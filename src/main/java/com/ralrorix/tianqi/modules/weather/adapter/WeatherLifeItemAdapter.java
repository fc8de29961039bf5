/*
 * Shows a list of LifeInfoSwitch entries as rows with an icon, a title and a selectable checkbox
 * image, and reports checkbox taps to a listener. The base adapter is given the row layout and the
 * list. initViewHolder finds the views and attaches one click handler per row view, and
 * fillViewHolder copies the entry's state into them. The checkbox's tag carries the entry
 * currently bound to it, and the click handler reads it back.
 */
package com.ralrorix.tianqi.modules.weather.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.weather.model.LifeInfoSwitch;

import java.util.List;

public class WeatherLifeItemAdapter extends ViewHolderArrayAdapter<WeatherLifeItemAdapter.WeatherLifeItemAdapterViewHolder,LifeInfoSwitch> {

    public WeatherLifeItemAdapter(Context context, int resource, List<LifeInfoSwitch> datas) {
        super (context, resource, datas);
    }
    /**
     * Optional and read at click time, so it may be set after rows are created; while it is null,
     * taps do nothing.
     */
    private OnLifeSwitchClickListener onLifeSwitchClickListener;

    public void setOnLifeSwitchClickListener(OnLifeSwitchClickListener onLifeSwitchClickListener) {
        this.onLifeSwitchClickListener = onLifeSwitchClickListener;
    }

    @Override
    protected WeatherLifeItemAdapterViewHolder initViewHolder(View itemView) {
        WeatherLifeItemAdapterViewHolder viewHolder = new WeatherLifeItemAdapterViewHolder ();
        viewHolder.life_info_edit_item_icon = (ImageView) itemView.findViewById (R.id.life_info_edit_item_icon);
        viewHolder.life_info_edit_item_checkbox = (ImageView) itemView.findViewById (R.id.life_info_edit_item_checkbox);
        // The handler is attached once per row view rather than on each bind, so it takes the
        // entry from the view's tag instead of capturing it. This stays correct when a row view is
        // reused for another position.
        viewHolder.life_info_edit_item_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onLifeSwitchClickListener!=null){
                    onLifeSwitchClickListener.onSwitchClick((LifeInfoSwitch)view.getTag ());
                }
            }
        });
        viewHolder.life_info_edit_item_title = (TextView) itemView.findViewById (R.id.life_info_edit_item_title);
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(LifeInfoSwitch lifeInfoSwitch, WeatherLifeItemAdapterViewHolder viewHolder, int position) {
        // Selected state mirrors the switch flag, and the adapter never flips it itself: the
        // listener receives the entry, and any change shows only after the row is rebound.
        viewHolder.life_info_edit_item_checkbox.setSelected (lifeInfoSwitch.isSwitch ());
        // Set on every bind so the click handler reports the entry shown now, not one from an
        // earlier position.
        viewHolder.life_info_edit_item_checkbox.setTag (lifeInfoSwitch);
        viewHolder.life_info_edit_item_icon.setImageDrawable (lifeInfoSwitch.getIconDrawable ());
        viewHolder.life_info_edit_item_title.setText (lifeInfoSwitch.getName ());
    }


    public class WeatherLifeItemAdapterViewHolder extends ViewHolder{
        private ImageView life_info_edit_item_icon;
        private ImageView life_info_edit_item_checkbox;
        private TextView life_info_edit_item_title;
    }

    public interface OnLifeSwitchClickListener{
        void onSwitchClick(LifeInfoSwitch lifeInfoSwitch);
    }
}
