/*
 * Turns a JSON array of epoch-millisecond dates into a deduplicated list of text/value pairs, and
 * can do the same for a start/end range. When an spfunc code is given, each date first goes
 * through FilterCtrlTool.getSpecDate. It is then formatted twice: with the caller's format
 * (default yyyy-MM-dd) as "text", and with the default pattern for the SQL type mapped from
 * paramType as "value". The result sits under "data" with the keys "dateArr" and, when a range was
 * sent, "range". Any exception is caught, logged and returned inside the result instead of being
 * thrown.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import toolkit.db.gui.MappingSQLType;

public class GetSpecDataArrayAction extends AbstractAction {

    @Override
    public ActionResult _doAction(ActionParameter actionParameter) {

        ActionResult actionResult = null;

        try {
            Object spParam = null;
            Object dateParam = null;
            Object formatParam = null;

            spParam = actionParameter.getParameter("spfunc");
            dateParam = (JSONArray) actionParameter.getParameter("dateArr");
            formatParam = actionParameter.getParameter("format");
            String paramType = (String) actionParameter.getParameter("paramType");

           // A missing dateArr raises here and ends up in the catch block as an error result.
           if (dateParam == null) {
                throw new IllegalArgumentException("Date String could not be null");
            }

            // -1 means no spec function, so the dates are used unchanged; a non-numeric spfunc
            // makes parseInt throw, and the catch block turns that into an error result too.
            int spFunction = -1;
            String formatStr = "yyyy-MM-dd";

            if (spParam != null) {
                spFunction = Integer.parseInt((String) spParam);
            }

            if (formatParam != null) {
                formatStr = (String) formatParam;
            }

            ResultObjectImpl resultObj = new ResultObjectImpl();

            long lv = 0;
            String text = "";
            String value = "";

            JSONArray dateList = new JSONArray();
            // The "value" strings use the pattern StringUtil returns for the SQL type mapped from
            // paramType, independent of the display format sent as "format".
            int dbType = MappingSQLType.mergeParamTypeToSQLType(paramType);
            final String sqlTypeFormat = StringUtil.getDefaultFormatPattern(dbType);
            // Holds the dates already emitted, keyed by the hex form of the millisecond value, so
            // a repeated date produces one entry.
            HashMap hmap = new HashMap();
            Long lVal = Long.valueOf(0L);

            JSONArray dateArray = (JSONArray) dateParam;
            Date date = null;
            for (int i = 0; i < dateArray.size(); i++) {
                Long date1 = (Long) dateArray.get(i);
                // Mapping happens before deduplication, so if getSpecDate maps two inputs to the
                // same long, only the first yields an entry; output keeps first-occurrence order,
                // e.g. inputs [5, 5, 9] without spfunc give entries for 5 and 9.
                if (spFunction != -1) {
                    date1 = FilterCtrlTool.getSpecDate(date1, spFunction, paramType);
                }
                lVal = new Long(date1);

                String key = Long.toHexString(lVal.longValue());
                if (!hmap.containsKey(key)) {
                    hmap.put(key, lVal);

                    ResultObjectImpl tem = new ResultObjectImpl();

                    String testText = formatDate(date1, formatStr);
                    String value2 = formatDate(date1, sqlTypeFormat);

                    tem.put("text", testText);
                    tem.put("value", value2);
                    dateList.add(tem);
                }
            }

            JSONObject data = new JSONObject();

            data.put("dateArr", dateList);

            Object rangeParam = actionParameter.getParameter("range");

            // The range bounds go through the same spec mapping as the array entries and come back
            // as raw longs and in both formatted forms, next to the UUIDs as received.
            if (rangeParam != null) {
                JSONObject rangeObj = (JSONObject) rangeParam;
                String startUUID = rangeObj.optString("startUUID");
                String endUUID = rangeObj.optString("endUUID");
                long startValue = rangeObj.optLong("startValue");
                long endValue = rangeObj.optLong("endValue");

                if (spFunction != -1) {
                    startValue = FilterCtrlTool.getSpecDate(startValue, spFunction, paramType);
                    endValue = FilterCtrlTool.getSpecDate(endValue, spFunction, paramType);
                }

                JSONObject tempObj = new JSONObject();
                tempObj.put("startUUID", startUUID);
                tempObj.put("endUUID", endUUID);
                tempObj.put("startLong", Long.valueOf(startValue));
                tempObj.put("endLong", Long.valueOf(endValue));
                tempObj.put("startText", formatDate(Long.valueOf(startValue), formatStr));
                tempObj.put("endText", formatDate(Long.valueOf(endValue), formatStr));
                tempObj.put("startValue", formatDate(Long.valueOf(startValue), sqlTypeFormat));
                tempObj.put("endValue", formatDate(Long.valueOf(endValue), sqlTypeFormat));

                data.put("range", tempObj);
            }

            resultObj.put("data", data);

            actionResult = new ActionResultImpl(resultObj);
        } catch (Exception e) {
            WRException ex = new WRException(ErrorCodes.OK, e.getMessage());
            Logger.logE(ex);
            actionResult = new ActionResultImpl(ex);
        }

        return actionResult;
    }

    /**
     * Creates a new SimpleDateFormat on each call and formats the milliseconds as a java.sql.Date,
     * so the text follows the JVM's default time zone.
     */
    private String formatDate(Long value, String formatStr) {
        final SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        final Date date = new Date(value.longValue());

        return sdf.format(date);
    }

}
