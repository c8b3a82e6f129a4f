/*
 * Serves the data-container tree and the per-container run information of one report to the rest
 * of the structure engine. refresh takes the ReportRunInfo from a SReportViewCenter and rebuilds
 * the root DataContainerNode from that run info's direct info. The collect methods then find a
 * container in that tree, take its merged sub-container instance names and read fields, parameters
 * or formulas from the matching DataContainerRunInfo entries, merging them into one result.
 * rootNode and runInfo are the shared state: refresh must run before the collect methods, and
 * clearMem drops both.
 */
package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.structurengine.engine.SReportEngine;
import jet.rptservice.util.ReportTools;

public class SReportCenter implements IReportCenter {

    private String rptName;
    private JetRptReport report;
    private SReportEngine engine;

    /**
     * Root of the container tree; built by refresh, null before it and after clearMem. Every
     * lookup below starts here.
     */
    private DataContainerNode rootNode;
    /**
     * Run information taken from the view center in refresh; merged sub-container instance names
     * are resolved against it.
     */
    private ReportRunInfo runInfo;

    public SReportCenter(JetRptReport report, SReportEngine engine, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo) {
        this.rptName = reportDirectInfo.getRptName();
        this.report = report;
        this.engine = engine;
    }

    public String[] getViewNames() {
        return engine.getViewNames();
    }

    /**
     * 从视图中心取得运行信息，并重新加载根数据容器节点
     *
     * @param vCenter
     */
    public void refresh(SReportViewCenter vCenter) {
        // Calling refresh again replaces both the run info and the tree, so the collect methods
        // always work on the last view passed in.
        runInfo = vCenter.getReportRunInfo();
        ReportDirectInfo rptDirectInfo = runInfo.getRptDirectInfo();
        rootNode = loadRootNode(report, rptDirectInfo);
    }


    private DataContainerNode loadRootNode(JetRptReport rpt, ReportDirectInfo rptDirectInfo) {
        // Tree building is delegated to ReportDirectInfo, using the report given at construction.
        return ReportDirectInfo.getDataContainerNode(report, rptDirectInfo);
    }

    public String getRptName() {
        return rptName;
    }

    /**
     * 根据dcName获得该container下所有合并的子DC实例名，没有时返回null
     *
     * @param dcName
     * @return
     */
    private String[] getMergedSubDcInstNames(String dcName) {
        // An unknown name gives null, and so does an empty merged list, so callers need only one
        // null check.
        DataContainerNode todoNode = rootNode.findNodeByName(dcName);
        if (todoNode == null) {
            return null;
        }
        Vector vector = todoNode.getAllMergedSubDcInstNames();
        if (vector.isEmpty()) {
            return null;
        }
        return (String[]) vector.toArray(new String[0]);
    }

    /**
     * Collects the names of the given kind from all merged sub DCs of the container.
     * Returns null if the container has no merged sub dc.
     *
     * @param containerName
     * @param mode
     * @return
     */
    Vector collectMappingNames(String containerName, int mode) {
        String[] instNames = getMergedSubDcInstNames(containerName);
        if (instNames == null) {
            return null;
        }
        Vector vec = new Vector();
        for (int i = 0; i < instNames.length; i++) {
            // Instance names that have no run info entry are skipped.
            DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(instNames[i]);
            if (containerRunInfo != null) {
                Vector candidates = null;
                // Mode selects the kind: 0 all database fields, 1 parameter names, 2 by-record
                // formulas, 3 constant formulas, 4 global formulas, the last three reduced to
                // their names. Any other mode leaves candidates null, so nothing is added and an
                // empty vector comes back.
                switch (mode) {
                    case 0:
                        candidates = containerRunInfo.getAllDbFields();
                        break;
                    case 1:
                        candidates = containerRunInfo.getParameterNames();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Vector formulas = getFormulas(mode, containerRunInfo);
                        candidates = toFormulaNames(formulas);
                        break;
                }
                if (candidates != null) {
                    // Removing before adding keeps one copy and moves it to the end: vec [a, b]
                    // with candidates [b, c] becomes [a], then [a, b, c].
                    vec.removeAll(candidates);// 删掉重复项
                    vec.addAll(candidates);
                }
            }
        }
        return vec;
    }

    /**
     * Does the same merge as collectMappingNames but keeps the formula objects, for modes 2 to 4.
     * Unlike that method, it returns null rather than an empty vector when nothing was gathered.
     * Duplicates are matched with the formulas' equals.
     */
    Vector collectFormulas(String containerName, int mode) {
        String[] instNames = getMergedSubDcInstNames(containerName);
        if (instNames == null) {
            return null;
        }
        Vector vec = new Vector();
        for (int i = 0; i < instNames.length; i++) {
            Vector formulas = getFormulas(mode, runInfo.getContainerRunInfo(instNames[i]));
            if (formulas != null) {
                vec.removeAll(formulas);//删掉重复项
                vec.addAll(formulas);
            }
        }
        return vec.isEmpty() ? null : vec;
    }

