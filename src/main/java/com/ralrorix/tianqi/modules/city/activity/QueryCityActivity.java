/*
 * Lets the user pick a city and hands it back, with its weather, to the activity that started this
 * one. On create it loads hot cities into a grid. Typing stores the text in queryCityKey and runs
 * a name search: the results replace the grid with a list, or a no-city message appears. A tap on
 * either view stores the CityInfo in selectCityInfo and fetches its weather. That callback packs
 * code, name and day and night type and temperature into a CityManagerInfo, returns it as a
 * RESULT_OK extra and finishes. The workers read their inputs from fields, so those fields must be
 * set before each task runs.
 */
package com.ralrorix.tianqi.modules.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.utils.StringUtils;
import com.ralrorix.tianqi.R;
import com.ralrorix.tianqi.activity.BaseActivity;
import com.ralrorix.tianqi.modules.city.adapter.QueryCityGridViewAdapter;
import com.ralrorix.tianqi.modules.city.adapter.QueryCityListViewAdapter;
import com.ralrorix.tianqi.modules.city.model.CityInfo;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.modules.city.service.CityService;
import com.ralrorix.tianqi.modules.weather.model.HistoryWeather;
import com.ralrorix.tianqi.modules.weather.model.WeatherInfo;
import com.ralrorix.tianqi.modules.weather.service.WeatherService;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找城市
 */
public class QueryCityActivity extends BaseActivity implements View.OnClickListener {
	private EditText queryCityText;
	private ImageButton queryCityExitImg;
	private GridView hotCityGridView;
	private ListView queryCityListView;
	private TextView hotCityTitleText;
	private ImageView backImg;
	private View queryCityDividerView;
	private TextView noCityText;
	private CityService service;
	private TextView titleTxt;

	private QueryCityGridViewAdapter gridViewAdapter;
	/**
	 * These are the lists the adapters are built over in onCreate. Callbacks clear and refill
	 * these same instances and then notify the adapters, so the fields are never reassigned.
	 */
	private List<CityInfo> hotCityList = new ArrayList<>();
	private List<CityInfo> queryCityList = new ArrayList<>();
	private QueryCityListViewAdapter listViewAdapter;
	private WeatherService weatherService = new WeatherService();

