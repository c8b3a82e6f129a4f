/*
 * Captures the mapping names a report data set exposes, sorted into separate lists by the data
 * set's mapping list type. With a custom list (type 2), each name is resolved against the data
 * set: formulas go to constant, global or field-resource lists, and anything else goes to the data
 * set logic list. With type 0, the names are taken from the universe's field resources for the
 * data source and query. Parameter names are gathered on every refresh. getMappingNames then
 * returns one of these lists as a fresh array, selected by a property type.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DataSetFullInfo
{
    private String dataSetName;
    private String dataSourceName;
    private String queryName;
    private int dataSetType;
    /**
     * Decides which lists refresh fills and which list getMappingNames returns for property type
     * 0.
     */
    private int mappingListType;
    private Vector additionMappingNames;
    private Vector dataSetLogic;
    private Vector constantNames;
    private Vector globalNames;
    private Vector fieldResourceNames;
    private Vector parameterNames;
    
    /**
     * The data set name is set only here; refresh updates every other field but never the name.
     */
    public DataSetFullInfo(JetRptDataSet dataSet, JetUUniverse universe)
    {
        this.dataSetName = dataSet.getName();
        refresh(dataSet, universe);
    }

    /**
     * Every list is reset to null first, so names from a previous refresh do not carry over. A
     * list stays null until an entry is added, and getMappingNames treats a null list as empty.
     */
    public void refresh(JetRptDataSet dataSet, JetUUniverse universe)
    {
        this.dataSourceName = dataSet.getDataSourceName();
        this.queryName = dataSet.getQueryName();
        this.dataSetType = dataSet.getDatasetType();
        this.mappingListType = dataSet.getMappingListType();
        this.additionMappingNames = null;
        this.dataSetLogic = null;
        this.constantNames = null;
        this.globalNames = null;
        this.fieldResourceNames = null;
        this.parameterNames = null;
        String fsDB = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        switch (this.mappingListType)
        {
            // custom mapping list
            case 2 :
                Vector vMappingNames = dataSet.getAdditionMappingNames();
                if (vMappingNames == null || vMappingNames.isEmpty())
                    break;
                for (int k = 0; k < vMappingNames.size(); k++)
                {
                    String mappingName = (String) vMappingNames.elementAt(k);
                    // A name with no resource yields null, which fails the instanceof test and
                    // lands in dataSetLogic together with non-formula resources.
                    JetUResourceEntity fObj = (JetUResourceEntity) dataSet.getResourceByName(mappingName);
                    if (fObj instanceof JetUFormula)
                    {
                        JetRptFormula formula = ((JetUFormula) fObj).getRptFormula();
                        // Constant is tested before global, so a formula that reports both is
                        // recorded only as a constant.
                        if (formula.isConstant())
                        {
                            if(this.constantNames == null)
                                this.constantNames = new Vector();
                            addIfAbsent(this.constantNames, mappingName);
                        }
                        else if (formula.isGlobal())
                        {
                            if(this.globalNames == null)
                                this.globalNames = new Vector();
                            addIfAbsent(this.globalNames, mappingName);
                        }
                        else
                        {
                            if(this.fieldResourceNames == null)
                                this.fieldResourceNames = new Vector();
                            addIfAbsent(this.fieldResourceNames, mappingName);
                        }
                    }
                    else
                    {
                        if(this.dataSetLogic == null)
                            this.dataSetLogic = new Vector();
                        addIfAbsent(this.dataSetLogic, mappingName);
                    }
                }
                break;
            // mapping list taken from the query's field resources
            case 0 :
               // Stored as returned: unlike the other lists, these names are not uppercased or
               // deduplicated here.
               this.additionMappingNames = UniverseTools.getFieldResourceNames(universe, fsDB, queryName); 
                break;
        }
        // Runs for every mapping list type, including the types the switch ignores.
        Hashtable hsParametersInDataSet = ObjectLogicFactory.getDataSetLogic().getParametersInDataset(dataSet, false);
        if(hsParametersInDataSet!=null && !hsParametersInDataSet.isEmpty())
        {
            if(this.parameterNames == null)
                this.parameterNames = new Vector();
            addAllIfAbsent(this.parameterNames, (String[])hsParametersInDataSet.keySet().toArray(new String[0]));
        }
    }
    
    /**
     * Null names are skipped, and stored names are uppercased, so "Amount" followed by "AMOUNT"
     * yields a single entry.
     */
    private void addIfAbsent(List list, String mappingName)
    {
        if(mappingName == null)
            return;
        mappingName = mappingName.toUpperCase();
        if (!list.contains(mappingName))
            list.add(mappingName);
    }
    
    /**
     * Unlike addIfAbsent, a null element in the array throws NullPointerException at toUpperCase;
     * duplicates within the array collapse to one entry.
     */
    private void addAllIfAbsent(List list, String[] mappingNames)
    {
        if(mappingNames == null || mappingNames.length==0)
            return;
        for (int i = 0; i < mappingNames.length; i++)
        {
            String mappingName = mappingNames[i];
            mappingName = mappingName.toUpperCase();
            if (!list.contains(mappingName))
                list.add(mappingName);
        }
    }

    public String getDataSetName()
    {
        return dataSetName;
    }

    public int getDataSetType()
    {
        return dataSetType;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public String getQueryName()
    {
        return queryName;
    }

    /**
     * Property type 0 returns the list chosen by mappingListType: an empty array for type 1,
     * additionMappingNames for type 0, dataSetLogic for type 2, and null for any other type. Types
     * 1 to 4 return the parameter, field-resource, constant and global lists in that order, and
     * any other value returns null. Example: byPropType 3 with constantNames null gives an empty
     * array.
     */
    public String[] getMappingNames(int byPropType)
    {
        Vector vNames = new Vector();
        Vector[] toAdd = new Vector[0];
        switch (byPropType)
        {
            case 0:
                switch (mappingListType)
                {
                    case 1:
                        break;
                    case 0:
                        toAdd = new Vector[]{this.additionMappingNames};
                        break;
                    case 2:
                        toAdd = new Vector[]{this.dataSetLogic};
                        break;
                    default:
                        return null;
                } 
                break;
            case 1:
                toAdd = new Vector[]{this.parameterNames};
                break;
            case 2:
                toAdd = new Vector[]{this.fieldResourceNames};
                break;
            case 3:
                toAdd = new Vector[]{this.constantNames};
                break;
            case 4:
                toAdd = new Vector[]{this.globalNames};
                break;
            default:
                return null;
        }
        if(toAdd!=null)
        {
            for (int i = 0; i < toAdd.length; i++)
            {
                if(toAdd[i]!=null)
                    vNames.addAll(toAdd[i]);
            }
        }
        // copyInto fills a new array on each call, so callers may change it without touching the
        // stored vectors.
        String[] sz = new String [vNames.size()];
        vNames.copyInto(sz);
        return sz;
    }

}
