// Stand-in for the report engine's property: a named value and where a runtime change came from.
package jet.util;

public interface Propertiable {

	Object getObject();

	boolean isChangeByOther();

	boolean isChagneByFmtt();

	boolean isChangeByBL();

	boolean isSetRuntimeChgBy();

	Object getRuntimeChangeBy();

	int getPropType();
}