	private TextWatcher queryCityTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String city = s.toString();
			if (StringUtils.isEmpty(city)) {
				noCityText.setVisibility(View.GONE);
				hotCityTitleText.setVisibility(View.VISIBLE);
				hotCityGridView.setVisibility(View.VISIBLE);
				queryCityDividerView.setVisibility(View.VISIBLE);
				queryCityListView.setVisibility(View.GONE);
			} else {
				queryCityExitImg.setVisibility(View.VISIBLE);
				// This must be set before the task starts, because the worker's execute reads the
				// field rather than taking a parameter.
				queryCityKey = city;
				executeTask(queryCityWorker, false);
			}
		}
	};
	private AsyncWorker<List<CityInfo>> queryHotCityWorker = new AsyncWorker<List<CityInfo>>() {
		@Override
		public List<CityInfo> execute() throws Exception {
			return service.queryHotCity();
		}

		@Override
		public void callback(List<CityInfo> result) throws Exception {
			// A null or empty hot-city result leaves every view and the grid's data as they were.
			if (result != null && !result.isEmpty()) {
				queryCityListView.setVisibility(View.GONE);
				noCityText.setVisibility(View.GONE);
				hotCityTitleText.setVisibility(View.VISIBLE);
				hotCityGridView.setVisibility(View.VISIBLE);
				queryCityDividerView.setVisibility(View.VISIBLE);
				hotCityList.clear();
				hotCityList.addAll(result);
				gridViewAdapter.notifyDataSetChanged();
			}
		}
	};
	private String queryCityKey = "";
	private AsyncWorker<List<CityInfo>> queryCityWorker = new AsyncWorker<List<CityInfo>>() {
		@Override
		public List<CityInfo> execute() throws Exception {
			return service.queryCityByName(queryCityKey);
		}

		@Override
		public void callback(List<CityInfo> result) throws Exception {
			// The box was cleared while the search ran: the hot cities stay shown.
			if (StringUtils.isEmpty(queryCityText.getText().toString()))
				return;
			// Every search-state view is hidden first, then exactly one of the result list or the
			// no-city text is made visible.
			noCityText.setVisibility(View.GONE);
			hotCityTitleText.setVisibility(View.GONE);
			hotCityGridView.setVisibility(View.GONE);
			queryCityDividerView.setVisibility(View.GONE);
			queryCityListView.setVisibility(View.GONE);
			if (result != null && !result.isEmpty()) {
				queryCityListView.setVisibility(View.VISIBLE);
				queryCityList.clear();
				queryCityList.addAll(result);
				listViewAdapter.notifyDataSetChanged();
			} else {
				noCityText.setVisibility(View.VISIBLE);
			}

		}
	};
	private CityInfo selectCityInfo;
	private AdapterView.OnItemClickListener cityOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The same listener serves the grid and the list, because the item comes from
			// whichever adapter backs the tapped view. The field passes it to getWeatherWorker.
			selectCityInfo = (CityInfo) parent.getAdapter().getItem(position);
			executeTask(getWeatherWorker);
		}
	};

	private AsyncWorker<List<WeatherInfo>> getWeatherWorker = new AsyncWorker<List<WeatherInfo>>() {
		@Override
		public List<WeatherInfo> execute() throws Exception {
			return weatherService.queryWeather(selectCityInfo.getCode());
		}

		@Override
		public void callback(List<WeatherInfo> result) throws Exception {
			// With no weather data the activity stays open and sets no result.
			if (result == null || result.isEmpty())
				return;
			WeatherInfo info = result.get(0);
			List<HistoryWeather.HistoryBean> dayWeatherList = info.getDayWeatherList();
			HistoryWeather.HistoryBean dayHistoryBean = dayWeatherList.get(1);
			// Indexes 0 and 2 of the day and night lists are used as weather type and temperature;
			// the code assumes at least three entries and two days, yesterday first, then today.
			String dayType = dayHistoryBean.getInfo().getDay().get(0);
			String dayTemp = dayHistoryBean.getInfo().getDay().get(2);
			String nightType = dayHistoryBean.getInfo().getNight().get(0);
			String nightTemp = dayHistoryBean.getInfo().getNight().get(2);

			CityManagerInfo cityManagerInfo = new CityManagerInfo();

			cityManagerInfo.setCode(selectCityInfo.getCode());
			cityManagerInfo.setName(selectCityInfo.getName());
			// Only temperatures and types are copied. The item is marked non-default with view
			// type 0, which CityManagerAdapter draws as a city card.
			cityManagerInfo.setDay(dayTemp);
			cityManagerInfo.setNight(nightTemp);
			cityManagerInfo.setIsDefault(false);
			cityManagerInfo.setItemViewType(0);
			cityManagerInfo.setDayType(dayType);
			cityManagerInfo.setNightType(nightType);

			// The result intent carries this one extra. finish then delivers it to the caller that
			// started this activity for a result.
			Intent intent = new Intent();
			intent.putExtra(INTENT_KEY_DETAIL, cityManagerInfo);
			setResult(RESULT_OK, intent);
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_city);
		service = new CityService(this);
		// Both adapters wrap the field lists, so later callbacks only have to refill those lists.
		gridViewAdapter = new QueryCityGridViewAdapter(this, R.layout.adapter_query_city_text_grid_item, hotCityList);
		listViewAdapter = new QueryCityListViewAdapter(this, R.layout.adapter_query_city_text_list_item, queryCityList);
		titleTxt = (TextView) findViewById(R.id.title);
		titleTxt.setText(R.string.add_city_activity_title);
		queryCityExitImg = (ImageButton) findViewById(R.id.queryCityExit);
		backImg = (ImageView) findViewById(R.id.back_img);
		queryCityText = findEditTextById(R.id.queryCityText);
		queryCityText.addTextChangedListener(queryCityTextWatcher);
		hotCityGridView = (GridView) findViewById(R.id.hotCityGrid);
		queryCityListView = (ListView) findViewById(R.id.cityList);
		queryCityDividerView = findViewById(R.id.queryCityDivider);
		hotCityTitleText = findTextViewById(R.id.hotCityText);
		noCityText = findTextViewById(R.id.noCityText);
		hotCityGridView.setOnItemClickListener(cityOnItemClickListener);
		queryCityListView.setOnItemClickListener(cityOnItemClickListener);
		backImg.setOnClickListener(this);
		queryCityExitImg.setOnClickListener(this);
		hotCityGridView.setAdapter(gridViewAdapter);
		queryCityListView.setAdapter(listViewAdapter);
		// Hot cities load once per creation, and the grid stays empty until that callback fills
		// it.
		executeTask(queryHotCityWorker);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.queryCityExit:
				// Clearing the text fires the watcher's empty branch, which restores the hot-city
				// views. The clear button is hidden here because the watcher only ever makes it
				// visible.
				queryCityText.setText("");
				queryCityExitImg.setVisibility(View.GONE);
				break;
		}
	}
}
