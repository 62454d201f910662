package com.android.jsbcmasterapp.model;

/**
 * Calendar entry for a day; every field, holiday included, is kept as text.
 */
public class CalendarData extends BaseBean {

    //阳历日期
    public String date;

    //星期几
    public String weekday;

    //阴历日期
    public String  lunar;

    //阴历年
    public String lunarYear;

    //今年属相
    public String animalsYear;

    //是否节假日
    public String holiday;

    //今日宜做
    public String suit;

    //今日避免
    public String avoid;



}
