/*
 * Holds the per-instance run state of a data container and merges it with the shared definition in
 * fullInfo. The identity getters (data source, query, type, scope) read through to directInfo on
 * every call. Group, formula and column state is stored through plain setters or filled in place
 * through the returned collections. Callers record per-run extras with the add* methods: db fields
 * and parameter names are uppercased, and fly, pass-1, constant and global formulas are kept by
 * identity. The get* merging methods put fullInfo's entries first and then append these extras,
 * skipping any already present.
 */
package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.util.HashVector;

public class DataContainerRunInfo
{
    private String instName = null;
    private JavaFormulaContainer javaFormulaContainer = null;
    private JavaFormula elementFormula = null;
    private JavaFormula mappingFormula = null;
    private boolean getQuery = false;
    /**
     * usedColDescs, specFormulas, specFormulasGName and vUTF8Col are created here and have getters
     * but no setters, so callers fill the returned collections in place.
     */
    private Hashtable usedColDescs = new Hashtable();
    private Vector specFormulas = new Vector();
    private Vector specFormulasGName = new Vector();
    private GroupModel groupModel = null;
    /**
     * Stays -1 until setInheritGroupIdx is called.
     */
    private int inheritGroupIdx = -1;
    private Hashtable groupables = null;
    private Hashtable nameToParallelNames;
    private Vector branchNames = null;
    private GroupStructionInfo groupInfo;
    private LeafGroupList groupable = null;
    private Hashtable fmlToBranch;
    private FormulaQueue formulaQueue = null;
    private HashVector frmlsBuff;
    private Vector dbFieldsSelf = null;
    private Vector inheritColDescs = null;
    private Vector vUTF8Col = new Vector();
    private RecordModelInfo recordModelInfo = null;

    /**
     * fullInfo supplies the db fields, formula queue and parameter buffer that the merging getters
     * combine with this instance's additions; directInfo answers the identity getters.
     */
    private final DataContainerFullInfo fullInfo;
    private final DataContainerDirectInfo directInfo;

    public DataContainerRunInfo(String instName, DataContainerFullInfo fullInfo, DataContainerDirectInfo directInfo)
    {
        this.fullInfo = fullInfo;
        this.directInfo = directInfo;
        this.instName = instName;
    }

    /**
     * The identity getters delegate on every call rather than caching, so they always reflect
     * directInfo's current values.
     */
    public String getDataSourceName()
    {
        return directInfo.getDataSourceName();
    }

    public String getQueryName()
    {
        return directInfo.getQueryName();
    }
    
    public String getBLName()
    {
        return directInfo.getBLName();
    }

    public int getDataSetType()
    {
        return directInfo.getDataSetType();
    }

    /**
     * Reads directInfo's scope type.
     */
    public int getSopeType()
    {
        return directInfo.getScopeType();
    }

    public String getInstName()
    {
        return this.instName;
    }
    
    public JavaFormulaContainer getJavaFormula()
    {
        return javaFormulaContainer;
    }

    public void setJavaFormula(JavaFormulaContainer javaFormulaContainer)
    {
        this.javaFormulaContainer = javaFormulaContainer;
    }

    public void setGetQuery(boolean getQuery)
    {
        this.getQuery = getQuery;
    }

    public boolean canGetQuery()
    {
        return getQuery;
    }
    
    public Hashtable getUsedColDescs()
    {
        return usedColDescs;
    }

    public Vector getSpecFormulas()
    {
        return specFormulas;
    }

    public Vector getSpecFormulasGName()
    {
        return specFormulasGName;
    }

    public GroupModel getGroupModel()
    {
        return groupModel;
    }

    public void setGroupModel(GroupModel groupModel)
    {
        this.groupModel = groupModel;
    }
    
    public void setInheritGroupIdx(int inheritGroupIdx)
    {
        this.inheritGroupIdx = inheritGroupIdx;
    }

    public int getInheritGroupIdx()
    {
        return inheritGroupIdx;
    }

    public Hashtable getNameToParallelNames()
    {
        return nameToParallelNames;
    }

    public void setNameToParallelNames(Hashtable nameToParallelNames)
    {
        this.nameToParallelNames = nameToParallelNames;
    }

    public Hashtable getGroupables()
    {
        return groupables;
    }

    public void setGroupables(Hashtable groupables)
    {
        this.groupables = groupables;
    }

    public Vector getBranchNames()
    {
        return branchNames;
    }

    public void setBranchNames(Vector branchNames)
    {
        this.branchNames = branchNames;
    }

    public GroupStructionInfo getGroupInfo()
    {
        return groupInfo;
    }

