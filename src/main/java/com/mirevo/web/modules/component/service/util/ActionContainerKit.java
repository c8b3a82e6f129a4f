/*
 * Converts report action definitions into WebRptObject descriptions for the web client, and
 * applies actions sent back from the client to a live JetRptReport. On the outgoing side,
 * getWebRptObject expands each action in a container into atomic actions, and paramToWebObject and
 * getExpStringValue turn each parameter into plain strings. The bindSendActions overloads and
 * bindRecieveMessages record which atomic actions run for each event or message, as comma-joined
 * instance names. On the incoming side, applyAction parses each entry of a map and picks a handler
 * by the key's suffix. Each handler finds its target by instance name in the report and changes
 * its style, properties, filter, sort or chart type. All members are static and share no mutable
 * state.
 */
package com.mirevo.web.modules.component.service.util;

import chart.ChartDefinition;
import chart.properties.ChartMessageProperties;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ChartTypeDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.StyleDef;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.css.JCSSException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamKwdArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetPropertyActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageAction;
import jet.report.mode.actions.cusAct.JetRptCusSendMessageActionParam;
import jet.report.mode.actions.cusAct.JetRptCustomActionParam;
import jet.report.mode.actions.cusAct.JetRptCustomAtomicAction;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * an action or action container may contain more than one action
 */
public class ActionContainerKit {

    /**
     * applyAction compares this with the part of each key after the last underscore, ignoring
     * case, and sends a match to applyStyle.
     */
    public static final String ACTION_NAME_APPLY_STYLE = "ApplyStyleAction";

    /**
     * applyAction sends a matching key suffix to applyFilterExpression, which reads the jrd_exp
     * entry.
     */
    public static final String ACTION_NAME_BROWSER_FILTER = "FilterAction";

    /**
     * applyAction sends a matching key suffix to applySortExpression, which also reads jrd_exp.
     */
    public static final String ACTION_NAME_BROWSER_SORT = "SortAction";

    /**
     * applyAction sends a matching key suffix to applyProperties, which reads the jrd_objdef
     * entry.
     */
    public static final String ACTION_NAME_CHANGE_PROPERTIES = "ChangePropertiesAction";

    public static final String ACTION_NAME_ON_SCREEN_FILTER = "OnscreenFilterAction";

    /**
     * applyAction sends a matching key suffix to applyChartType, which reads jrd_objdef.
     */
    public static final String ACTION_NAME_CHANGE_CHART_TYPE = "ChangeChartTypeAction";

    /**
     * Sort operator value compared with Expression.getOP in applySortExpression. The group panel
     * branch uses equals, so case matters there; the crosstab header branch ignores case.
     */
    public static final String ASCENDING = "asc";

    public static final String DESCENDING = "dsc";


