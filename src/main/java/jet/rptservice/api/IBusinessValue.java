package jet.rptservice.api;

import jet.connect.DbValue;

/**
 * A value of a business element: the element's qualified name, the name it is mapped to and the value.
 */
public interface IBusinessValue {

	public String getQualifyName();

	/**
	 * The mapped name is returned separately from the qualified name.
	 */
	public String getMappingName();

	public DbValue getValue();
}
