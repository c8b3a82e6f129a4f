/*
 * Holds static helpers. createWDbValue converts a DbValue from the data engine into a WDbValueImpl
 * according to its JDBC type code. intArrayToString flattens a two-dimensional int array into
 * text. createWDbValue always returns an object, because null input, SQL null and array values are
 * each handled before the type switch.
 */
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataservice.api.adapter.WDbValue;

public class DataKit {
	/**
	 * A null argument and a value whose isNull() is true both give a WDbValueImpl flagged as null.
	 * The caller therefore never has to test the result for null.
	 */
	public static WDbValue createWDbValue(DbValue dbValue){
		WDbValueImpl value = new WDbValueImpl();
		if(dbValue == null){
			value.setNull(true);
			return value;
		}
		if(dbValue.isNull()){
			value.setNull(true);
			return value;
		}
		// Arrays are caught before the switch, whatever their SQL type. They are stored as their
		// toString text with the array flag set.
		if(dbValue instanceof DbArray){
			value.setArray(true);
			String data = ((DbArray)dbValue).toString();
			value.setString(data);
			return value;
		}
		// Each case casts to the DbValue subclass that matches the type code, so a value of
		// another subclass throws ClassCastException. A type code with no case here reaches the
		// return with no setter called, so the result is neither flagged null nor filled.
		switch(dbValue.getSqlType()){
			case Types.BIT:
				String s = ((DbBit)dbValue).toString();
				value.setString(s);
				break;
			case Types.TINYINT:
				int i = ((DbTinyInt)dbValue).get();
				value.setInt(i);
				break;
			case Types.SMALLINT:
				i = ((DbSmallInt)dbValue).get();
				value.setInt(i);
				break;
			case Types.INTEGER:
				i = ((DbInteger)dbValue).get();
				value.setInt(i);
				break;
			case Types.BIGINT:
				long l = ((DbBigInt)dbValue).get();
				value.setLong(l);
				break;
			// FLOAT is read through DbReal exactly like REAL, so it is held as a float, not a
			// double.
			case Types.FLOAT:
				float f = ((DbReal)dbValue).get();
				value.setFloat(f);
				break;
		    case Types.REAL:
		    	f = ((DbReal)dbValue).get();
				value.setFloat(f);
		    	break;
		    case Types.DOUBLE:
		    	double d = ((DbDouble)dbValue).get();
				value.setDouble(d);
		    	break;
		    case Types.NUMERIC:
		        BigDecimal bigDecimal = ((jet.connect.DbDecimal)dbValue).get();
		        value.setBigDecimal(bigDecimal);
		        break;
		    // NUMERIC and DECIMAL share this path: both read a BigDecimal from DbDecimal.
		    case Types.DECIMAL:
		        bigDecimal = ((jet.connect.DbDecimal)dbValue).get();
		        value.setBigDecimal(bigDecimal);
		        break;
		    case Types.CHAR:
		    case Types.VARCHAR:
		    case Types.LONGVARCHAR:
		    case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			// The national and CLOB types are read through DbChar as one String, like the plain
			// character types.
			case Types.CLOB:
		        String s_tmp = ((jet.connect.DbChar)dbValue).get();
		        value.setString(s_tmp);
		        break;
		    case Types.DATE:
		        java.sql.Date date = ((DbDate)dbValue).getDate();
		        value.setDate(date);
		        break;
			case Types.TIME:
				Time time = ((DbTime)dbValue).getTime();
				value.setTime(time);
				break;
		    case Types.TIMESTAMP:
		        Timestamp timestamp = ((DbTimestamp)dbValue).getTimestamp();
		        value.setTimestamp(timestamp);
		        break;
		    case Types.BINARY:
		    case Types.VARBINARY:
		    case Types.LONGVARBINARY:
			case Types.BLOB:
		        byte[] bytes = ((DbBinary)dbValue).get();
		        value.setBytes(bytes);
		        break;
		}
		return value;
	}


	/**
	 * Joins the entries of a row with "," and the rows with ";", so {{1,2},{3,4}} gives "1,2;3,4".
	 * The row width is always taken from values[0], so every row must be at least as long as the
	 * first, and entries past that width are not written. An empty outer array gives an empty
	 * result.
	 */
	public static String intArrayToString(int[][] values){
		StringBuilder sb = new StringBuilder();
		int i = values.length;
		for(int m = 0; m < i; m++){
			int j = values[0].length;
			for(int n = 0; n < j; n++){
				sb.append(values[m][n]);
				if(n < j-1){
					sb.append(",");
				}
			}
			if(m < i - 1){
				sb.append(";");
			}
		}
		return sb.toString();
	}
}
