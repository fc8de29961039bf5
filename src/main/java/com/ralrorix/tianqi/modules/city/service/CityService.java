/*
 * Looks up cities in the city and hotcity tables and keeps the user's saved cities in usercity,
 * turning rows into CityInfo or CityManagerInfo through three positional row mappers passed to the
 * inherited query helper. Writes go through execute with string arguments, so each value,
 * including booleans stored as 1 or 0, passes through String.valueOf first.
 */
package com.ralrorix.tianqi.modules.city.service;

import android.content.Context;
import android.database.Cursor;

import com.ralrorix.core.android.db.SqliteBaseService;
import com.ralrorix.tianqi.modules.city.model.CityInfo;
import com.ralrorix.tianqi.modules.city.model.CityManagerInfo;
import com.ralrorix.tianqi.services.BaseDbService;

import java.util.List;

public class CityService extends BaseDbService {

    /**
     * Column order here matches the indexes that CityManagerCityRowMapper reads back, and
     * saveUserCity fills the nine placeholders in this order.
     */
    private final String SAVE_SQL = "insert into usercity (code, name, day, night,is_default,order_by,day_type,night_type,is_location) values(?,?,?,?,?,?,?,?,?)";

    public CityService(Context context) {
        super(context);
    }

    /**
     * The like pattern has no added wildcards, so it matches the whole name unless cityName itself
     * holds % or _; only the first matching row is returned, or null when there is none.
     */
    public CityInfo getCityInfo(String cityName) {
        String sql = "select * from city where name like ?";
        List<CityInfo> list = query(sql, new String[]{cityName}, new CityRowMapper());
        return list == null || list.isEmpty() ? null : list.get(0);
    }


    public List<CityInfo> queryHotCity() {
        String sql = "select * from hotcity";
        return query(sql, new HotCityRowMapper());

    }

    public List<CityInfo> queryCityByName(String keyword) {
        String sql = "select * from city where ";
        sql += "fullpinyin like ? or shortpinyin like ? or name like ?";
        // The pinyin patterns begin with "%,", so the keyword must follow a comma in the stored
        // value; for example, "bj" matches a value containing ",bj". The name pattern matches the
        // keyword anywhere.
        String[] args = new String[]{"%," + keyword + "%", "%," + keyword + "%", "%" + keyword + "%"};
        return query(sql, args, new CityRowMapper());
    }

    public List<CityManagerInfo> queryCityManager() {
        String sql = "select * from usercity";
        return query(sql, new CityManagerCityRowMapper());
    }

    /**
     * Clearing the flag on every row first means that, after the second update, only rows with the
     * given code have is_default set to 1.
     */
    public void updateUserCityDefault(String code) {
        String sql = "update usercity set is_default =0";
        execute(sql, new String[]{});

        sql = "update usercity set is_default =1 where code =?";
        execute(sql, new String[]{String.valueOf(code)});
    }

    public void deleteUserCity(String code, String name) {
        // A row is deleted only when both code and name match.
        String sql = "delete from usercity where code = ? and name =?";
        execute(sql, new String[]{String.valueOf(code), String.valueOf(name)});
    }

    /**
     * Only the four weather columns change; is_default, order_by and is_location keep their stored
     * values.
     */
    public void updateUserCityWeather(CityManagerInfo info) {
        String sql = "update usercity set day = ?, night = ?, day_type = ?, night_type = ? where code = ?";
        execute(sql, new String[]{String.valueOf(info.getDay()), String.valueOf(info.getNight()),
                String.valueOf(info.getDayType()), String.valueOf(info.getNightType()), String.valueOf(info.getCode())});
    }

    public void saveUserCity(CityManagerInfo info) {
        // Booleans become 1 or 0 here, and CityManagerCityRowMapper reads any non-zero value back
        // as true.
        String params[] = new String[]{String.valueOf(info.getCode()), String.valueOf(info.getName()),
                String.valueOf(info.getDay()), String.valueOf(info.getNight()), String.valueOf(info.isDefault() ? 1 : 0),
                String.valueOf(info.getOrder()), String.valueOf(info.getDayType()), String.valueOf(info.getNightType()),
                String.valueOf(info.isLocation() ? 1 : 0)};
        execute(SAVE_SQL, params);
    }


    /**
     * Reads usercity columns by position, from 0 to 8, in the same order as the column list in
     * SAVE_SQL.
     */
    private class CityManagerCityRowMapper extends SqliteBaseService.RowMapper<CityManagerInfo> {

        @Override
        public CityManagerInfo mapRow(Cursor cursor, int row) {
            CityManagerInfo info = new CityManagerInfo();
            info.setCode(cursor.getString(0));
            info.setName(cursor.getString(1));
            info.setDay(cursor.getString(2));
            info.setNight(cursor.getString(3));
            info.setIsDefault(cursor.getInt(4) == 0 ? false : true);
            info.setOrder(cursor.getString(5));
            info.setDayType(cursor.getString(6));
            info.setNightType(cursor.getString(7));
            info.setIsLocation(cursor.getInt(8) == 0 ? false : true);
            return info;
        }
    }

    /**
     * Only columns 0 and 1, code and name, are read from hotcity rows.
     */
    private class HotCityRowMapper extends SqliteBaseService.RowMapper<CityInfo> {

        @Override
        public CityInfo mapRow(Cursor cursor, int row) {
            CityInfo city = new CityInfo();
            city.setCode(cursor.getString(0));
            city.setName(cursor.getString(1));
            return city;
        }
    }

    /**
     * Columns 5 and 6 are read as doubles and become latitude and longitude.
     */
    private class CityRowMapper extends SqliteBaseService.RowMapper<CityInfo> {

        @Override
        public CityInfo mapRow(Cursor cursor, int row) {
            CityInfo city = new CityInfo();
            city.setCode(cursor.getString(0));
            city.setName(cursor.getString(1));
            city.setProvince(cursor.getString(2));
            city.setFullpinyin(cursor.getString(3));
            city.setShortpinyin(cursor.getString(4));
            city.setLatitude(cursor.getDouble(5));
            city.setLongtitude(cursor.getDouble(6));
            return city;
        }
    }
}
