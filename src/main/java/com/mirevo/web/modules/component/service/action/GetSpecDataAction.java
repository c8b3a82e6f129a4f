/*
 * Works out a date for a date function type and returns its millisecond value, the echoed uuid,
 * and two formatted strings. "disp" uses the caller's format, or the default pattern for the
 * parameter type; "real" always uses that default pattern.
 */
package com.mirevo.web.modules.component.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.util.StringUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import toolkit.db.gui.MappingSQLType;

public class GetSpecDataAction extends AbstractAction {

	@Override
	protected ActionResult _doAction(ActionParameter param) {
		String paramType = (String) param.getParameter("paramType");
		// funcType must be a numeric string, or parseInt throws.
		int funcType = Integer.parseInt((String) param.getParameter("funcType"));
		// The datetime parameter must already be a Long, since it is cast directly.
		Long datetime = (Long) param.getParameter("datetime");
		String uuid = null;
		Object value = param.getParameter("uuid");
		if (value != null) {
			uuid = (String) value;
		}

		// -1 means a user-defined date, which is taken as given
		if (funcType != -1) {
			datetime = FilterCtrlTool.getSpecDate(datetime, funcType, paramType);
		}

		String format = null;
		value = param.getParameter("format");
		if (value != null) {
			format = (String) value;
		}

		ResultObjectImpl result = new ResultObjectImpl();
		result.put("long", datetime);
		result.put("uuid", uuid);
		// The caller's format affects only "disp". For example, format "yyyy" shows just the year
		// in "disp", while "real" still uses the type's default pattern.
		format = (format == null) ?
            StringUtil.getDefaultFormatPattern(
            MappingSQLType.mergeParamTypeToSQLType(paramType)) : format;

		String disp = formatDate(datetime, format);
		format = StringUtil.getDefaultFormatPattern(
            MappingSQLType.mergeParamTypeToSQLType(paramType));
		value = formatDate(datetime, format);

		result.put("disp", disp);
		result.put("real", value);

        ActionResult ret = new ActionResultImpl(result);

		return ret;
	}

	/**
	 * A new SimpleDateFormat is made on each call and formats in the JVM's default time zone; a
	 * null date throws NullPointerException.
	 */
	private String formatDate(Long date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(date.longValue()));
	}
}