    /**
     * Returns null only for missing run info; an unrecognised mode gives an empty vector. Mode 2
     * passes 0 to getByRecordFormulas.
     */
    private Vector getFormulas(int mode, DataContainerRunInfo containerRunInfo) {
        if (containerRunInfo == null) {
            return null;
        }
        Vector formulas;
        switch (mode) {
            case 2:
                formulas = containerRunInfo.getByRecordFormulas(0);
                break;
            case 3:
                formulas = containerRunInfo.getConstFormulas();
                break;
            case 4:
                formulas = containerRunInfo.getGlobalFormulas();
                break;
            default:
                formulas = new Vector();
        }
        return formulas;
    }

    /**
     * Maps each formula to its name in the same order, and null in gives null out. Every element
     * must be a JetRptFormula or the cast fails.
     */
    private Vector toFormulaNames(Vector formulas) {
        if (formulas == null) {
            return null;
        }
        Vector names = new Vector();
        for (Iterator iterator = formulas.iterator(); iterator.hasNext(); ) {
            JetRptFormula f = (JetRptFormula) iterator.next();
            names.add(f.getName());
        }
        return names;
    }

    //  ========================= helper ========================================
    /**
     * 获取当前rootDataContainer
     */
    DataContainerNode getRootNode() {
        return rootNode;
    }

    public void clearMem() {
        this.rootNode = null;
        this.runInfo = null;
    }

    /**
     * Walks the whole tree in post-order. For each container whose data set instance name equals
     * dataSetName, it merges the CF formula tables of that container's merged sub-containers into
     * one Hashtable. Ancestors are visited after their children, so a key present in both ends
     * with the ancestor's value: child k to f1, then parent k to f2, gives k to f2. Returns null
     * only while rootNode is null; otherwise it returns a table that may be empty.
     */
    Hashtable collectCfFormulas(String dataSetName) {
        if (rootNode == null) {
            return null;
        }
        //get all current cfs
        TreeIterator iter = new TreeIterator(rootNode, true);
        Hashtable cfs = new Hashtable();
        while (iter.hasNext()) {
            DataContainerNode node = iter.next();
            String dcName = node.getContainerName();
            //get it's data set by dc's name
            JetRptDataContainer dc = (JetRptDataContainer) report.nameToObject(dcName);
            if (dc == null) {
                continue;
            }
            JetRptDataSet dcDs = (JetRptDataSet) ReportTools.getDataSet(dc);
            if (dcDs != null && dataSetName.equals(dcDs.getInstName())) {
                String[] instNames = getMergedSubDcInstNames(dcName);
                if (instNames != null && instNames.length > 0) {
                    for (int i = 0; i < instNames.length; i++) {
                        DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(instNames[i]);
                        Hashtable containerCfFormulas = containerRunInfo.getCFFormulas();
                        if (containerCfFormulas != null) {
                            cfs.putAll(containerCfFormulas);
                        }
                    }
                }
            }
        }
        return cfs;
    }

    /**
     * Uses the same post-order walk and overwrite order as collectCfFormulas, gathering fly
     * formulas instead of CF formulas.
     */
    Hashtable collectFlyFormulas(String dataSetName) {
        if (rootNode == null) {
            return null;
        }
        TreeIterator iter = new TreeIterator(rootNode, true);
        Hashtable flyFormulas = new Hashtable();
        while (iter.hasNext()) {
            DataContainerNode node = iter.next();
            String dcName = node.getContainerName();
            //get it's data set by dc's name
            JetRptDataContainer dc = (JetRptDataContainer) report.nameToObject(dcName);
            if (dc == null) {
                continue;
            }
            JetRptDataSet dcDs = (JetRptDataSet) ReportTools.getDataSet(dc);
            if (dcDs != null && dataSetName.equals(dcDs.getInstName())) {
                String[] instNames = getMergedSubDcInstNames(dcName);
                if (instNames != null && instNames.length > 0) {
                    for (int i = 0; i < instNames.length; i++) {
                        DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(instNames[i]);
                        Hashtable containerCfFormulas = containerRunInfo.getFlyFormulas();
                        if (containerCfFormulas != null) {
                            flyFormulas.putAll(containerCfFormulas);
                        }
                    }
                }
            }
        }
        return flyFormulas;
    }

    /**
     * datacontainer tree depth first traverse(left->right), pre-order or post-order
     */
    private class TreeIterator {
        /**
         * Every node is collected once at construction, so the order is a snapshot and later tree
         * changes are not seen. Calling next past the end throws from Vector.elementAt, so test
         * hasNext first; reset replays the same snapshot.
         */
        private int index = 0;
        private Vector nodes = null;

        /**
         * post_order true puts children before their parent, which gives collectCfFormulas its
         * overwrite order; a null root yields an empty iterator.
         */
        TreeIterator(DataContainerNode root, boolean post_order) {
            nodes = new Vector();
            collect(root, post_order);
        }

        //depth first
        void collect(DataContainerNode node, boolean post_order) {
            if (node == null) {
                return;
            }
            if (!post_order) {
                nodes.addElement(node);// pre-order: this node first, then children
            }
            DataContainerNode[] children = node.getChildren();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {// left first then right children
                    collect(children[i], post_order);
                }
            }
            if (post_order) {
                nodes.addElement(node);// post-order: children first, then this node
            }
        }

        boolean hasNext() {
            return index < nodes.size();
        }

        DataContainerNode next() {
            return (DataContainerNode) nodes.elementAt(index++);
        }

        void reset() {
            index = 0;
        }
    }
}
