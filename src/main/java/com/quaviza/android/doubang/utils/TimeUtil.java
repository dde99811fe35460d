/*
 * Static helpers that format epoch milliseconds into fixed patterns, normalize date strings, turn
 * a time into a relative label, and list the dates of a weekly schedule. Every method builds its
 * own SimpleDateFormat, which works in the device's default time zone. The relative labels take
 * now from the string saved under "time" in the "service_time" preferences when present, otherwise
 * from the device clock. getDatesOnWeekdays combines getNoWeek, dataFor, dataForm and compare_date
 * to build and trim its list.
 */
package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.util.Log;

import com.quaviza.android.doubang.QuaviZaApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {

    /**
     * Day in the slash form, which getDatesOnWeekdays splits back into numbers.
     */
    public static String dataFor(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat returnForm = new SimpleDateFormat("yyyy/MM/dd");
        return returnForm.format(date);

    }

    public static String dataForThree(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat returnForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return returnForm.format(date);

    }



    /**
     * Day-only form used by the relative labels for older times and by the schedule list.
     */
    public static String dataForm(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat returnForm = new SimpleDateFormat("yyyy-MM-dd");
        return returnForm.format(date);
    }

    public static String dataFormTimeNo(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat returnForm = new SimpleDateFormat("yyyy年MM月dd日");
        return returnForm.format(date);
    }

    public static String dataFormTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat returnForm = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return returnForm.format(date);
    }


    /**
     * Returns "" for null or empty input and null when parsing fails. Otherwise the parse and
     * format round trip pads each field to two digits; SimpleDateFormat is lenient by default, so
     * an out-of-range month or day rolls over instead of failing.
     */
    public static String strForm(String date){
        String strDateTo = null;
        if (date == null || date.equals("")) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate;
        try {
            strDate = formatter.parse(date);
            strDateTo = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDateTo;
    }

    /**
     * Same round trip for full timestamps, with the same "" and null results.
     */
    public static String strFormTime(String date){
        String strDateTo = null;
        if (date == null || date.equals("")) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date strDate;
        try {
            strDate = formatter.parse(date);
            strDateTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDateTo;
    }

    /**
     * Reads the slash form and writes the dash form, turning yyyy/MM/dd into yyyy-MM-dd.
     */
    public static String strFormTwo(String date){
        String strDateTo = null;
        if (date == null || date.equals("")) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date strDate;
        try {
            strDate = formatter.parse(date);
            strDateTo = new SimpleDateFormat("yyyy-MM-dd").format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDateTo;
    }

    /**
     * Elapsed time is in whole seconds. Anything under an hour, including a time in the future,
     * gives "刚刚"; 3600 to 86399 seconds give whole hours, e.g. 7300 s gives 7300 / 3600 = 2 and
     * "2小时前"; a day or more falls back to the yyyy-MM-dd date.
     */
    public static String timeLogicForMessage(long dateMillis) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        long time = (now - dateMillis) / 1000;
        Log.e("tileLogicTime", "" + time);
        String returnStr;
        if (time < 60 * 60) {
            returnStr = "刚刚";
        } else if (time > 0 && time < 60 * 60) {
            returnStr = "刚刚";
        } else if (time >= 60 * 60 && time < 24 * 60 * 60) {
            returnStr = time / (60 * 60) + "小时前";
        } else {
            Log.e("tileLogicTime", "" + time);
            returnStr = dataForm(dateMillis);

        }
        return returnStr;

    }

    /**
     * Same thresholds as timeLogicForMessage, but now comes from the saved server time. The saved
     * value must be a decimal millisecond count, since Long.valueOf throws NumberFormatException
     * otherwise.
     */
    public static String timeLogic(long dateMillis) {
        String timeNow = QuaviZaApplication.getInstance().getSharedPreferences("service_time", Context.MODE_PRIVATE).getString("time", null);
        if (timeNow == null) {
            Calendar calendar = Calendar.getInstance();
            timeNow = String.valueOf(calendar.getTimeInMillis());
        }
        long now = Long.valueOf(timeNow);
        long time = (now - dateMillis) / 1000;
        Log.e("tileLogicTime", "" + time);
        String returnStr;
        if (time < 60 * 60) {
            returnStr = "刚刚";
        } else if (time > 0 && time < 60 * 60) {
            returnStr = "刚刚";
        } else if (time >= 60 * 60 && time < 24 * 60 * 60) {
            returnStr = time / (60 * 60) + "小时前";
        } else {
            Log.e("tileLogicTime", "" + time);
            returnStr = dataForm(dateMillis);

        }
        return returnStr;

    }

    /*
   *标题转换展示逻辑
   * */
    public static String timeLogicForString(String date) {
        // Input must be yyyy-MM-dd HH:mm:ss; on a parse failure the string is returned unchanged.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long dateMillis;
        try {
            dateMillis = sf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        String timeNow = QuaviZaApplication.getInstance().getSharedPreferences("service_time", Context.MODE_PRIVATE).getString("time", null);
        if (timeNow == null) {
            Calendar calendar = Calendar.getInstance();
            timeNow = String.valueOf(calendar.getTimeInMillis());
        }
        long now = Long.valueOf(timeNow);
        long time = (now - dateMillis) / 1000;
        // Unlike timeLogic, only a positive gap under an hour gives "刚刚"; a gap of zero or a time
        // ahead of now falls through to the date.
        return time > 0 && time < 60 * 60 ? "刚刚" : time >= 60 * 60 && time < 24 * 60 * 60 ? time / (60 * 60) + "小时前" : dataForm(dateMillis);

    }


    /**
     * Lists yyyy-MM-dd days from start to end inclusive, keeping only weekdays that are present in
     * week, then drops days before today. The start day is always added, without the weekday check.
     */
    public static List<String> getDatesOnWeekdays(long start, long end, String week[]) {
        // 获取星期设置
        List<Integer> excludedWeekdays = getNoWeek(week);

        // 保存时间的集合
        List<String> dataList = new ArrayList<String>();

        // 加入开始时间
        dataList.add(dataForm(start));

        // 标准时间工具类
        Calendar calendar = Calendar.getInstance();

        // 时间的取值
        String forDate[] = new String[] { dataFor(start), dataFor(end) };

        // 旧时间对象
        Date[] date = new Date[forDate.length];

        // Both ends are reduced to calendar days: formatted with dataFor, split on non-digits and
        // set back into the calendar with the month made zero-based. calendar.set keeps the time
        // of day from Calendar.getInstance, so both Dates share one clock time and compare by day
        // alone.
        for (int i = 0; i < forDate.length; i++) {
            // 分割时间字符串
            String parts[] = forDate[i].split("[^\\d]+");

            // 得到旧时间规范化的对象
            calendar.set(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));

            // 得到要转成字符串的对象
            date[i] = calendar.getTime();
        }

        // 遍历后要变成字符串的目标对象
        Date day = date[0];

        // The day is advanced before it is tested, so the start is not added twice and the end day
        // is the last one considered. If the end day is not after the start day, the loop never
        // runs and only the start day is listed.
        while (day.compareTo(date[1]) < 0) {

            // 标准化day对象
            calendar.setTime(day);

            // day的日期加一天
            calendar.add(calendar.DATE, 1);

            // 重新赋值day的日期
            day = calendar.getTime();

            // With nothing excluded every day in the range is kept.
            if (excludedWeekdays.size() == 0) {
                dataList.add(dataForm(day.getTime()));
                continue;
            }

            // 判断是否为未排除的星期
            boolean kept = true;

            // 判断此日期属于星期几
            for (int i = 0; i < excludedWeekdays.size(); i++) {

                // kept stays true only if the day differs from every excluded weekday.
                if (kept
                        && calendar.get(calendar.DAY_OF_WEEK) != excludedWeekdays.get(i)) {
                    kept = true;
                } else {
                    kept = false;
                }
            }

            if (kept) {
                dataList.add(dataForm(day.getTime()));
                System.out.println(day);
            }
        }


        // Days before today are dropped; compare_date returns -1 only for an earlier day, so today
        // itself is kept, and a range lying wholly in the past yields an empty list.
        List<String> fromToday = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = df.format(new Date());
            if (compare_date(dataList.get(i), nowDate) != -1) {
                fromToday.add(dataList.get(i));
            }
        }

        return fromToday;
    }


    /**
     * 时间相比较，谁大谁小
     * 返回结果 1 表示 DATE1 大于 DATE2
     */
    public static int compare_date(String DATE1, String DATE2) {
        // Returns 1, -1 or 0; a parse failure also returns 0, the same as equal days.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Same three results for yyyy-MM-dd HH:mm:ss strings, again 0 on a parse failure.
     */
    public static int compare_dateForTime(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

        // 获取没有勾选的星期
        public static List<Integer> getNoWeek(String checkedDays[]) {

            // Each entry is a Calendar weekday constant, ready to compare with DAY_OF_WEEK.
            List<Integer> excluded = new ArrayList<Integer>();

            // 星期1=2
            for (int i = 1; i < 8; i++) {

                // checkedDays uses "1" for Monday through "7" for Sunday, and every number missing
                // from it is excluded. An empty array excludes all seven, so getDatesOnWeekdays
                // keeps only its start day; {"1", "3"} excludes Tuesday, Thursday, Friday,
                // Saturday and Sunday.
                boolean isContains = Arrays.asList(checkedDays).contains(i + "");

                // 如果不包含的话
                if (!isContains) {

                    switch (i) {
                        case 1:
                            excluded.add(Calendar.MONDAY);
                            break;
                        case 2:
                            excluded.add(Calendar.TUESDAY);
                            break;
                        case 3:
                            excluded.add(Calendar.WEDNESDAY);
                            break;
                        case 4:
                            excluded.add(Calendar.THURSDAY);
                            break;
                        case 5:
                            excluded.add(Calendar.FRIDAY);
                            break;
                        case 6:
                            excluded.add(Calendar.SATURDAY);
                            break;
                        case 7:
                            excluded.add(Calendar.SUNDAY);
                            break;

                    }

                }

            }


            return excluded;
        }




}
