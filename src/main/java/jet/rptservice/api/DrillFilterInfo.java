package jet.rptservice.api;

import java.util.HashMap;
import java.util.Map;

/**
 * The drill filters on a data container, with the business entity (name and display name) each filtered
 * resource stands for.
 */
public class DrillFilterInfo {

	/**
	 * Never null: the constructor turns null into an empty array.
	 */
	private final IDrillFilter[] drillFilters;

	/**
	 * Keyed by resource name; a second put for the same name replaces the first.
	 */
	private final Map businessEntityInfos = new HashMap();

	public DrillFilterInfo(IDrillFilter[] drillFilters) {
		// A given array is kept as is, not copied, so later changes to its elements show here.
		this.drillFilters = drillFilters == null ? new IDrillFilter[0] : drillFilters;
	}

	public IDrillFilter[] getDrillFilters() {
		return drillFilters;
	}

	/** Records the business entity a resource stands for. */
	public void putBusinessEntityInfo(String resourceName, BusinessEntityInfo info) {
		businessEntityInfos.put(resourceName, info);
	}

	/**
	 * @return the business entity the resource stands for; a resource with no recorded entity stands for
	 *         itself (its name is its display name).
	 */
	public BusinessEntityInfo getBusinessEntityInfo(String resourceName) {
		BusinessEntityInfo info = (BusinessEntityInfo) businessEntityInfos.get(resourceName);
		// Example: with nothing recorded for "Region", this gives a new
		// BusinessEntityInfo("Region", "Region") on each call.
		return info != null ? info : new BusinessEntityInfo(resourceName, resourceName);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("DrillFilterInfo[");
		for (int i = 0; i < drillFilters.length; i++) {
			if (i > 0)
				sb.append(", ");
			// Two filters print as DrillFilterInfo[A=1, B=2].
			sb.append(drillFilters[i].getResourceName()).append('=').append(drillFilters[i].getValue());
		}
		return sb.append(']').toString();
	}

	/**
	 * A business entity: its name and the name it is shown under.
	 */
	public static class BusinessEntityInfo {

		private final String businessName;

		private final String businessDisplayName;

		public BusinessEntityInfo(String businessName, String businessDisplayName) {
			this.businessName = businessName;
			this.businessDisplayName = businessDisplayName;
		}

		public String getBusinessName() {
			return businessName;
		}

		public String getBusinessDisplayName() {
			return businessDisplayName;
		}
	}
}