    public void setGroupInfo(GroupStructionInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public LeafGroupList getGroupable()
    {
        return groupable;
    }

    public void setGroupable(LeafGroupList groupable)
    {
        this.groupable = groupable;
    }

    public Hashtable getFmlToBranch()
    {
        return fmlToBranch;
    }

    public void setFmlToBranch(Hashtable fmlToBranch)
    {
        this.fmlToBranch = fmlToBranch;
    }

    public FormulaQueue getFormulaQueue()
    {
        return formulaQueue;
    }

    public void setFormulaQueue(FormulaQueue formulaQueue)
    {
        this.formulaQueue = formulaQueue;
    }

    public HashVector getFrmlsBuff()
    {
        return frmlsBuff;
    }

    public void setFrmlsBuff(HashVector frmlsBuff)
    {
        this.frmlsBuff = frmlsBuff;
    }

    public void setDbFields_self(Vector dbFieldsSelf)
    {
        this.dbFieldsSelf = dbFieldsSelf;
    }

    public Vector getDbFields_self()
    {
        return dbFieldsSelf;
    }

    public Vector getInheritColDescs()
    {
        return inheritColDescs;
    }

    public void setInheritColDescs(Vector inheritColDescs)
    {
        this.inheritColDescs = inheritColDescs;
    }

    public Vector getVUTF8Col()
    {
        return vUTF8Col;
    }

    public RecordModelInfo getRecordModelInfo()
    {
        return recordModelInfo;
    }

    public void setRecordModelInfo(RecordModelInfo recordModelInfo)
    {
        this.recordModelInfo = recordModelInfo;
    }

    /**
     * These per-run extras have no getters of their own and reach callers only through the merging
     * getters below.
     */
    private Vector addedDbFields = new Vector();
    private Hashtable addedFlyFormulas = new Hashtable();
    private Vector pass1Formulas = new Vector();
    private Vector constFormulas = new Vector();
    private Vector globalFormulas = new Vector();
    private Vector parameters = new Vector();

    /**
     * The name is uppercased before the duplicate check, so adding "cust_id" and then "CUST_ID"
     * stores a single "CUST_ID" entry; a null name throws NullPointerException at toUpperCase.
     */
    public void addDbField(String dbField)
    {
        if (!addedDbFields.contains(dbField.toUpperCase()))
            addedDbFields.add(dbField.toUpperCase());
    }

    /**
     * The key is uppercased, so a later call with the same name in any case replaces the earlier
     * formula.
     */
    public void addFlyFormula(String formulaName, JetUFormula jeturptFormula)
    {
        addedFlyFormulas.put(formulaName.toUpperCase(), jeturptFormula);
    }

    /**
     * A formula equal (by equals) to one already listed is not added again; addConstFormula and
     * addGlobalFormula follow the same rule.
     */
    public void addPass1Formula(JetRptFormula formula)
    {
        if (!pass1Formulas.contains(formula))
            pass1Formulas.add(formula);
    }

    public void addConstFormula(JetRptFormula formula)
    {
        if (!constFormulas.contains(formula))
            constFormulas.add(formula);
    }

    public void addGlobalFormula(JetRptFormula formula)
    {
        if (!globalFormulas.contains(formula))
            globalFormulas.add(formula);
    }

    /**
     * Same uppercase-then-deduplicate rule as addDbField.
     */
    public void addParameter(String paramName)
    {
        if (!parameters.contains(paramName.toUpperCase()))
            parameters.add(paramName.toUpperCase());
    }

    /**
     * Builds the list in three steps: a clone of fullInfo's fields, then this instance's own
     * fields, then the fields added through addDbField, each passed through
     * ReportTools.addMappingNames. Cloning gives a new Vector, so these additions do not grow
     * fullInfo's stored vector.
     */
    public Vector getAllDbFields()
    {
        Vector fullInfoDbFields = fullInfo.getDbFields();
        Vector allDBFields = null;
        if (fullInfoDbFields != null)
            allDBFields = (Vector) fullInfoDbFields.clone();

        Vector dbFieldsSelf = getDbFields_self();
        if (dbFieldsSelf != null)
        {
            for (Iterator it = dbFieldsSelf.iterator(); it.hasNext();)
            {
                String dbField = (String) it.next();
                ReportTools.addMappingNames(allDBFields, dbField);
            }
        }

        // A fresh list is created when fullInfo had no fields, so the added fields still have a
        // list to go into.
        if (allDBFields == null)
            allDBFields = new Vector();

        for (Iterator it = addedDbFields.iterator(); it.hasNext();)
        {
            String dbField = (String) it.next();
            ReportTools.addMappingNames(allDBFields, dbField);
        }

        return allDBFields;
    }

    /**
     * Takes the queue's formulas for this record level, falling back to an empty Vector when
     * fullInfo has no queue or no entries for that level. Only level 0 also receives the pass-1
     * formulas, appended after the queue's entries and skipping any already there. Example: queue
     * level 0 holds [f1, f2] and the pass-1 formulas are [f2, f3], so the result is [f1, f2, f3].
     */
    public Vector getByRecordFormulas(int recLevel)
    {
        FormulaQueue formulaQueue = fullInfo.getFormulaQueue();
        Vector byRecordFormulas = formulaQueue == null ? null : formulaQueue.getByRecordQueue(recLevel);

        if (byRecordFormulas == null)
            byRecordFormulas = new Vector();

        if (recLevel == 0)
        {
            for (Iterator it = pass1Formulas.iterator(); it.hasNext();)
            {
                JetRptFormula f = (JetRptFormula) it.next();
                if (!byRecordFormulas.contains(f))
                    byRecordFormulas.add(f);
            }
        }

        return byRecordFormulas;
    }

    /**
     * Same pattern as getByRecordFormulas, without levels: the queue's constant formulas first,
     * then locally added constants not already present.
     */
    public Vector getConstFormulas()
    {
        FormulaQueue formulaQueue = fullInfo.getFormulaQueue();
        Vector vConstFormulas = formulaQueue == null ? null : formulaQueue.getConstFmlQueue();

        if (vConstFormulas == null)
            vConstFormulas = new Vector();

        for (Iterator it = constFormulas.iterator(); it.hasNext();)
        {
            JetRptFormula f = (JetRptFormula) it.next();
            if (!vConstFormulas.contains(f))
                vConstFormulas.add(f);
        }

        return vConstFormulas;
    }

    /**
     * Unlike the other getters, this returns null when there is no queue and adds no local
     * entries.
     */
    public Hashtable getCFFormulas()
    {
        FormulaQueue formulaQueue = fullInfo.getFormulaQueue();
        if (formulaQueue != null)
            return formulaQueue.getCFFormulas();
        else
            return null;
    }

    /**
     * Local fly formulas are put last, so they win on an equal key. Example: the queue maps "A" to
     * f1 and addFlyFormula registered "a" as f2, so the result maps "A" to f2.
     */
    public Hashtable getFlyFormulas()
    {
        Hashtable flyFormulas = null;

        FormulaQueue formulaQueue = fullInfo.getFormulaQueue();
        if (formulaQueue != null)
            flyFormulas = formulaQueue.getFlyFormulas();

        if (flyFormulas == null)
            flyFormulas = new Hashtable();

        flyFormulas.putAll(this.addedFlyFormulas);
        return flyFormulas;
    }

    /**
     * The result is a new Vector built in this order: level-0 HSum entries, level-0 FSum entries,
     * DSum entries, then locally added globals not already present. The queue's entries are not
     * checked against each other. When fullInfo has no queue, the empty vector is returned before
     * the local globals are considered.
     */
    public Vector getGlobalFormulas()
    {
        Vector globalFormulas = new Vector();

        FormulaQueue formulaQueue = fullInfo.getFormulaQueue();
        if (formulaQueue == null)
            return globalFormulas;

        Vector hsumFormulas = formulaQueue.getGlobalHSumQueue(0);
        if (hsumFormulas != null)
        {
            for (int k = 0; k < hsumFormulas.size(); k++)
                globalFormulas.addElement(hsumFormulas.elementAt(k));
        }

        Vector fsumFormulas = formulaQueue.getGlobalFSumQueue(0);
        if (fsumFormulas != null)
        {
            for (int k = 0; k < fsumFormulas.size(); k++)
                globalFormulas.addElement(fsumFormulas.elementAt(k));
        }

        Vector judgeFormulas = formulaQueue.getGlobalDSumQueue();
        if (judgeFormulas != null)
        {
            for (int k = 0; k < judgeFormulas.size(); k++)
                globalFormulas.addElement(judgeFormulas.elementAt(k));
        }

        for (Iterator it = this.globalFormulas.iterator(); it.hasNext();)
        {
            JetRptFormula f = (JetRptFormula) it.next();
            if (!globalFormulas.contains(f))
                globalFormulas.add(f);
        }

        return globalFormulas;
    }

    /**
     * Each key of fullInfo's parameter buffer is converted with toString and uppercased, with no
     * duplicate check, so the keys "a" and "A" both become "A". Parameter names added locally are
     * appended only when absent. Example: buffer keys {p1} plus a local "P2" give ["P1", "P2"].
     */
    public Vector getParameterNames()
    {
        Hashtable paramsBuff = fullInfo.getParamBuff();
        Vector ret = new Vector();
        for (Enumeration e = paramsBuff.keys(); e != null && e.hasMoreElements();)
        {
            Object key = e.nextElement();
            ret.addElement(key.toString().toUpperCase());
        }

        for (Iterator it = this.parameters.iterator(); it.hasNext();)
        {
            String parName = (String) it.next();
            if (!ret.contains(parName))
                ret.add(parName);
        }

        return ret;
    }
}
