/*
 * Shows each hot CityInfo as a single name cell for the city-query grid. ViewHolderArrayAdapter
 * calls initViewHolder to find the name view once per cell and fillViewHolder to bind a city to
 * it.
 */
package com.ralrorix.tianqi.modules.city.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.city.model.CityInfo;

import java.util.List;

public class QueryCityGridViewAdapter extends ViewHolderArrayAdapter<QueryCityGridViewAdapter.QueryCityGridViewAdapterViewHolder, CityInfo> {

	public QueryCityGridViewAdapter(Context context, int resource, List<CityInfo> datas) {
		super(context, resource, datas);
	}

	@Override
	protected QueryCityGridViewAdapterViewHolder initViewHolder(View baseView) {
		QueryCityGridViewAdapterViewHolder holder = new QueryCityGridViewAdapterViewHolder();
		holder.cityNameTxt = (TextView) baseView.findViewById(R.id.name);
		return holder;
	}

	@Override
	protected void fillViewHolder(CityInfo data, QueryCityGridViewAdapterViewHolder holder, int position) {
		// Only the name is shown here, unlike the search list, which also shows the province.
		holder.cityNameTxt.setText(data.getName());
	}

	public class QueryCityGridViewAdapterViewHolder extends ViewHolderArrayAdapter.ViewHolder {
		private TextView cityNameTxt;
	}
}
