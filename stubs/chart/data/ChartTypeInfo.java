// Stand-in for the chart engine's chart type info: splits a chart type code (effect * 100 + primary type).
package chart.data;

public class ChartTypeInfo {
	public static int getEffect(int type) {
		return type < 0 ? -1 : type / 100;
	}

	public static int getPrimType(int type) {
		return type < 0 ? -1 : type % 100;
	}
}
