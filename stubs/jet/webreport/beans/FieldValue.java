// Stand-in for the web report's value of a field: the real value and the text shown.
package jet.webreport.beans;

public class FieldValue {

	private final Object realValue;

	public FieldValue(Object realValue) {
		this.realValue = realValue;
	}

	public Object getRealValue() {
		return realValue;
	}
}
