/*
 * Describes one chart column: its SQL type details, its role, its position and alias, and the
 * scope that decides how expressions look it up. getAttribute turns these fields into an
 * AttributeImpl that ExpressionContextImpl uses to build the relation metadata.
 * IExpressionContextImpl maps the alias to the column index in the map that matches the scope.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.sql.Types;

public class ChartColumnDesc implements Serializable{
	/**
	 * Role codes, also returned by the static getters below.
	 */
	public static final int TYPE_CATEGORY = 0;
	public static final int TYPE_SERIES = 1;
	public static final int TYPE_VALUE = 2;
	
	/**
	 * Scope codes: IExpressionContextImpl registers QUERY columns as plain column lookups and
	 * CHART columns as data container references; any other scope value is not registered at all.
	 */
	public static final int QUERY = 0;
	public static final int CHART = 1;
	
	private String name;
	/**
	 * A java.sql.Types code, converted to the engine's own type code when the metadata is built.
	 */
	private int dataType;
	private int precision;
	private int scale;
	private int length;
	private int nullable;
	private boolean currency;
	private int type;
	/**
	 * Index that expression variables naming this column resolve to.
	 */
	private int columnIndex;
	/**
	 * Used both as the attribute name and, upper-cased, as the lookup key for expressions.
	 */
	private String aliasName;
	private int scope = QUERY;
	private double avgConstantValue;
	private int valueType;
	private AttributeImpl attr = null;
	private boolean usePercentage = false;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public int getPrecision() {
		return precision;
	}
	public void setPrecision(int precision) {
		this.precision = precision;
	}
	public int getScale() {
		return scale;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getNullable() {
		return nullable;
	}
	public void setNullable(int nullable) {
		this.nullable = nullable;
	}
	public boolean isCurrency() {
		return currency;
	}
	public void setCurrency(boolean currency) {
		this.currency = currency;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public int getColumnIndex() {
		return columnIndex;
	}
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	public String getAliasName() {
		return aliasName;
	}
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
	
	public int getScope() {
		return scope;
	}
	public void setScope(int scope) {
		this.scope = scope;
	}
	
	
	public static int getTypeCategory() {
		return TYPE_CATEGORY;
	}
	public static int getTypeSeries() {
		return TYPE_SERIES;
	}
	public static int getTypeValue() {
		return TYPE_VALUE;
	}
	
	public AttributeImpl getAttribute() {
		// The attribute is built once and cached, so setters called after the first call do not
		// change it; usePercentage and the type fields must be set before.
		if(attr==null) {
			int dataTy = dataType;
			// percentage values are always doubles
			if(usePercentage) {
				dataTy = Types.DOUBLE;
			}
		attr = new AttributeImpl(this.aliasName, dataTy,
					this.precision, this.scale, this.length, this.nullable, 
					this.currency);
		}
		return attr;
	}
	
	
	public double getAvgConstantValue() {
		return avgConstantValue;
	}
	public void setAvgConstantValue(double avgConstantValue) {
		this.avgConstantValue = avgConstantValue;
	}
	
	
	
	public int getValueType() {
		return valueType;
	}
	public void setValueType(int valueType) {
		this.valueType = valueType;
	}
	
	
	public boolean isUsePercentage() {
		return usePercentage;
	}
	public void setUsePercentage(boolean usePercentage) {
		this.usePercentage = usePercentage;
	}
	/**
	 * Lists only the descriptive fields; role, index, average constant, value type and percentage
	 * flag are left out.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" [ name = "+ getName());
		builder.append(", dataType = "+getDataType());
		builder.append(", precision = "+getPrecision());
		builder.append(", scale = "+getScale());
		builder.append(", length = "+getLength());
		builder.append(", nullable = "+getNullable());
		builder.append(", isCurrency = "+isCurrency());
		builder.append(", aliasName = "+getAliasName());
		builder.append(", scope = "+getScope());
		return builder.toString();
	}
	
	

}
