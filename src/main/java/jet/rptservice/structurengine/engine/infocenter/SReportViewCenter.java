/*
 * Holds the state of one view of a report: the original and initial report objects, browse filters
 * and sort containers per container, filter-control values, link info, and the run info that
 * SReportCenter.refresh reads. Container-tree questions are answered from the root node owned by
 * the SReportCenter passed in, and mapping names come from its collectMappingNames, so that center
 * must have been refreshed first. Filter-control values are split between two NavigatorInfo
 * objects, one for built-in controls and one for the rest; both are created lazily and both
 * receive the same navigatorValues map. clearMem releases the reports, maps, run info and
 * expander.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportset.JetRptReport;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.rptservice.util.Tools;

public class SReportViewCenter implements IReportViewCenter {
    private String viewName;
    private SReportCenter reportCenter;
    private JetRptReport originalReport;
    /**
     * Deep copy of originalReport made by generateInitialView; null until then and after clearMem.
     */
    private JetRptReport initialView;
    /**
     * Keyed by container name and created on first set, so it can be null.
     */
    private HashMap browseFilters;
    private HashMap browseSortContainers = null;
    private GoToInfoCenter gotoInfoCenter = new GoToInfoCenter();

    private ReportRunInfo reportRunInfo;
    private LinkInfo linkInfo;
    private jet.rptengine.JSubLinkContainer subLinkContainer;
    /**
     * Its stack size seeds each NavigatorInfo created below.
     */
    private ActionManagerForService actionManager = new ActionManagerForService(15, 15);
    private MemoryCacheConditionCtrlExpander conditionCtrlExpander;

    /**
     * Holds values of ordinary filter controls, while runNavigatorInfo holds built-in ones; both
     * are null until first needed.
     */
    private NavigatorInfo navigatorInfo;
    private NavigatorInfo runNavigatorInfo;

    /**
     * Handed to both NavigatorInfo objects when they are constructed.
     */
    private HashMap navigatorValues = new HashMap();

    public SReportViewCenter(String viewName, SReportCenter reportCenter, JetRptReport originalReport) {
        this.viewName = viewName;
        this.reportCenter = reportCenter;
        this.originalReport = originalReport;
    }

    @Override
    public String getRptName() {
        // Throws once clearMem has dropped reportCenter.
        return reportCenter.getRptName();
    }

    @Override
    public String getViewName() {
        return viewName;
    }

    @Override
    public JetRptReport getInitialView() {
        return initialView;
    }

    @Override
    public JetRptReport getOriReportView() {
        return originalReport;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public LinkInfo getLinkInfo() {
        return linkInfo;
    }

    public void setSubLinkContainer(jet.rptengine.JSubLinkContainer container) {
        subLinkContainer = container;
    }

    public jet.rptengine.JSubLinkContainer getSubLinkContainer() {
        return subLinkContainer;
    }

    /**
     * Same result as getDescendantDataContainerNames.
     */
    public String[] getDescendant(String dcName) {
        return getDescendantDataContainerNames(dcName);
    }

    /**
     * 设置给定数据容器的浏览过滤条件，条件为null时移除
     *
     * @param dcName
     * @param expression
     */
    public void setBrowseFilter(String dcName, IBooleanExpression expression) {
        // The map is created even when the call only removes, so getBrowseFilters is non-null
        // after any call here.
        if (browseFilters == null) {
            browseFilters = new HashMap();
        }
        if (expression == null) {
            browseFilters.remove(dcName);
        } else {
            browseFilters.put(dcName, expression);
        }
    }

    /**
     * 取得给定数据容器的浏览过滤条件
     *
     * @param dcName
     * @return
     */
    public IBooleanExpression getBrowseFilter(String dcName) {
        return browseFilters == null ? null : (IBooleanExpression) browseFilters.get(dcName);
    }

    /**
     * 设置给定数据容器的浏览排序容器，为null时移除
     *
     * @param dcName
     * @param sortContainer
     */
    public void setBrowsSortContainer(String dcName, JetRptSortContainer sortContainer) {
        // As with filters, the map is created on the first call of either kind, and a null sort
        // container removes the entry.
        if (browseSortContainers == null) {
            browseSortContainers = new HashMap();
        }
        if (sortContainer == null) {
            browseSortContainers.remove(dcName);
        } else {
            browseSortContainers.put(dcName, sortContainer);
        }
    }


    public JetRptSortContainer getBrowseSortContainer(String dcName) {
        return browseSortContainers == null ?
                null : (JetRptSortContainer) browseSortContainers.get(dcName);
    }

    @Override
    public GoToInfoCenter getGotoInfoCenter() {
        return gotoInfoCenter;
    }

    public ActionManagerForService getActionManager() {
        return actionManager;
    }

    // ================================= helper ================================================
    @Override
    public void generateInitialView() {
        // Working on a deep copy leaves originalReport unchanged; calling this again replaces the
        // previous initial view.
        initialView = (JetRptReport) originalReport.deepDupWithName();
    /*
     * 为报表中的相关对象创建对象名体系。
     */
        initialView.createNamingSystem();
    }

    // =========================================================================================
    // for browser
    //
    private DataContainerNode findContainerNode(DataContainerNode root, String dcName) {
        // The trace flag is read once so that both messages are written or neither is. root must
        // be non-null, since it is dereferenced either by the trace or by findNodeByName.
        boolean tracing = JRLog.isTrace(6);
        if (tracing) {
            JRLog.trace(6, "SReportViewCenter.findContainerNodeByName()... node=" + root.getContainerName() + " contName: " + dcName);
        }

        DataContainerNode res = root.findNodeByName(dcName);

        if (tracing) {
            JRLog.trace(6, "End of findContainerNodeByName()... return: " + res);
        }

        return res;
    }

    // navigator info sharing the view's current values
    private class sNavigatorInfo extends NavigatorInfo {
        /**
         * The stack size comes from the view's action manager, and every instance receives the
         * same map.
         */
        private sNavigatorInfo(int stackSize, HashMap environmentValues) {
            setStackSize(stackSize);
            setCurrentValues(environmentValues);
        }
    }

    /**
     * 取得报表模板中所有数据容器名称(含子数据容器)。
     */
    public String[] getAllDataContainerNames() {
        JRLog.trace(6, "SReportViewCenter.getAllDataContainerNames()... ");

        // Pre-order listing puts each parent before its children, root first. With no root yet,
        // the iterator is empty and an empty array is returned.
        DataContainerNode rootNode = getRootDataContainer();
        Vector names = new Vector();
        TreeIterator treeIter = new TreeIterator(rootNode, false);
        while (treeIter.hasNext()) {
            DataContainerNode node = (DataContainerNode) treeIter.next();
            names.addElement(node.getContainerName());
        }

        String[] res = (String[]) names.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: " + Tools.toString(res));
        }

        return res;
    }

    /**
     * 取得给定数据容器的第一级子数据容器。
     */
    public String[] getChildrenDataContainerNames(String dcName) {
        DataContainerNode root = getRootDataContainer();
        // Null if the name is not found or the node has no child array; an empty child array gives
        // an empty result.
        DataContainerNode node = findContainerNode(root, dcName);
        if (node == null) {
            return null;
        }

        DataContainerNode[] children = node.getChildren();
        if (children == null) {
            return null;
        }

        String[] res = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            res[i] = children[i].getContainerName();
        }
        return res;
    }

    /**
     * 取得给定数据容器的所有子数据容器。
     */
    public String[] getDescendantDataContainerNames(String dcName) {
        DataContainerNode root = getRootDataContainer();
        DataContainerNode node = findContainerNode(root, dcName);
        if (node == null) {
            return null;
        }

        Vector containers = new Vector();
        // The starting node itself is excluded: only its children and their descendants, gathered
        // by getDescendant into containers, are listed. The method returns null if the name is
        // missing or there is no child array.
        DataContainerNode[] tempContainers = node.getChildren();
        if (tempContainers == null) {
            return null;
        }

        for (int i = 0; i < tempContainers.length; i++) {
            tempContainers[i].getDescendant(containers);
        }

        String[] res = new String[containers.size()];
        for (int i = 0; i < containers.size(); i++) {
            res[i] = ((DataContainerNode) containers.elementAt(i)).getContainerName();
        }
        return res;
    }

    /**
     * 给定一个数据容器，列出当前数据容器所能映射到的给定类型的字段或函数名，重复项只保留一个。
     *
     * @param dcName：数据容器名
     * @param type：字段类型
     * @return 字段名或函数名列表
     */
    public String[] getMappingNames(String dcName, int type) {
        // type takes the modes of SReportCenter.collectMappingNames, from 0 for database fields to
        // 4 for global formulas. Null means the container is unknown or has no merged
        // sub-containers, while an unknown type gives an empty array.
        Vector vec = reportCenter.collectMappingNames(dcName, type);
        return vec == null ? null : (String[]) vec.toArray(new String[0]);
    }

    //  =========================== helper get =======================================
    public HashMap getBrowseFilters() {
        return browseFilters;
    }

    public HashMap getRptSortContainers() {
        return browseSortContainers;
    }

    public DataContainerNode getRootDataContainer() {
        return reportCenter.getRootNode();
    }

    //  =========================== helper get =======================================
    public boolean canGetCubeCursor(String dcName) {
        return false;
    }


    //  =========================== helper get =======================================
    public void setReportRunInfo(ReportRunInfo runInfo) {
        this.reportRunInfo = runInfo;
    }

    public ReportRunInfo getReportRunInfo() {
        return this.reportRunInfo;
    }

    /**
     * 获得给定分组数据容器的模型对象
     *
     * @param dcName
     * @return
     */
    public GroupModel getGroupModel(String dcName) {
        // setReportRunInfo must have been called first; a container without run info yields null.
        DataContainerRunInfo containerRunInfo = reportRunInfo.getContainerRunInfo(dcName);
        return containerRunInfo == null ?
                null : containerRunInfo.getGroupModel();
    }

    public void setCurrValue(String name, List values) {

    }

    public List getCurrValue(String name) {
        return null;
    }

    public void clearMem() {
        this.originalReport = null;
        // The initial view is cleared as well as released, whereas originalReport is only dropped,
        // not cleared.
        if (this.initialView != null) {
            this.initialView.clearReport();
            this.initialView = null;
        }
        this.reportCenter = null;
        if (browseFilters != null) {
            browseFilters.clear();
            browseFilters = null;
        }
        if (browseSortContainers != null) {
            browseSortContainers.clear();
            browseSortContainers = null;
        }
        gotoInfoCenter = null;
        this.reportRunInfo = null;

        // The expander is reset before it is released.
        if (conditionCtrlExpander != null) {
            conditionCtrlExpander.reset();
            conditionCtrlExpander = null;
        }
    }

    // datacontainer tree depth first traverse(left->right), pre-order or post-order
    private class TreeIterator {
        /**
         * Same snapshot iterator as in SReportCenter: nodes are gathered once at construction, and
         * next past the end throws.
         */
        private int index = 0;
        private Vector nodes = null;

        /**
         * This class only uses it with post_order false, which gives pre-order.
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

    /**
     * 设置hashmap存储筛选控件当前值
     *
     * @param fcMap
     */

    public void initializeFCValue(HashMap fcMap) {
        JetRptFilterControl userFilterCtrl;
        // Keys are filter controls and values are their lists of current values, and a null key is
        // skipped. Built-in controls go to runNavigatorInfo and others to navigatorInfo; each is
        // created on first need with the action manager's stack size and the navigatorValues map.
        for (Iterator iter = fcMap.keySet().iterator(); iter.hasNext(); ) {
            userFilterCtrl = (JetRptFilterControl) iter.next();
            if (userFilterCtrl == null)
                continue;
            if (isBuildInFilter(userFilterCtrl)) {
                if (runNavigatorInfo == null) {
                    runNavigatorInfo = new sNavigatorInfo(getActionManager().getStackSize(),
                            navigatorValues);
                }
                runNavigatorInfo.initialize(userFilterCtrl, (List) fcMap.get(userFilterCtrl));
            } else {
                if (navigatorInfo == null) {
                    navigatorInfo = new sNavigatorInfo(getActionManager().getStackSize(), navigatorValues);
                }
                navigatorInfo.initialize(userFilterCtrl, (List) fcMap.get(userFilterCtrl));
            }
        }
    }

    private boolean isBuildInFilter(JetRptFilterControl userFilterCtrl) {
        return userFilterCtrl.isBuildInFilterCtrl();
    }


    public List getFilterCtrlValue(JetRptFilterControl userFilterCtrl) {
        // Routes by the same built-in test as initializeFCValue, and returns null when that
        // NavigatorInfo was never created.
        return isBuildInFilter(userFilterCtrl) ?
                (runNavigatorInfo == null ? null : runNavigatorInfo.getValue(userFilterCtrl)) : (navigatorInfo == null ? null : navigatorInfo.getValue(userFilterCtrl));
    }

    public List getOnScreenFilterValue(OnScreenFilter filter) {
        // Only filter controls carry values here; any other on-screen filter gives null.
        return filter instanceof JetRptFilterControl ? getFilterCtrlValue((JetRptFilterControl) filter) : null;
    }

    public NavigatorInfo getNavigatorInfo() {
        return navigatorInfo;
    }

    public NavigatorInfo getNavigatorInfo(int kind) {
        // Kind 0 is the ordinary navigator and 1 the built-in one; unlike createNavigatorInfo,
        // this never creates them.
        switch (kind) {
            case 0:
                return navigatorInfo;
            case 1:
                return runNavigatorInfo;
            default:
                return null;
        }
    }

    public NavigatorInfo createNavigatorInfo(int kind) {
        NavigatorInfo navigatorInfo = null;
        // Creates the requested navigator if it is missing and returns it; any kind other than 0
        // or 1 returns null without creating anything.
        switch (kind) {
            case 0:
                if (this.navigatorInfo == null) {
                    this.navigatorInfo = new sNavigatorInfo(getActionManager().getStackSize(), navigatorValues);
                }
                navigatorInfo = this.navigatorInfo;
                break;
            case 1:
                if (this.runNavigatorInfo == null) {
                    this.runNavigatorInfo = new sNavigatorInfo(getActionManager().getStackSize(), navigatorValues);
                }
                navigatorInfo = this.runNavigatorInfo;
                break;
        }
        return navigatorInfo;
    }

    public void setConditionCtrlExpander(MemoryCacheConditionCtrlExpander expander) {
        this.conditionCtrlExpander = expander;
    }

    public MemoryCacheConditionCtrlExpander getConditionCtrlExpander() {
        return this.conditionCtrlExpander;
    }
}
