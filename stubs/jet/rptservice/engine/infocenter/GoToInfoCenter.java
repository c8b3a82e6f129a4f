// Stand-in for the report engine's go-to information of a report view: the go-to request of each data container.
package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

public class GoToInfoCenter {

	private final Hashtable infos = new Hashtable();

	/** @return the go-to request of the data container, or null. */
	public GoToInfo getGoToInfo(String dcName) {
		return dcName == null ? null : (GoToInfo) infos.get(dcName);
	}

	public void setGoToInfo(String dcName, GoToInfo info) {
		if (info == null)
			infos.remove(dcName);
		else
			infos.put(dcName, info);
	}

	public void removeGoToInfo(String dcName) {
		infos.remove(dcName);
	}

	public void clear() {
		infos.clear();
	}
}