    /**
     * Builds a flat description holding the container's class name and instance name, plus one
     * child per atomic action. The atomic actions come from expanding every JetRptAction child;
     * children of other classes are skipped. Each child holds atomicType, its class name, instance
     * name and message info, and has one grandchild per parameter. Any exception is printed and
     * the object built so far is returned; if the failure comes before setChildren, the result has
     * no children set.
     */
    public static WebRptObject getWebRptObject(JetRptActionContainer actionContainer) {
        WebRptObject webRptObject = new WebRptObject();
        webRptObject.setObjectType(className(actionContainer));
        webRptObject.setInstanceName(actionContainer.getInstNameDirectly());
        List ls = new ArrayList();
        try {
            List l = actionContainer.getChildren();
            for (int i = 0, iCnt = l.size(); i < iCnt; i++) {
                JetObject obj = (JetObject) l.get(i);
                if (obj instanceof JetRptAction) {
                    RptAtomicAction[] arr = ((JetRptAction) obj).expandAndGetAllAtomicAction();
                    for (int j = 0, jCnt = arr.length; j < jCnt; j++) {
                        RptAtomicAction rptAtomicAction = arr[j];
                        WebRptObject webRptObject2 = new WebRptObject();
                        // An atomic type code outside 1 to 4 leaves type as the empty string.
                        String type = "";
                        switch (rptAtomicAction.getAtomicType()) {
                            case 1:
                                type = "JAVASCRIPT";
                                break;
                            case 2:
                                type = "INNERAPI";
                                break;
                            case 3:
                                type = "USERDEFINED";
                                break;
                            case 4:
                                type = "USECUSTOMIZED";
                                break;
                        }
                        webRptObject2.put("atomicType", type);
                        webRptObject2.setObjectType(className(rptAtomicAction));

                        // Only custom actions carry applyTo data. An applyToType code other than
                        // the four listed leaves the value as "".
                        if (rptAtomicAction instanceof CustomAtomicAction) {
                            CustomAtomicAction cusAction = (CustomAtomicAction) rptAtomicAction;
                            webRptObject2.put("applyTo", getExpStringValue(cusAction.getApplyTo()));
                            String applyToType = "";
                            switch (cusAction.getApplyToType()) {
                                case 0:
                                    applyToType = "_report";
                                    break;
                                case 1:
                                    applyToType = "_self";
                                    break;
                                case 2:
                                    applyToType = "_webCtrl";
                                    break;
                                case 2147483647:
                                    applyToType = "_other";
                                    break;
                            }
                            webRptObject2.put("applyToType", applyToType);
                            webRptObject2.put("applyToTarget", getExpStringValue(cusAction.getApplyToTarget()));
                        }
                        // actionInstName only recognises the five custom action classes; for any
                        // other class it returns null.
                        webRptObject2.setInstanceName(actionInstName(rptAtomicAction));
                        // msgId and msgName are added only when this atomic action is a
                        // send-message action.
                        putMessageInfo(webRptObject2, rptAtomicAction);


                        List ls2 = new ArrayList();
                        List atomicParams = rptAtomicAction.getAtomicParams();
                        // Parameter objects keep the order of getAtomicParams, so the client can
                        // match them by position.
                        for (int k = 0; k < atomicParams.size(); k++) {
                            WebRptObject webRptObject3 = paramToWebObject((RptAtomicParam) atomicParams.get(k));
                            ls2.add(webRptObject3);
                        }
                        webRptObject2.setChildren(ls2);
                        ls.add(webRptObject2);
                    }
                }
            }
            webRptObject.setChildren(ls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webRptObject;
    }


    /**
     * Chooses the output keys by parameter class. Sort parameters give sortOn, sortOrder and
     * qdName. Filter parameters give logicOperator, relationOp, filterOn, value and qdName.
     * Property, parameter and message parameters give their name and value pair. Any other class
     * gives an empty object. For example, a filter parameter with relation constant "=" and value
     * constant "10" yields relationOp "EQUALS" and value "10".
     */
    private static WebRptObject paramToWebObject(RptAtomicParam param) {
        WebRptObject webRptObject = new WebRptObject();
        if (param instanceof JetRptCusDoSortActionParam) {
            JetRptCusDoSortActionParam tmpParam = (JetRptCusDoSortActionParam) param;
            webRptObject.put("sortOn", getExpStringValue(tmpParam.getParamName()));
            webRptObject.put("sortOrder", getExpStringValue(tmpParam.getParamValue()));
            webRptObject.put("qdName", resolveQualifyName(tmpParam));
        } else if (param instanceof JetRptCusDoFilterActionParam) {
            JetRptCusDoFilterActionParam tmpParam = (JetRptCusDoFilterActionParam) param;

            String logicOperator = "";
            // A logic operator code other than the three listed leaves logicOperator as "".
            switch (tmpParam.getLogicOperator()) {
                case -2125463550:
                    logicOperator = "AND";
                    break;
                case -1:
                    logicOperator = "End";
                    break;
                case -2125463548:
                    logicOperator = "OR";
                    break;
            }
            webRptObject.put("logicOperator", logicOperator);
            webRptObject.put("relationOp", getExpStringValue(tmpParam.getParamRelationOp()));

            webRptObject.put("filterOn", getExpStringValue(tmpParam.getParamName()));
            webRptObject.put("value", getExpStringValue(tmpParam.getParamValue()));
            // qdName is null when the field text starts with "@" or when no owning data container
            // is found.
            webRptObject.put("qdName", resolveQualifyName(tmpParam));
        } else if (param instanceof JetRptCusBatchSetPropertyActionParam) {
            JetRptCusBatchSetPropertyActionParam tmpParam = (JetRptCusBatchSetPropertyActionParam) param;

            webRptObject.put("propertyName", getExpStringValue(tmpParam.getPropertyName()));
            webRptObject.put("propertyValue", getExpStringValue(tmpParam.getPropertyValue()));
        } else if (param instanceof JetRptCusBatchSetParameterActionParam) {
            JetRptCusBatchSetParameterActionParam tmpParam = (JetRptCusBatchSetParameterActionParam) param;

            webRptObject.put("parameterName", getExpStringValue(tmpParam.getParameterName()));
            webRptObject.put("parameterValue", getExpStringValue(tmpParam.getParameterValue()));
        } else if (param instanceof JetRptCusSendMessageActionParam) {
            JetRptCusSendMessageActionParam tmpParam = (JetRptCusSendMessageActionParam) param;

            webRptObject.put("key", getExpStringValue(tmpParam.getParameterKey()));
            webRptObject.put("value", getExpStringValue(tmpParam.getParameterValue()));
        } else {
            webRptObject = new WebRptObject();
        }
        return webRptObject;
    }

    /**
     * Maps either an operator symbol or the decimal string of an integer operator code to a
     * display word. Text not listed is returned unchanged. For example, "<=" and the string of
     * 556794368 both yield "LESS THAN EQUALS", while "LIKE" comes back as "LIKE". IN and NOT IN
     * match only by code. logicOP must not be null, because equals is called on it.
     */
    public static String convertLogicOP(String logicOP) {
        String logic = logicOP;
        if (logicOP.equals("=") || logicOP.equals(String.valueOf(556793872))) {
            logic = "EQUALS";
        } else if (logicOP.equals("!=") || logicOP.equals(String.valueOf(556793888))) {
            logic = "NOT EQUALS";
        } else if (logicOP.equals("<") || logicOP.equals(String.valueOf(556794112))) {
            logic = "LESS THAN";
        } else if (logicOP.equals("<=") || logicOP.equals(String.valueOf(556794368))) {
            logic = "LESS THAN EQUALS";
        } else if (logicOP.equals(">") || logicOP.equals(String.valueOf(556793920))) {
            logic = "MORE THAN";
        } else if (logicOP.equals(">=") || logicOP.equals(String.valueOf(556793984))) {
            logic = "MORE THAN EQUALS";
        } else if (logicOP.equals(String.valueOf(556793857))) {
            logic = "IN";
        } else if (logicOP.equals(String.valueOf(556793858))) {
            logic = "NOT IN";
        } else if (logicOP.equals(String.valueOf(-1))) {
            logic = "End";
        } else if (logicOP.equals(String.valueOf(-2125463548))) {
            logic = "OR";
        } else if (logicOP.equals(String.valueOf(-2125463550))) {
            logic = "AND";
        }
        return logic;
    }

    /**
     * Renders an argument expression as text according to its class. Column values pass through as
     * they are, and constants go through convertLogicOP. References get an "@" prefix, and object
     * references become @ followed by the instance name in quotes. Keywords become fixed @ tokens.
     * A null argument fails every instanceof test and gives "".
     */
    public static String getExpStringValue(AtomicParamArgExp argExp) {
        String result = "";
        if (argExp instanceof JetRptAtomicParamColumnArgExp) {
            JetRptAtomicParamColumnArgExp exp = (JetRptAtomicParamColumnArgExp) argExp;
            result = exp.valueToTexture();
        } else if (argExp instanceof JetRptAtomicParamConstArgExp) {
            JetRptAtomicParamConstArgExp exp = (JetRptAtomicParamConstArgExp) argExp;
            result = convertLogicOP(exp.valueToTexture());
        } else if (argExp instanceof JetRptAtomicParamRefArgExp) {
            JetRptAtomicParamRefArgExp exp = (JetRptAtomicParamRefArgExp) argExp;
            result = "@" + exp.valueToTexture();
        } else if (argExp instanceof JetRptAtomicParamJRObjArgExp) {
            JetRptAtomicParamJRObjArgExp exp = (JetRptAtomicParamJRObjArgExp) argExp;
            JetObject object = (JetObject) exp.getValue();
            // An object reference with no object behind it leaves the result as "".
            if (object != null) {
                result = "@\"" + object.getInstName() + "\"";
            }
        } else if (argExp instanceof JetRptAtomicParamKwdArgExp) {
            JetRptAtomicParamKwdArgExp exp = (JetRptAtomicParamKwdArgExp) argExp;
            // A keyword code not listed here leaves the result as "".
            switch (exp.getKeywordInt()) {
                case -2147483648: {
                    result = "@TOKEN";
                    break;
                }
                case -19922942: {
                    result = "@INSTNAME";
                    break;
                }
                case -19922941: {
                    result = "@TOOLTIP";
                    break;
                }
                case -19922937: {
                    result = "@BINDFIELDS";
                    break;
                }
                case -19922944: {
                    result = "@CURRENT_FIELD";
                    break;
                }
                case -19922943: {
                    result = "@CURRENT_VALUE";
                    break;
                }
            }
        }
        return result;
    }

    private static String className(Object o) {
        return o.getClass().getName();
    }

    /**
     * Looks up the event type in RptRenderer.TYPE_NAME. A negative or too-large type gives
     * "Unknown" followed by the number; for example, -1 gives "Unknown-1".
     */
    public static String getEventNameByType(int eventType) {
        String result = "Unknown" + eventType;
        if (eventType >= 0 && eventType < RptRenderer.TYPE_NAME.length) {
            result = RptRenderer.TYPE_NAME[eventType];
        }
        return result;
    }

    /**
     * Each of the five custom action classes declares its own getInstNameDirectly, so each needs
     * its own cast.
     */
    private static String actionInstName(RptAtomicAction action) {
        String result = null;
        if (action instanceof JetRptCusDoFilterAction) {
            result = ((JetRptCusDoFilterAction) action).getInstNameDirectly();
        } else if (action instanceof JetRptCusDoSortAction) {
            result = ((JetRptCusDoSortAction) action).getInstNameDirectly();
        } else if (action instanceof JetRptCusBatchSetPropertyAction) {
            result = ((JetRptCusBatchSetPropertyAction) action).getInstNameDirectly();
        } else if (action instanceof JetRptCusBatchSetParameterAction) {
            result = ((JetRptCusBatchSetParameterAction) action).getInstNameDirectly();
        } else if (action instanceof JetRptCusSendMessageAction) {
            result = ((JetRptCusSendMessageAction) action).getInstNameDirectly();
        }
        return result;
    }

    /**
     * For each event type the renderer supports, stores the event name mapped to the comma-joined
     * instance names of the atomic actions bound to that event. Event types with no bound action
     * add no key. For example, atomic actions named a1 and a2 give "a1,a2".
     */
    public static void bindSendActions(WebRptObject jsServer, RptRenderer selectedObj) {
        for (int type : selectedObj.getSupportEventTypes()) {
            String key = getEventNameByType(type);
            String val = "";
            RptAction rptAction = selectedObj.getTheActionOnEvent(type, new int[0]);
            if (rptAction != null) {
                RptAtomicAction[] rptAtomicAction = rptAction.expandAndGetAllAtomicAction();
                for (RptAtomicAction anAction : rptAtomicAction) {
                    String action = actionInstName(anAction);
                    val += action;
                    val += ",";
                }
                // A comma follows every name, so the last one is trimmed. If there are no atomic
                // actions, val stays "".
                if (val.endsWith(",")) {
                    val = val.substring(0, val.length() - 1);
                }
                jsServer.put(key, val);
            }
        }
    }

    /**
     * A null prefix is treated as "", which leaves keys as plain event names. A null message adds
     * nothing.
     */
    private static void appendChartMessage(WebRptObject jsServer, ChartMessageProperties message, String axics) {
        if (axics == null) {
            axics = "";
        }

        if (message != null) {
            List actionItems = message.getMessage();
            appendEventActions(jsServer, actionItems, axics);
        }
    }

    /**
     * Legend event keys carry no prefix.
     */
    public static void bindSendActions(WebRptObject jsServer, JetRptChartLegend legend) {
        ChartMessageProperties message = legend.getLegendEventToAction();
        if (message != null) {
            appendChartMessage(jsServer, message, "");
        }
    }

    /**
     * Prefixes keep the same event on different chart parts apart: axis X events are stored under
     * AxisX_ plus the event name, and axis Z events under AxisZ_ plus the event name.
     */
    public static void bindSendActions(WebRptObject jsServer, JetRptChartPaper paper) {
        String axics = "";

        ChartMessageProperties axisSend = paper.getAxisXEventToAction();
        if (axisSend != null) {
            axics = "AxisX_";
            appendChartMessage(jsServer, axisSend, axics);

        }

        axisSend = paper.getAxisZEventToAction();
        if (axisSend != null) {
            axics = "AxisZ_";
            appendChartMessage(jsServer, axisSend, axics);
        }

        // The values list must not be null, since an iterator is taken from it directly.
        List actionItemList = paper.getValuesEventToActionAsList();
        Iterator it = actionItemList.iterator();
        // Only the first entry of the values list is read, and its events are stored under the
        // Graphic_ prefix.
        if (it.hasNext()) {
            axics = "Graphic_";
            appendChartMessage(jsServer, (ChartMessageProperties) it.next(), axics);
        }

    }

    /**
     * Marker event keys carry no prefix. The item list must not be null, because
     * appendEventActions iterates over it.
     */
    public static void bindSendActions(WebRptObject jsServer, JetRptGMarker marker) {
        String axics = "";
        List actionItems = marker.getEventToActionItemList();
        appendEventActions(jsServer, actionItems, axics);
    }


    /**
     * Collects message-to-action items from the five component classes that expose
     * getAllMessageToItemList. Any other object, or a null list, leaves jsServer unchanged.
     */
    public static void bindRecieveMessages(WebRptObject jsServer, JetObject rptObj) {
        List rcvActionItems = null;
        if (rptObj instanceof JetRptCTCrossTab) {
            rcvActionItems = ((JetRptCTCrossTab) rptObj).getAllMessageToItemList();
        } else if (rptObj instanceof JetRptNewTable) {
            rcvActionItems = ((JetRptNewTable) rptObj).getAllMessageToItemList();
        } else if (rptObj instanceof JetRptChartComponent) {
            rcvActionItems = ((JetRptChartComponent) rptObj).getAllMessageToItemList();
        } else if (rptObj instanceof JetRptMap) {
            rcvActionItems = ((JetRptMap) rptObj).getAllMessageToItemList();
        } else if (rptObj instanceof JetRptGMap) {
            rcvActionItems = ((JetRptGMap) rptObj).getAllMessageToItemList();
        }
        if (rcvActionItems != null) {
            addMessages(jsServer, rcvActionItems);
        }
    }


    /**
     * Builds one entry per receiving item, holding its message info, instance name, class name and
     * the comma-joined names of the atomic actions it runs. The whole list then goes to
     * setMessages. A null or empty input returns before setMessages is called.
     */
    private static void addMessages(WebRptObject jsServer, List rcvActionItems) {
        if (rcvActionItems == null || rcvActionItems.isEmpty()) {
            return;
        }
        List messageList = new ArrayList();
        for (Object o : rcvActionItems) {
            JetRptMsgToActionItem rcvAction = (JetRptMsgToActionItem) o;
            WebRptObject webRptAction = new WebRptObject();
            putMessageInfo(webRptAction, rcvAction);
            String instName = rcvAction.getInstNameDirectly();
            webRptAction.setInstanceName(instName);
            webRptAction.setObjectType(className(rcvAction));

            RptAction action = rcvAction.getRefAction();
            String refActions = "";
            // Each item needs a non-null referenced action, or this call fails.
            RptAtomicAction[] aarr = action.expandAndGetAllAtomicAction();
            for (int k = 0, kCnt = aarr.length; k < kCnt; k++) {
                RptAtomicAction rptAtomicAction = aarr[k];
                String actionInstName = actionInstName(rptAtomicAction);
                refActions += actionInstName;
                refActions += ",";
            }
            if (refActions.endsWith(",")) {
                refActions = refActions.substring(0, refActions.length() - 1);
            }

            webRptAction.put("actions", refActions);
            messageList.add(webRptAction);
        }
        jsServer.setMessages(messageList);
    }

    /**
     * Stores the prefix plus the event name, mapped to the comma-joined instance names of the
     * expanded atomic actions. Every item must be a RptEventToActionItem with a non-null
     * referenced action.
     */
    private static void appendEventActions(WebRptObject jsServer, List actionItems, String axics) {
        for (Object actionItem : actionItems) {
            int eventType = ((RptEventToActionItem) actionItem).getEventType();
            String eventName = getEventNameByType(eventType);
            String refActionNames = "";

            RptAction action = ((RptEventToActionItem) actionItem).getRefAction();
            RptAtomicAction[] aarr = action.expandAndGetAllAtomicAction();
            for (int k = 0, kCnt = aarr.length; k < kCnt; k++) {
                RptAtomicAction rptAtomicAction = aarr[k];
                String actionInstName = actionInstName(rptAtomicAction);
                refActionNames += actionInstName;
                refActionNames += ",";
            }
            if (refActionNames.endsWith(",")) {
                refActionNames = refActionNames.substring(0, refActionNames.length() - 1);
            }
            jsServer.put(axics + eventName, refActionNames);
        }
    }

    /**
     * The two classes spell their getter differently (getMessageID and getMessageId) but write the
     * same msgId and msgName keys. Any other object is left untouched.
     */
    private static void putMessageInfo(WebRptObject webRptAction, Object obj) {
        if (obj instanceof JetRptCusSendMessageAction) {
            JetRptCusSendMessageAction sendMessage = (JetRptCusSendMessageAction) obj;
            webRptAction.put("msgId", String.valueOf(sendMessage.getMessageID()));
            webRptAction.put("msgName", sendMessage.getMessageName());
        } else if (obj instanceof JetRptMsgToActionItem) {
            JetRptMsgToActionItem sendMessage = (JetRptMsgToActionItem) obj;
            webRptAction.put("msgId", String.valueOf(sendMessage.getMessageId()));
            webRptAction.put("msgName", sendMessage.getMessageName());
        }
    }


    /**
     * apply action
     *
     * @param data    data set
     * @param context report context
     */
    public static void applyAction(KVMapDef data, JetRptReport context) {
        // The action name is the text after the last underscore, so "chart1_SortAction" and
        // "SortAction" both reach applySortExpression, and the match ignores case. Keys whose
        // suffix matches no known name are still parsed but have no effect.
        for (Object e : data.keySet()) {
            String key = (String) e;
            String methodName = key.substring(key.lastIndexOf("_") + 1);
            Object actionParam = data.get(key);
            KVMapDef actionParamData = null;

            // The value may be a JSONObject, a KVMapDef or a JSON string. A string that fails to
            // parse raises WRException with JSON_PARSE, and any other type raises a
            // RuntimeException naming the class.
            if (actionParam instanceof JSONObject) {
                actionParamData = KVMapDef.parse((JSONObject) actionParam);
            } else if (actionParam instanceof KVMapDef) {
                actionParamData = (KVMapDef) actionParam;
            } else if (actionParam instanceof String) {
                try {
                    actionParamData = KVMapDef.parse((String) actionParam);
                } catch (JSONException e1) {
                    throw new WRException(ErrorCodes.JSON_PARSE, e1);
                }
            } else {
                throw new RuntimeException("Unknown parameter object type " + actionParam.getClass().getName());
            }

            // jrd_comp is the target instance name given to every handler. applyProperties uses
            // the name stored in the property definition instead.
            String instName = (String) actionParamData.get("jrd_comp");
            if (methodName.equalsIgnoreCase(ACTION_NAME_APPLY_STYLE)) {
                applyStyle(actionParamData.get("jrd_objdef"), instName, context);
            } else if (methodName.equalsIgnoreCase(ACTION_NAME_BROWSER_FILTER)) {
                applyFilterExpression(actionParamData.get("jrd_exp"), instName, context);
            } else if (methodName.equalsIgnoreCase(ACTION_NAME_BROWSER_SORT)) {
                applySortExpression(actionParamData.get("jrd_exp"), instName, context);
            } else if (methodName.equalsIgnoreCase(ACTION_NAME_ON_SCREEN_FILTER)) {
                // on-screen filter selections are not applied here
            } else if (methodName.equalsIgnoreCase(ACTION_NAME_CHANGE_PROPERTIES)) {
                applyProperties(actionParamData.get("jrd_objdef"), instName, context);
            } else if (methodName.equalsIgnoreCase(ACTION_NAME_CHANGE_CHART_TYPE)) {
                applyChartType(actionParamData.get("jrd_objdef"), instName, context);
            }
        }
    }

    /**
     * Accepts a JSONObject, a JSON string or a StyleDef. A named style gets "<CSS>" appended, so
     * "Header" becomes "Header<CSS>". A null name or "None" in any case becomes "None". The style
     * is applied to the single object found by instName, and CSS failures become WRException with
     * JENG_STYLE.
     */
    private static void applyStyle(Object json, String instName, JetRptReport context) {
        StyleDef styleDef;
        try {
            if (json instanceof JSONObject) {
                styleDef = StyleDef.parse((JSONObject) json);
            } else if (json instanceof String) {
                styleDef = StyleDef.parse((String) json);
            } else {
                styleDef = (StyleDef) json;
            }
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
        String style = styleDef.getStyleName();
        if (style != null && !("None".equalsIgnoreCase(style))) {
            style += "<CSS>";
        } else {
            style = "None";
        }

        Vector refObjects = new Vector();
        JetRptObject rptObject = (JetRptObject) context.nameToObject(instName);
        refObjects.add(rptObject);

        try {
            new ApplyCSSStyleActionBuilder(context, refObjects, style, false).build().doAction();
        } catch (JCSSException e) {
            throw new WRException(ErrorCodes.JENG_STYLE, e);
        }
    }

    /**
     * Accepts a JSONObject, a JSON string or a PropertiesDef. Each property is then written as a
     * string to the object named by props.getName(). Type 4 values are converted first, and type 7
     * properties are skipped.
     */
    private static void applyProperties(Object json, String instName, JetRptReport context) {
        PropertiesDef props = null;
        try {
            if (json instanceof JSONObject) {
                props = PropertiesDef.parse((JSONObject) json);
            } else if (json instanceof String) {
                props = PropertiesDef.parse((String) json);
            } else {
                props = (PropertiesDef) json;
            }
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }

        JetRptObject rptObject = (JetRptObject) context.nameToObject(props.getName());
        for (Iterator itr = props.getAllPropertyNames(); itr.hasNext(); ) {
            String propName = (String) itr.next();
            PropertyImpl propImpl = ((PropertyImpl) props.get(propName));
            int type = propImpl.getType();
            Object value = propImpl.getValue();

            // unit-typed property
            if (type == 4) {
                // A name that contains "FontSize" anywhere is read as whole points. For example,
                // "12" goes through TemplateKit.Point2Unit(12), and a blank value becomes 0. Text
                // that is not an integer throws NumberFormatException.
                if (propName.indexOf("FontSize") != -1) {
                    String sv = propImpl.getStringValue();
                    int pv = 0;
                    if (sv != null && sv.trim().length() > 0) {
                        pv = Integer.parseInt(sv);
                    }
                    propImpl.setValue(TemplateKit.Point2Unit(pv));
                } else {
                    // Any other unit-typed value must be a Double number of inches for this cast
                    // and conversion.
                    propImpl.setValue(Unit.convertInchToUnit((Double) value));
                }
            }
            if (type == 7) {
                continue;
            }

            // The string form is taken after any conversion above, and the property must exist on
            // the target object.
            rptObject.nameToProperty(propName).set(propImpl.getStringValue());
        }
    }

    /**
     * Reads a JSONArray or a JSON string. A null value, or any other type, gives an empty
     * selection array. Elements are read with optString. Nothing happens if no filter control has
     * that name.
     */
    private static void applyFilterSelects(Object json, String filterControlName, JetRptReport context) {
        JSONArray array = null;
        try {
            if (json != null) {
                if (json instanceof JSONArray) {
                    array = (JSONArray) json;
                } else if (json instanceof String) {
                    array = new JSONArray((String) json);
                }
            }
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
        int length = array == null ? 0 : array.length();
        String s[] = new String[length];
        for (int i = 0; i < length; i++) {
            //TODO: include array type not only string-type
            s[i] = array.optString(i);
        }
        JetRptFilterControl filterCtl = (JetRptFilterControl) context.nameToObject(filterControlName);
        if (filterCtl != null) {
            filterCtl.setCurrentSelects(s);
        }
    }

    /**
     * Parses the expression and converts it with ExpressionKit.transExpression. A null json passes
     * a null expression to setBrowserIExpression. Nothing is set if no data container has the
     * given name.
     */
    private static void applyFilterExpression(Object json, String dataProviderName, JetRptReport context) {
        IExpression expression = null;
        if (json != null) {
            Expression exp = null;
            try {
                exp = Expression.parse(json);
            } catch (JSONException e) {
                throw new WRException(ErrorCodes.JSON_PARSE, e);
            }
            expression = ExpressionKit.transExpression(exp);
        }

        JetRptDataContainer dataProvider = (JetRptDataContainer) context.nameToObject(dataProviderName);
        if (dataProvider != null) {
            ObjectLogicFactory.getDataContainerLogic().setBrowserIExpression(dataProvider, expression, 4098);
        }
    }

    /**
     * Parses the sort expression and then chooses what to change by the class of the target. The
     * expected shape is an outer expression whose first child is the sort expression. That child's
     * OP holds "asc" or "dsc", and its own first child holds the field atom.
     */
    private static void applySortExpression(Object json, String instName, JetRptReport context) {
        Expression exp = null;
        try {
            exp = Expression.parse(json);
        } catch (JSONException e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
        JetRptObject obj = (JetRptObject) context.nameToObject(instName);
        if (obj instanceof JetRptGroupPanel) {
            // For a group panel, the field's instance name and order are appended to blSortBy and
            // sortOrder, and groupType is set to 1. An OP of "asc" gives "ASCENDING"; anything
            // else gives "DESCENDING".
            if (exp.getExpressions().size() > 0) {
                Expression sortExpression = (Expression) exp.getExpressions().get(0);
                Expression ex1 = (Expression) sortExpression.getExpressions().get(0);
                Atom atom = ex1.getAtom();
                String sortType = sortExpression.getOP().equals(ASCENDING) ? "ASCENDING" : "DESCENDING";
                String expressionName = atom.getInstName();
                ((JetRptGroupPanel) obj).blSortBy.add(expressionName);
                ((JetRptGroupPanel) obj).sortOrder.add(sortType);
                ((JetRptGroupPanel) obj).groupType.set(1);
            }
        } else if (obj instanceof JetRptCTHdDBField) {
            Expression sortExpression = (Expression) exp.getExpressions().get(0);
            Expression ex1 = (Expression) sortExpression.getExpressions().get(0);
            Atom atom = ex1.getAtom();
            String expressionName = atom.getInstName();
            ((JetRptCTHdDBField) obj).blOrderBy.set(expressionName);
            // For a crosstab header field, 3 is kept when the OP is neither asc nor dsc. "ASC" in
            // any case gives 0 and "DSC" gives 1.
            int sortOrder = 3;
            if (sortExpression.getOP().equalsIgnoreCase(ActionContainerKit.ASCENDING)) {
                sortOrder = 0;
            } else if (sortExpression.getOP().equalsIgnoreCase(ActionContainerKit.DESCENDING)) {
                sortOrder = 1;
            }
            ((JetRptCTHdDBField) obj).sortOrder.set(sortOrder);
        } else {
            // Any other target is cast to JetRptDataContainer, and ExpressionKit.Expression2Sort
            // converts the whole expression.
            JetRptDataContainer dataProvider = (JetRptDataContainer) obj;
            JetRptSortContainer sortContainer = null;
            if (exp != null) {
                sortContainer = ExpressionKit.Expression2Sort(exp);
            }
            ObjectLogicFactory.getDataContainerLogic().setSortContainer(dataProvider, sortContainer);
        }
    }

    /**
     * Accepts a JSONObject, a JSON string or a ChartTypeDef, and any failure while reading it
     * becomes JSON_PARSE. For a combo chart, the dataset at def.getIndex() in the sequence is
     * changed; for example, index 1 changes the second dataset. Otherwise the first dataset is
     * changed. An index outside the list throws IndexOutOfBoundsException.
     */
    private static void applyChartType(Object json, String instName, JetRptReport context) {
        ChartTypeDef def = null;
        try {
            if (json instanceof JSONObject) {
                def = ChartTypeDef.parse((JSONObject) json);
            } else if (json instanceof String) {
                def = ChartTypeDef.parse((String) json);
            } else {
                def = (ChartTypeDef) json;
            }
        } catch (Exception e) {
            throw new WRException(ErrorCodes.JSON_PARSE, e);
        }
        JetRptChartPlatform platform = (JetRptChartPlatform) context.nameToObject(instName);
        ChartDefinition cdef = platform.getChartDefinition();
        List datasets = cdef.getChartDatasetSequence();
        String id = null;

        if (def.isCombo()) {
            id = (String) datasets.get(def.getIndex());
        } else {
            id = (String) datasets.get(0);
        }
        cdef.changeType(id, def.getType(), def.isRelyAxisY2());
    }

    /**
     * Finds the display name of a sort or filter field. From the parameter's parent action it
     * follows each referencing sub-action item to its action. From there it looks for event or
     * message items whose parent is a data container, then asks that container's business scope
     * for the qualified display name. Fields starting with "@" give null. If several containers
     * are found, the last one seen is used, and null is returned when none is found.
     */
    private static String resolveQualifyName(JetRptCustomActionParam param) {
        String qualifyField = null;
        if (param instanceof JetRptCusDoSortActionParam) {
            qualifyField = getExpStringValue(((JetRptCusDoSortActionParam) param).getParamName());
        } else if (param instanceof JetRptCusDoFilterActionParam) {
            qualifyField = getExpStringValue(((JetRptCusDoFilterActionParam) param).getParamName());
        }
        if (qualifyField == null || qualifyField.startsWith("@")) {
            return null;
        }
        JetRptCustomAtomicAction action = (JetRptCustomAtomicAction) param.getParent();
        Vector refs = action.getRefObjects();
        if (refs != null) {
            JetRptDataContainer dataContainer = null;
            for (Object refObj : refs) {
                JetRptSubActionItem item = (JetRptSubActionItem) refObj;
                JetRptAction actRefItem = (JetRptAction) item.getParent();
                Vector actRefs = actRefItem.getRefObjects();
                if (actRefs != null) {
                    for (Object actRef : actRefs) {
                        JetObject actRefObj = (JetObject) actRef;
                        if (actRefObj instanceof JetRptEventToActionItem) {
                            if (actRefObj.getParent() instanceof JetRptDataContainer) {
                                dataContainer = (JetRptDataContainer) actRefObj.getParent();
                            }
                        } else if (actRefObj instanceof JetRptMsgToActionItem) {
                            dataContainer = (JetRptDataContainer) actRefObj.getParent();
                        }
                    }
                }
            }
            if (dataContainer != null) {
                return DataKit.buildBusinessScope(dataContainer).getBLNodeByBLQualifyName(qualifyField).getQualifyDisplayName();
            }
        }
        return null;
    }
}
