/*
 * Backs a city-management grid with two item kinds, chosen by each CityManagerInfo's own
 * itemViewType. Type 0 is a city card with name, night-to-day temperature, a weather icon, a
 * default strip and a delete button; type 1 is a plain add tile. Card views build a view holder
 * once and store it as a tag under R.id.id_city_manager_info, and reuse only rebinds data. The
 * strip and delete button carry the current item as their tag, so click handlers made once per
 * holder report whatever item the recycled view shows now. Those reports go to the registered
 * OnCityManagerItemClickListener.
 */
package com.ralrorix.tianqi.modules.city.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class CityManagerAdapter extends BaseAdapter {
	private List<CityManagerInfo> cityManagerInfoList = new ArrayList<>();
	private boolean editMode = false;
	private OnCityManagerItemClickListener onCityManagerItemClickListener;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public CityManagerAdapter(Context context, List<CityManagerInfo> list) {
		// The caller's list is held by reference, so changes made to it appear once the adapter is
		// notified.
		this.cityManagerInfoList = list;
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This is only read in getView, so delete buttons appear or vanish only when rows are rebound.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	protected CityManagerAdapterViewHolder getCityManagerViewHolder(View view) {
		CityManagerAdapterViewHolder cityManagerAdapterViewHolder = new CityManagerAdapterViewHolder();
		cityManagerAdapterViewHolder.cityNameTxt = (TextView) view.findViewById(R.id.city_name);
		cityManagerAdapterViewHolder.weatherImg = (ImageView) view.findViewById(R.id.weather_img);
		cityManagerAdapterViewHolder.cityWeatherTxt = (TextView) view.findViewById(R.id.city_weather);
		cityManagerAdapterViewHolder.cityTemperatureTxt = (TextView) view.findViewById(R.id.city_temperature);
		cityManagerAdapterViewHolder.bottomAreaTxt = (TextView) view.findViewById(R.id.bottom_area);
		// The listener is read at click time, so one registered after this holder was made still
		// gets clicks. The item comes from the view's tag, not from a captured position.
		cityManagerAdapterViewHolder.bottomAreaTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCityManagerItemClickListener != null) {
					onCityManagerItemClickListener.defaultClick((CityManagerInfo) v.getTag());
				}
			}
		});
		cityManagerAdapterViewHolder.deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
		cityManagerAdapterViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCityManagerItemClickListener != null) {
					onCityManagerItemClickListener.deleteClick((CityManagerInfo) v.getTag());
				}
			}
		});
		return cityManagerAdapterViewHolder;
	}

	@Override
	public int getCount() {
		return cityManagerInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityManagerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityManagerInfo info = cityManagerInfoList.get(position);
		// The type comes from the item itself, so the data decides the layout. It must be 0 or 1
		// to stay within getViewTypeCount.
		int itemViewType = getItemViewType(position);

		// On first inflation a type 0 row builds, binds and tags its holder, and a type 1 row only
		// inflates the add tile.
		if (convertView == null) {
			CityManagerAdapterViewHolder cityViewHolder;
			switch (itemViewType) {
				case 0: {
					convertView = mLayoutInflater.inflate(R.layout.adapter_city_manager_gridview_item, null);
					cityViewHolder = getCityManagerViewHolder(convertView);
					cityViewHolder.cityNameTxt.setText(info.getName());
					// The format string receives night first, then day. With night "3" and day
					// "12", "3" fills the first slot and "12" the second.
					String weatherTmpTxt = mContext.getResources().getString(R.string.city_manager_temp_txt, info.getNight(), info.getDay());
					cityViewHolder.cityTemperatureTxt.setText(weatherTmpTxt);
					cityViewHolder.bottomAreaTxt.setVisibility(View.VISIBLE);
					if (info.isDefault()) {
						cityViewHolder.bottomAreaTxt.setBackground(ContextCompat.getDrawable(mContext, R.drawable.city_bottom_default));
						cityViewHolder.bottomAreaTxt.setText(R.string.city_manager_city_default);
					} else {
						cityViewHolder.bottomAreaTxt.setBackground(ContextCompat.getDrawable(mContext, R.drawable.city_bottom_not_default));
						cityViewHolder.bottomAreaTxt.setText(R.string.city_mgr_set_city_default);
					}
					Drawable drawable = WeatherUtils.getWeatherDrawable(mContext, info.getDayType(), "12");
					cityViewHolder.weatherImg.setImageDrawable(drawable);
					cityViewHolder.deleteBtn.setVisibility(editMode ? View.VISIBLE : View.GONE);
					// The holder is stored under a resource-id key so a reused view can fetch it
					// in the rebind branch.
					convertView.setTag(R.id.id_city_manager_info, cityViewHolder);
					// The tags are set on every bind because both click handlers take their item
					// from them.
					cityViewHolder.bottomAreaTxt.setTag(info);
					cityViewHolder.deleteBtn.setTag(info);
					// the "加载失败" placeholder item has id "-1"
					if ("-1".equals(info.getId())) {
						cityViewHolder.bottomAreaTxt.setVisibility(View.GONE);
						cityViewHolder.cityTemperatureTxt.setText("");
					}
					break;
				}
				case 1:
					convertView = mLayoutInflater.inflate(R.layout.adapter_city_manager_gridview_add, null);
					break;
			}
		} else {
			// A reused view already has its holder, so only the data is rebound. A reused add tile
			// needs nothing.
			CityManagerAdapterViewHolder cityViewHolder;
			switch (itemViewType) {
				case 0: {
					cityViewHolder = (CityManagerAdapterViewHolder) convertView.getTag(R.id.id_city_manager_info);
					// The strip is reset to VISIBLE first, because a placeholder bound to this
					// view earlier may have hidden it.
					cityViewHolder.bottomAreaTxt.setVisibility(View.VISIBLE);
					cityViewHolder.cityNameTxt.setText(info.getName());
					String weatherTmpTxt = mContext.getResources().getString(R.string.city_manager_temp_txt,
							info.getNight(), info.getDay());
					cityViewHolder.cityTemperatureTxt.setText(weatherTmpTxt);
					if (info.isDefault()) {
						cityViewHolder.bottomAreaTxt.setBackground(ContextCompat.getDrawable(mContext, R.drawable.city_bottom_default));
						cityViewHolder.bottomAreaTxt.setText(R.string.city_manager_city_default);
					} else {
						cityViewHolder.bottomAreaTxt.setBackground(ContextCompat.getDrawable(mContext, R.drawable.city_bottom_not_default));
						cityViewHolder.bottomAreaTxt.setText(R.string.city_mgr_set_city_default);
					}
					Drawable drawable = WeatherUtils.getWeatherDrawable(mContext, info.getDayType(), "12");
					cityViewHolder.weatherImg.setImageDrawable(drawable);
					if (editMode) {
						cityViewHolder.deleteBtn.setVisibility(View.VISIBLE);
					} else {
						cityViewHolder.deleteBtn.setVisibility(View.GONE);
					}
					cityViewHolder.deleteBtn.setTag(info);
					cityViewHolder.bottomAreaTxt.setTag(info);
					if ("-1".equals(info.getId())) {
						cityViewHolder.bottomAreaTxt.setVisibility(View.GONE);
						cityViewHolder.cityTemperatureTxt.setText("");
					}
					break;
				}
			}
		}
		return convertView;

	}

	@Override
	public int getItemViewType(int position) {
		// Android passes back only convertViews of the same type as this value, which is why the
		// rebind branch can cast the tag to a card holder.
		return cityManagerInfoList.get(position).getItemViewType();
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every itemViewType the items use, here 0 and 1.
		return 2;
	}

	public void setOnCityManagerItemClickListener(OnCityManagerItemClickListener onCityManagerItemClickListener) {
		this.onCityManagerItemClickListener = onCityManagerItemClickListener;
	}

	public interface OnCityManagerItemClickListener {
		void defaultClick(CityManagerInfo info);

		void deleteClick(CityManagerInfo info);
	}

	public class CityAddViewHolder extends ViewHolderArrayAdapter.ViewHolder {
	}

	/**
	 * Fields are filled only by getCityManagerViewHolder and read only by getView.
	 */
	public class CityManagerAdapterViewHolder extends ViewHolderArrayAdapter.ViewHolder {
		private TextView cityNameTxt;
		private ImageView weatherImg;
		private TextView cityWeatherTxt;
		private TextView cityTemperatureTxt;
		private TextView bottomAreaTxt;
		private ImageView deleteBtn;
	}
}
