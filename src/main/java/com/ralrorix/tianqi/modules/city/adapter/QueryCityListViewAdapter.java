/*
 * Renders city search results as rows of name, a fixed " - " separator and province. It uses
 * ViewHolderArrayAdapter: initViewHolder finds the three text views once per row view, and
 * fillViewHolder binds a CityInfo to them.
 */
package com.ralrorix.tianqi.modules.city.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.android.widgets.ViewHolderArrayAdapter;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.modules.city.model.CityInfo;

import java.util.List;

public class QueryCityListViewAdapter extends ViewHolderArrayAdapter<QueryCityListViewAdapter.QueryCityListViewAdapterViewHolder, CityInfo> {

	public QueryCityListViewAdapter(Context context, int resource, List<CityInfo> datas) {
		super(context, resource, datas);
	}

	@Override
	protected QueryCityListViewAdapterViewHolder initViewHolder(View baseView) {
		QueryCityListViewAdapterViewHolder holder = new QueryCityListViewAdapterViewHolder();
		// The ids are not assigned in field order: radioText2 takes the separator and radioText3
		// the province.
		holder.cityNameTxt = (TextView) baseView.findViewById(R.id.radioText1);
		holder.provinceTxt = (TextView) baseView.findViewById(R.id.radioText3);
		holder.separatorTxt = (TextView) baseView.findViewById(R.id.radioText2);
		return holder;
	}

	@Override
	protected void fillViewHolder(CityInfo data, QueryCityListViewAdapterViewHolder holder, int position) {
		holder.cityNameTxt.setText(data.getName());
		holder.provinceTxt.setText(data.getProvince());
		// The separator is set on every bind although it never changes, so each row shows it
		// whatever the layout holds by default.
		holder.separatorTxt.setText(" - ");
	}

	public class QueryCityListViewAdapterViewHolder extends ViewHolderArrayAdapter.ViewHolder {
		private TextView cityNameTxt;
		private TextView provinceTxt;
		private TextView separatorTxt;
	}
}
