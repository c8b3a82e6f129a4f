/*
 * Walks the current report's configuration tree and turns the first event action of each
 * renderable element into a filter Expression, a sort Expression or a PropertiesDef. Each result
 * is stored in actionMap under the element's instance name. Any parameter that comes from a report
 * object is also recorded in replaceValues under its resolved name. resetValues later uses that
 * record to patch the built entities in place with caller values, matching names without regard to
 * case. initConfiguration runs the whole sequence, and closeEngine clears both maps.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.action.ConfigAction;
import com.mirevo.web.modules.component.service.util.ActionContainerKit;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.util.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jet.controls.JetObject;
import jet.report.JetRptRefParameterField;
import jet.report.Renderable;
import jet.report.lc.JetRptConfig;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.reportset.JetRptReportSet;

public class ConfigurationEngineImpl implements ConfigurationEngine {

    /**
     * Configuration actions
     */
    private Map actionMap = new HashMap();
    /**
     * Maps a resolved parameter name to every RefValue that points into an entity built from it,
     * so a single caller value can update several expressions or properties at once.
     */
    private ReplaceValueStructure replaceValues = new ReplaceValueStructure();

    /**
     * buildPropertiesDef needs this report set to look up component properties, so it must be
     * assigned before any parsing starts.
     */
    private JetRptReportSet reportSet;

    public void initConfiguration( JetRptReportSet reportSet, KVMapDef kvMapDef ) {
        // This assignment is kept ahead of parseConfigAction because buildPropertiesDef reads
        // reportSet while the tree is being parsed.
        this.reportSet = reportSet;
        JetRptConfig config = reportSet.getCurReport().getConfiguration();
        // When the report has no configuration, no actions are collected and the values are not
        // reset, so actionMap stays empty.
        if (config == null)
            return;

        parseConfigAction(config);
        if (kvMapDef != null && !kvMapDef.isEmpty())
            resetValues(kvMapDef);
    }

    /**
     * For each recorded parameter name, the matching caller value is looked up and pushed into
     * every RefValue that was registered for that name. Names that have no caller value keep the
     * value they were built with.
     */
    public void resetValues(KVMapDef kvMapDef) {
        if (kvMapDef == null || kvMapDef.isEmpty())
            return;

        Entry entry = null;
        Object value = null;
        List list;

        for(Iterator it = replaceValues.entrySet().iterator(); it.hasNext(); ) {
            entry = ( Entry ) it.next();
            value = findValue(( String ) entry.getKey(), kvMapDef);
            if ( value != null) {
                list = (List) entry.getValue();
                for (Iterator ir = list.iterator(); ir.hasNext(); ) {
                    RefValue rv = (RefValue) ir.next();
                    rv.update(value);
                }
            }
        }
    }

    /**
     * Performs a linear scan so that the key comparison ignores case. If several keys differ only
     * by case, the first one in the set's iteration order wins. Returns null when no key matches.
     */
    private Object findValue(String key, KVMapDef kvMapDef){
        Set set = kvMapDef.keySet();
        for (Iterator it = set.iterator(); it.hasNext();){
            String str = (String) it.next();
            if (str.equalsIgnoreCase(key) ){
                return kvMapDef.get(str);
            }
        }

        return null;
    }

    /**
     * Runs a depth-first walk. Every Renderable node has its actions collected before its children
     * are visited.
     */
    public void parseConfigAction( JetObject configElement ) {
        if ( configElement instanceof Renderable ) {
            collectActions( configElement.getInstName(), (( Renderable ) configElement).getCurrentUsedRenderer() );
        }

        List children = configElement.getChildren();
        if ( children != null ) {
            for ( Iterator iterator = children.iterator(); iterator.hasNext(); ) {
                JetObject next = ( JetObject ) iterator.next();
                parseConfigAction( next );
            }
        }
    }

    public Map getActionMap() {
        return this.actionMap;
    }

    /**
     * Empties actionMap and drops the replace-value entries. Any map obtained earlier from
     * getActionMap is the same object, so it becomes empty too.
     */
    public void closeEngine() {
        this.replaceValues.clear();
        this.actionMap.clear();
    }

    /**
     * Only the first supported event of the renderer is used. The method returns without changes
     * when there are no events or when that event has no referenced action.
     */
    private void collectActions( String instanceName, RptRenderer rptRenderer ) {

        List eventList = rptRenderer.getSupportEvents();
        if ( eventList.isEmpty() )
            return;

        RptEventToActionItem action = ( RptEventToActionItem ) eventList.get( 0 );
        RptAction rptAction = action.getRefAction();
        if ( rptAction == null)
            return;

        // expandAndGetAllAtomicAction flattens the action into its atomic parts, and each part is
        // then converted in order.
        List actionList = java.util.Arrays.asList(rptAction.expandAndGetAllAtomicAction());
        for ( Iterator it = actionList.iterator(); it.hasNext(); ) {
            //initial action info
            ConfigAction.ConfigAtomActionInfo atomActionInfo = new ConfigAction.ConfigAtomActionInfo();


            RptAtomicAction atomicAction = ( RptAtomicAction ) it.next();
            if (atomicAction instanceof JetRptCusDoFilterAction) {
                JetRptCusDoFilterAction fAction = ( JetRptCusDoFilterAction ) atomicAction;
                atomActionInfo.actionType = JetRptCusDoFilterAction.class;
                atomActionInfo.applyTo = resolveValue(( (JetRptCusDoFilterAction ) atomicAction).getApplyTo());
                atomActionInfo.entity = buildFilterExpression( fAction );
            } else if (atomicAction instanceof JetRptCusDoSortAction) {
                JetRptCusDoSortAction sAction = (JetRptCusDoSortAction) atomicAction;
                atomActionInfo.actionType = JetRptCusDoSortAction.class;
                atomActionInfo.applyTo = resolveValue( (( JetRptCusDoSortAction ) atomicAction).getApplyTo() );
                atomActionInfo.entity = buildSortExpression( sAction );
            } else if (atomicAction instanceof JetRptCusBatchSetPropertyAction) {
                JetRptCusBatchSetPropertyAction pAction = (JetRptCusBatchSetPropertyAction) atomicAction;
                atomActionInfo.actionType = JetRptCusBatchSetPropertyAction.class;
                atomActionInfo.applyTo = resolveValue( (( JetRptCusBatchSetPropertyAction ) atomicAction).getApplyTo() );
                atomActionInfo.entity = buildPropertiesDef(atomActionInfo.applyTo, pAction);
            }

            // Atomic actions of any other type leave actionType null and are skipped. Every
            // recognised one is put under the same instanceName, so only the last one is kept.
            if (atomActionInfo.actionType != null)
                this.actionMap.put( instanceName, atomActionInfo );
        }
    }

    /**
     * For each parameter, the named property of the target component is fetched through
     * ComponentKit, and the first element of the result is used. That property is then given the
     * resolved value and added to a PropertiesDef for applyTo.
     */
    private PropertiesDef buildPropertiesDef(String applyTo, JetRptCusBatchSetPropertyAction pAction) {
        List list = pAction.getAtomicParams();
        CusBatchSetPropertyActionParam param = null;
        Property prop = null;
        PropertiesDef pd =  new PropertiesDef(applyTo);


        for (Iterator it = list.iterator(); it.hasNext(); ){
            param = (CusBatchSetPropertyActionParam) it.next();

            prop = ((Property[]) ComponentKit.getComponentProperties(reportSet, applyTo, new PropertyImpl(resolveValue(param.getPropertyName()))).
                    toArray(new Property[0]))[0];
            ( ( PropertyImpl ) prop ).setType( 6 );
            prop.setValue(resolveValue(param.getPropertyValue()));
            // The reference is registered under the property's resolved value, and a later reset
            // replaces that value with the caller's value as a string.
            if (isJRObjParam(param.getPropertyValue())){
                replaceValues.addReference((String)prop.getValue(),
                        new RefValue(RefValue.CHANGETYPE_PROP, prop));
            }
            pd.addProperty(prop);
        }
        return pd;
    }

    /**
     * Builds one child per parameter under a root AND node. Each child uses the resolved parameter
     * value as its operator and holds an atom whose instance name is the resolved parameter name.
     */
    private Expression buildSortExpression(JetRptCusDoSortAction sAction) {
        List list = sAction.getAtomicParams();

        CusDoSortActionParam param = null;
        Expression exp, top = new Expression("AND");
        String a, b;

        for (Iterator it = list.iterator(); it.hasNext(); ){
            param = (CusDoSortActionParam) it.next();

            a = resolveValue(param.getParamName());
            b = resolveValue(param.getParamValue());
            exp = new Expression(b);
            if (isJRObjParam(param.getParamValue()))
                replaceValues.addReference(b, new RefValue(RefValue.CHANGETYPE_OP, exp));

            Atom atom = new Atom();
            atom.setInstName(a);
            if (isJRObjParam(param.getParamName())){
                replaceValues.addReference(a, new RefValue(RefValue.CHANGETYPE_INAME, atom));
            }

            exp.addExpression(new Expression(atom));
            top.addExpression(exp);
        }
        return top;
    }

    /**
     * Folds the parameters from left to right into an Expression tree. If the logic operators
     * convert to AND, OR and End for p1, p2 and p3, the steps give AND(p1), then OR(AND(p1,p2)),
     * then OR(AND(p1,p2),p3). Each comparison node holds a name atom for a detail field and a
     * constant value atom.
     */
    private Expression buildFilterExpression( JetRptCusDoFilterAction fAction ) {
        List list = fAction.getAtomicParams();
        Expression exp = null;
        String lop, relop, a, b;
        lop = relop = a = b = "";
        Atom aNameAtom, aValueAtom = null;

        for ( Iterator it = list.iterator(); it.hasNext(); ) {
            CusDoFilterActionParam param = ( CusDoFilterActionParam ) it.next();
            lop = ActionContainerKit.convertLogicOP(String.valueOf(param.getLogicOperator()));
            relop = ActionContainerKit.convertLogicOP(resolveValue(param.getParamRelationOp()));

            a = resolveValue( param.getParamName() );
            b = resolveValue( param.getParamValue() );

            aNameAtom = new Atom();
            aNameAtom.setInstName(a);
            aNameAtom.setResourceType(ResourceTypes.DETAIL.intType());

            if(isJRObjParam(param.getParamName())) {
              replaceValues.addReference(a, new RefValue(RefValue.CHANGETYPE_INAME,
                      aNameAtom));
            }


            aValueAtom = new Atom();
            aValueAtom.setRealValue(new Object[]{ b });
            aValueAtom.setResourceType(ResourceTypes.CONSTANT.intType());

            if(isJRObjParam(param.getParamValue())){
              replaceValues.addReference(b, new RefValue(RefValue.CHANGETYPE_RVALUE,
                      aValueAtom));
            }

            Expression tmpExp = new Expression( relop );
            tmpExp.addExpression( new Expression( aNameAtom) );
            tmpExp.addExpression( new Expression( aValueAtom ) );

            Expression opExp = new Expression( lop );
            // An End operator closes the chain: the current comparison is attached to the existing
            // root, and any later parameters are ignored.
            if ( lop.equals( "End" ) ) {
                if ( exp != null )
                    exp.addExpression( tmpExp );
                else {
                    opExp.addExpression( tmpExp );
                    exp = opExp;
                }
                break;
            }

            if ( exp != null ) {

                // When the operator matches the root's, the comparison is added to the root.
                // Otherwise the comparison joins the old root, and that root is nested under a new
                // node for the new operator.
                if ( exp.getOP() == opExp.getOP() ) {
                    exp.addExpression( tmpExp );
                    opExp = exp;
                } else {
                    exp.addExpression( tmpExp );
                    opExp.addExpression( exp );
                }
            } else {
                opExp.addExpression( tmpExp );
            }
            exp = opExp;
        }

        // A root with a single child gets AND as its operator. For example, a lone parameter whose
        // operator is End ends up as AND(p1).
        if ( exp != null && exp.getExpressions().size() == 1 ) {
            exp.setOP( "AND" );
        }

        return exp;
    }

    private boolean isJRObjParam(AtomicParamArgExp pValue){
      if (pValue instanceof JetRptAtomicParamJRObjArgExp)
        return true;
      return false;
    }

    /**
     * Returns "undifined" for arguments that are not value expressions. Report-object arguments
     * resolve to the parameter field's value or to the object's instance name. Any other value
     * resolves through toString.
     */
    private String resolveValue( AtomicParamArgExp argExp ) {
        String value = "undifined";
        if ( argExp instanceof AtomicParamValueArgExp ) {
            AtomicParamValueArgExp valueArgExp = ( AtomicParamValueArgExp ) argExp;
            if ( valueArgExp instanceof JetRptAtomicParamJRObjArgExp ) {

                JetObject object = ( JetObject ) valueArgExp.getValue();
                if ( object instanceof JetRptRefParameterField )
                    value = (( JetRptRefParameterField ) object).param.get();
                else
                    value = object.getInstName();
            } else {
                value = valueArgExp.getValue().toString();
            }
        }
        return value;
    }

    /**
     * Keeps an insertion-ordered list of references for each name, so duplicate names add to the
     * list instead of replacing it.
     */
    private class ReplaceValueStructure{

        private Map entries = new HashMap();

        public ReplaceValueStructure (){

        }

        public void addReference(String key, RefValue value){
            List list = (List) entries.get(key);
            if (list == null){
                list = new ArrayList();
                entries.put(key, list);
            }
            list.add(value);
        }

        public List getActionList(String key){
            return (List) entries.get(key);
        }

        public Set entrySet(){
            return entries.entrySet();
        }

        public void clear(){
            entries.clear();
            entries = null;
        }
    }

    /**
     * Holds one built entity together with a changeType that selects which part of it update
     * overwrites.
     */
    private class RefValue{
        public static final int CHANGETYPE_OP = 0;
        public static final int CHANGETYPE_INAME = 1;
        public static final int CHANGETYPE_RVALUE =2;
        public static final int CHANGETYPE_PROP = 3;

        public int changeType;
        public Object entity;


        public RefValue(int changeType, Object obj){
            this.entity =obj;
            this.changeType = changeType;
        }

        /**
         * A CHANGETYPE_RVALUE update turns a JSONArray into its elements, uses an Object[] as it
         * is, and wraps any other value in a one-element array. The other change types store
         * String.valueOf of the value.
         */
        public void update(Object obj){
            Object[] values = null;
            switch (changeType){
                case CHANGETYPE_OP:
                    ((Expression)entity).setOP(String.valueOf(obj));
                    break;
                case CHANGETYPE_INAME:
                    ((Atom)entity).setInstName(String.valueOf(obj));
                    break;
                case CHANGETYPE_RVALUE:
                    values = new Object[1];
                    if (obj instanceof JSONArray)
                      values = ((JSONArray)obj).toArray();
                    else if (obj instanceof Object[]  )
                        values = (Object[]) obj;
                    else
                        values[0] = obj;
                    ((Atom)entity).setRealValue(values);
                    break;
                case CHANGETYPE_PROP:
                    ((Property)entity).setValue(String.valueOf(obj));
                    break;
                default:
                    break;
            }
        }
    }
}
