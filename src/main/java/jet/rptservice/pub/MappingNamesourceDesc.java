/*
 * A mutable descriptor naming an object instance and one of its properties (by id and name), with
 * four boolean flags that default to false. It is filled through setters, and clone produces an
 * independent copy.
 */
package jet.rptservice.pub;

public class MappingNamesourceDesc
{
    private String objInstName = null;
    /**
     * Stays -1 until setPropId is called.
     */
    private int propId = -1;
    private String propName = null;
    private boolean bl = false;
    private boolean checkRuntimeColumnProp = false;
    private boolean canIgnoreValid = false;
    private boolean checkGroupParam = false;

    public MappingNamesourceDesc()
    {}
    
    public void setObjInstName(String objInstName)
    {
        this.objInstName = objInstName;
    }
    public String getObjInstName()
    {
        return this.objInstName;
    }
    
    public void setPropId(int propId)
    {
        this.propId = propId;
    }
    public int getPropId()
    {
        return this.propId;
    }
    public void setPropName(String propName)
    {
        this.propName = propName;
    }
    public String getPropName()
    {
        return this.propName;
    }
    public void setbBL(boolean bl)
    {
        this.bl = bl;
    }
    public boolean isBl()
    {
        return bl;
    }
    public void setCheckRuntimeColumnProp(boolean v)
    {
        this.checkRuntimeColumnProp = v;
    }
    public boolean needCheckRuntimeColumnProp()
    {
        return this.checkRuntimeColumnProp;
    }
    public void setCanIgnoreValid(boolean v)
    {
        this.canIgnoreValid = v;
    }
    public boolean canIgnoreValid()
    {
        return this.canIgnoreValid;
    }
    public void setBCheckGroupParam(boolean v)
    {
        this.checkGroupParam = v;
    }
    public boolean needCheckGroupParam()
    {
        return this.checkGroupParam;
    }
    /**
     * Builds the copy through the constructor and copies each field by hand rather than calling
     * Object.clone, so the class does not need Cloneable. new String yields distinct String
     * objects with equal content. The return type is Object, so callers must cast the result.
     */
    public Object clone()
    {
        MappingNamesourceDesc obj = new MappingNamesourceDesc();
        obj.objInstName = objInstName == null ? null : new String(objInstName);
        obj.propId = propId;
        obj.propName = propName == null ? null : new String(propName);
        obj.bl = bl;
        obj.checkRuntimeColumnProp = this.checkRuntimeColumnProp;
        obj.canIgnoreValid = this.canIgnoreValid;
        obj.checkGroupParam = this.checkGroupParam;
        return obj;
    }  
}
