/*
 * Applies an on-screen filter to a component. The optional jrd_exp parameter is parsed as a JSON
 * expression that must be a single atom. The atom's values become a list of strings sent under
 * value with operation code 133 through doAction0. Date, time and timestamp values are reparsed
 * with the default pattern for their SQL type and rewritten in a fixed form, while other types
 * pass through as strings. Parse failures end the action with a logged error result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class OnScreenFilterAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Hashtable ht = new Hashtable();
        
        Properties para = actionParameter.getAllParameters();

        ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        ht.put("comp_name", para.getProperty("jrd_comp"));

        String exp = para.getProperty("jrd_exp");
        // A null or blank expression leaves value out of the request entirely rather than sending
        // an empty list.
        if(exp != null && exp.trim().length() != 0) {
            List valueList;
			try {
				valueList = toFilterValues(exp);
			} catch (WRException e) {
				Logger.logE(e);
				return new ActionResultImpl(e);
			}
            ht.put("value", valueList);
        }
        
        ht.put("OP", new Integer(133));

        return super.doAction0(ht);
    }

    /**
     * Only atom expressions are accepted. Any other expression shape raises a DHTM_ACTION error
     * that quotes the text, and JSON errors become JSON_PARSE.
     */
    private List toFilterValues(String exp) throws WRException {
        Expression jrdExpression = null;
        try {
            jrdExpression = Expression.parse(exp);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }

        if(jrdExpression.isAtom()) {
            return atomValues(jrdExpression.getAtom());
        } else {
            throw new WRException(ErrorCodes.DHTM_ACTION, "Illegal on screen filter expression [" + exp + "] in on screen filter action.");
        }
    }

    /**
     * Converts the atom's values according to its SQL type, and a null value array gives an empty
     * list.
     */
    private List atomValues(Atom atom) throws WRException {
        List filterValues = new ArrayList();

        Object[] values = atom.getRealValue();
        int sqlType = atom.getSqlType();

        SimpleDateFormat inputFormat, outputFormat;
        int num;
        try {
            switch (sqlType) {
                case Types.TIMESTAMP:
                    inputFormat =
                            new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                    // Timestamps are rewritten as year-month-day plus 24-hour time, whatever the
                    // default input pattern is.
                    outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    num = values == null ? 0 : values.length;
                    for (int i = 0; i < num; i++) {
                        filterValues.add(outputFormat.format(inputFormat.parse((String) values[i])));
                    }
                    break;
                case Types.DATE:
                    inputFormat =
                            new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                    // Dates keep only year, month and day.
                    outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    num = values == null ? 0 : values.length;
                    for (int i = 0; i < num; i++) {
                        filterValues.add(outputFormat.format(inputFormat.parse((String) values[i])));
                    }
                    break;
                case Types.TIME:
                    inputFormat =
                            new SimpleDateFormat(StringUtil.getDefaultFormatPattern(sqlType));
                    // Times keep only hours, minutes and seconds in 24-hour form.
                    outputFormat = new SimpleDateFormat("HH:mm:ss");
                    num = values == null ? 0 : values.length;
                    for (int i = 0; i < num; i++) {
                        filterValues.add(outputFormat.format(inputFormat.parse((String) values[i])));
                    }
                    break;
                // Values of any other type are passed through unchanged, each cast to String.
                default:
                    num = values == null ? 0 : values.length;
                    for (int i = 0; i < num; i++) {
                        filterValues.add((String) values[i]);
                    }
            }
        } catch (ParseException e) {
            // A value that does not match the default pattern aborts the whole list with a
            // JAVA_EXCEPTION error.
            throw new WRException(ErrorCodes.JAVA_EXCEPTION, e);
        }

        return filterValues;
    }
}
