// Stand-in for the report engine's executor of structure actions on a report view. execute() records the view's
// tree for undo (ActionManagerForService), does the action the type names on the tree and gives back the
// changed objects as an AbstractActionRst. Types done here: 0 undo, 1 redo, 31/32/34/35 go to detail,
// 56 move "comp_name" into "to_container_name", 88 apply a style, 99 remove "comp_name", 141 refresh the
// containers in "comp_name"; any other type with "comp_name" and a "properties" map sets those properties.
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.validation.ValidationException;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditPropService;
import jet.reportLogic.service.EditService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.universe.JetUUniverse;

public abstract class AbstractActionExecutor {

	protected ActionParameter actionParam;
	protected Hashtable props;
	protected IReportViewCenter rptViewCenter;
	protected JetRptReport report;
	protected JetRptReport view;
	protected ActionManagerForService am;
	protected int actionEnv;
	protected EditService editService = new EditService();
	protected EditPropService editPropService = new EditPropService();
	protected DataContainerNode dcNodeRoot;
	protected HashMap hmDataSetInfo = new HashMap();

	public AbstractActionExecutor(ActionParameter para) {
		this.actionParam = para;
		this.props = para.getParams();
	}

	protected abstract int getBusinessType();

	protected abstract void prepareLocalEnv();

	protected abstract void cleanUpEnvironment();

	protected abstract void beforeAction();

	protected void afterAction(ReportSetActionResult rstActionRst) throws JRScheduleException {
	}

	protected abstract AbstractActionRst genActionRst(List performedActions, String rootReportName, String viewName)
			throws JRScheduleException;

	public abstract ActionResult[] genFinalActionResults(String rootReportViewName, String currentViewName,
			DataContainerActionResult[] dcResults, DataSetActionResult[] dsResults) throws JRScheduleException;

	protected abstract JetUUniverse getUniverse();

	protected abstract InfoCenterProvider getActionInfoCenterProvider();

	protected abstract Vector LinkToDetail() throws ActionException;

	protected abstract Vector changeRptStyle() throws ActionException, JRScheduleException;

	protected abstract List getClearFCNames(JetRptFilterControl fc, List clearFcNames)
			throws ConditionException, DSException, JRScheduleException;

	protected List genValidationContexts(ActionParser parser) {
		return new ArrayList();
	}

	protected BlSecurityValidationContext genNormalaBlSecurityValidationContext(String userName, JetRptReportSet rptSet,
			String blName, int permission) {
		return new BlSecurityValidationContext(userName, rptSet, blName, permission);
	}

	public void validateAction(int actionType, ActionParameter parameter, ActionParser parser) throws ValidationException {
		for (Object context : genValidationContexts(parser))
			((BlSecurityValidationContext) context).validate();
	}

	/** The root of the tree the report is in (its report set), which undo records. */
	protected JetObject treeRoot() {
		JetObject root = report;
		while (root.getParent() != null)
			root = root.getParent();
		return root;
	}

	/** Keeps the state of every data set of the report set, to tell after the action which ones changed. */
	protected void backupEnvironment(InfoCenterProvider infoCenter) {
		hmDataSetInfo = new HashMap();
		for (Object child : treeRoot().getChildren())
			if (child instanceof JetRptDataSet)
				hmDataSetInfo.put(((JetObject) child).getInstName(), new BackupDataSetInfo((JetObject) child));
	}

	/** The data set centers are rebuilt by the engine after the action (genFinalActionResults): nothing is kept here. */
	protected void clearDataSetCenters(InfoCenterProvider infoCenter) {
	}

	protected Hashtable dataSetActionRstToHash(DataSetActionResult[] results) {
		Hashtable h = new Hashtable();
		if (results != null)
			for (DataSetActionResult r : results)
				putDataSetActionRst(h, r);
		return h;
	}

