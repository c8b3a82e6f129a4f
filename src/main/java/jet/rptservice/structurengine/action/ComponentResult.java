/*
 * Holds the outcome of an action for one report component, exposed read-only through
 * SComponentActionResult: its name, its parent's name, an operation code, a level and whether it
 * is a data container. Every getter returns the stored field unchanged.
 */
package jet.rptservice.structurengine.action;

import jet.rptservice.api.SComponentActionResult;

public class ComponentResult implements SComponentActionResult {

    private String componentName;
    private String parentComponentName;
    /**
     * Defaults to 0, which getOperation reports when nothing else sets the field.
     */
    private int operation = 0;
    private int level = 0;
    /**
     * Defaults to false; isDataContainer reports this flag.
     */
    private boolean dataContainer = false;

    /* (non-Javadoc)
     * @see jet.rptservice.api.SComponentActionResult#getComponentName()
     */
    public String getComponentName() {
        return this.componentName;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.SComponentActionResult#getLevel()
     */
    public int getLevel() {
        return this.level;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.SComponentActionResult#getOperation()
     */
    public int getOperation() {
        return this.operation;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.SComponentActionResult#getParentComponentName()
     */
    public String getParentComponentName() {
        return this.parentComponentName;
    }

    
    public boolean isDataContainer(){
    	return this.dataContainer;
	}
}
