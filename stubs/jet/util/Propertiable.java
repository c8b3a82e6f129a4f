// Stand-in for the report engine's property: a named value and where a runtime change came from.
package jet.util;

public interface Propertiable {

	Object getObject();

	/** The value as a plain object (the runtime lists of a chart, a text...): the value itself. */
	default Object getNormalObject() {
		return getObject();
	}

	boolean isChangeByOther();

	boolean isChagneByFmtt();

	boolean isChangeByBL();

	boolean isSetRuntimeChgBy();

	Object getRuntimeChangeBy();

	int getPropType();
}
