package jet.rptservice.api;

import java.util.List;

/**
 * The values a business action (a drill or a go-to) starts from: the object it starts on and its values
 * ({@link IBusinessValue}s).
 */
public interface IBusinessActionValueInfo {

	public String getObjectName();

	/**
	 * The elements are IBusinessValue objects.
	 */
	public List getValueList();
}