	/** Keeps one result per data set: the one of the higher data level. */
	protected void putDataSetActionRst(Hashtable h, DataSetActionResult r) {
		DataSetActionResult old = (DataSetActionResult) h.get(r.getObjectName());
		if (old == null || Integer.bitCount(r.getDataLevel()) > Integer.bitCount(old.getDataLevel()))
			h.put(r.getObjectName(), r);
	}

	public AbstractActionRst execute() throws ConditionException, JRScheduleException, ActionException {
		int type = actionParam.getActionType();
		beforeAction();
		List actions;
		boolean recorded = false;
		try {
			if (type == 0 || type == 1) {
				actions = undoRedo(type == 0);
			} else {
				am.recordAction(rptViewCenter, treeRoot());
				recorded = true;
				actions = perform(type);
			}
		} catch (ActionException | JRScheduleException | ConditionException | RuntimeException e) {
			if (recorded)
				am.rollback();
			cleanUpEnvironment();
			throw e;
		}
		AbstractActionRst rst = genActionRst(actions, rptViewCenter.getRptName(), rptViewCenter.getViewName());
		cleanUpEnvironment();
		afterAction(rst.getReportSetActionResult());
		return rst;
	}

	/** Undo or redo: the tree is put back, every data container of the report is rebuilt. */
	private List undoRedo(boolean undo) throws ActionException {
		JetObject root = undo ? am.undo() : am.redo();
		if (root == null)
			throw new ActionException(undo ? "nothing to undo" : "nothing to redo");
		List containers = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, containers);
		List actions = new ArrayList();
		for (Object dc : containers)
			actions.add(new ActionResultInfo((JetObject) dc, 3, 31));
		return actions;
	}

	private List named(String key) throws ActionException {
		Object names = props.get(key);
		Collection list = names instanceof Collection ? (Collection) names
				: names instanceof Object[] ? java.util.Arrays.asList((Object[]) names)
				: names == null ? new ArrayList() : java.util.Collections.singletonList(names);
		List objects = new ArrayList();
		for (Object name : list) {
			JetObject object = view.nameToObject(String.valueOf(name));
			if (object == null)
				throw new ActionException("no component " + name + " in report " + rptViewCenter.getRptName());
			objects.add(object);
		}
		return objects;
	}

	/** Does the action of the type on the tree; @return the ActionResultInfos of the changed objects. */
	protected List perform(int type) throws ActionException, JRScheduleException, ConditionException {
		List actions = new ArrayList();
		switch (type) {
		case 31:
		case 32:
		case 34:
		case 35:
			return LinkToDetail();
		case 88:
			return changeRptStyle();
		case 99:
			for (Object o : named("comp_name")) {
				ActionResultInfo info = new ActionResultInfo((JetObject) o, 2, 31);
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) o);
				actions.add(info);
			}
			return actions;
		case 56: {
			String to = (String) props.get("to_container_name");
			JetObject target = to == null ? null : view.nameToObject(to);
			if (target == null)
				throw new ActionException("no container " + to + " to move to");
			for (Object o : named("comp_name")) {
				JetObject object = (JetObject) o;
				actions.add(new ActionResultInfo(object, 2, 31));
				ObjectLogicFactory.getBasicComponentLogic().remove(object);
				ObjectLogicFactory.getBasicComponentLogic().add(target, object);
				actions.add(new ActionResultInfo(object, 1, 31));
			}
			return actions;
		}
		case 141:
			for (Object o : named("comp_name"))
				actions.add(new ActionResultInfo((JetObject) o, 4, 31));
			return actions;
		default:
			Object properties = props.get("properties");
			if (props.get("comp_name") != null && properties instanceof Map) {
				for (Object o : named("comp_name")) {
					JetObject object = (JetObject) o;
					for (Object e : ((Map) properties).entrySet())
						object.setProperty(String.valueOf(((Map.Entry) e).getKey()), ((Map.Entry) e).getValue());
					actions.add(new ActionResultInfo(object, 3, 1));
				}
				return actions;
			}
			throw new ActionException("structure action " + type + " is not done by the engine stand-in");
		}
	}
}
