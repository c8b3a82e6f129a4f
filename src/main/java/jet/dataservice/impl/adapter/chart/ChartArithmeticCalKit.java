/*
 * Static helpers for chart arithmetic over WDbValue cells. calculteAVG averages a grid of rows and
 * returns a grid of the same shape filled with that average, and calculatePercent returns one
 * value's share of a list's total. extractValue reads a cell as a boxed number according to a
 * java.sql.Types code and returns null for any other code. storeValue writes a double back under a
 * given code.
 */
package jet.dataservice.impl.adapter.chart;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.adapter.WDbValueImpl;

public class ChartArithmeticCalKit {
	/**
	 * Null cells, SQL-null cells and cells whose type code is unsupported are left out of both the
	 * sum and the count, e.g. rows [2, null] and [4, 6] give 12/3 = 4.0. If nothing is counted the
	 * division is 0/0, giving NaN. The output shape follows the outer size and the size of the
	 * first inner list, so an empty outer list throws at list.get(0).
	 */
	public static List calculteAVG(List list, int type) {
		List newList = new ArrayList();
		Double v = 0d;
		double total = 0; 
		int count = 0;
		int size = list.size();
		for(int i=0; i<size; i++) {
			List nestList = (List)list.get(i);
			int nestSize = nestList.size();
			for(int j=0; j<nestSize; j++) {
				WDbValue value = (WDbValue)nestList.get(j);
				if(value==null||value.isNull())
					continue;
				Number number = extractValue(value, type);
				if(number!=null) {
					total += toDouble(number);
					count++;
				}
			}
		}
		
		v = total/(count+0d);
		size = list.size();
		int nestSize = ((List)list.get(0)).size();
		// every cell of the result holds the overall average as a double
		for(int i=0; i<size; i++) {
			List nestList = new ArrayList();
			for(int j=0; j<nestSize; j++) {
				WDbValueImpl value = new WDbValueImpl();
				storeValue(value, Types.DOUBLE, v);
				nestList.add(value);
			}
			newList.add(nestList);
		}
		
		
		
		return newList;
	}
	
	/**
	 * Widens each boxed primitive type directly; any other Number, such as the BigDecimal read
	 * from DECIMAL columns, goes through its decimal string.
	 */
	private static double toDouble(Number number) {
		if(number==null)
			return 0;
		if(number instanceof Integer) {
			return ((Integer)number).intValue();
		} else if(number instanceof Byte) {
			return ((Byte)number).byteValue();
		}else if(number instanceof Short) {
			return ((Short)number).shortValue();
		}else if(number instanceof Long) {
			return ((Long)number).longValue();
		}else if(number instanceof Float) {
			return ((Float)number).floatValue();
		}else if(number instanceof Double) {
			return (Double) number;
		}else
			return Double.parseDouble(number.toString());
	}

	
	/**
	 * Example: list values 2, 3 and 5 with value 3 give 3 / 10 = 0.3. When the total is zero the
	 * result is the value itself, and a value whose type code is unsupported counts as 0.
	 */
	public static WDbValue calculatePercent(List list, WDbValue value,
			int type) {
		double total = 0; 
		int size = list.size();
		for(int i=0; i<size; i++) {
			WDbValue v = (WDbValue)list.get(i);
			Number number = extractValue(v, type);
			if(number!=null) {
				total += number.doubleValue();
			}
		}
		
		// avoid division by zero
		if(total==0d)
			total = 1d;
		Number number = extractValue(value, type);
		double v = number==null?0:number.doubleValue();
		WDbValueImpl newV = new WDbValueImpl();
		newV.setDouble(v/total);
		
		return newV;
	}
	
	private static Number extractValue(WDbValue value, int type) {
		Number number = null;
		
		switch(type) {
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.SMALLINT: {
			number = value.getInt();
			break;
		}
		case Types.BIGINT: {
			number = value.getLong();
			break;
		}
		case Types.DECIMAL:
		case Types.NUMERIC: {
			number = value.getBigDecimal();
			break;
		}
		case Types.REAL:
		case Types.FLOAT: {
			number = value.getFloat();
			break;
		}
		case Types.DOUBLE:{
			number = value.getDouble();
			break;
		}
		
		default: {
			break;
		}
		}
		
		return number;
	}
	
	/**
	 * Narrowing casts truncate toward zero, so 2.7 stored as INTEGER becomes 2; an unsupported
	 * type code leaves the value untouched.
	 */
	private static void storeValue(WDbValueImpl value, int type, double v) {
		switch(type) {
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.SMALLINT: {
			value.setInt((int)v);
			break;
		}
		case Types.BIGINT: {
			value.setLong((long)v);
			break;
		}
		case Types.DECIMAL:
		case Types.NUMERIC: {
			value.setBigDecimal(new BigDecimal(v));
			break;
		}
		case Types.REAL:
		case Types.FLOAT: {
			value.setFloat((float)v);
			break;
		}
		case Types.DOUBLE:{
			value.setDouble(v);
			break;
		}
		
		default: {
			break;
		}
		}
	}

}
