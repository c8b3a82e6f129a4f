// Stand-in for the report engine's loader of a report file that is not cached: the file name and load().
package jet.jetc;

import jet.controls.JetObject;

public abstract class LoaderNoCache {

	protected final String fileName;
	protected boolean cacheable;

	public LoaderNoCache(String fileName, boolean cacheable) {
		this.fileName = fileName;
		this.cacheable = cacheable;
	}

	public String getFileName() {
		return fileName;
	}

	public void setIsCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public abstract JetObject load() throws ReadFailureException;
}
