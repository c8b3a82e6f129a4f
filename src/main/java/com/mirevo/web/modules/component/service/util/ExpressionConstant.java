/*
 * Holds the resource-type codes, dependent element numbers and dependency-map keys used when
 * building data-engine expressions. getEngineFormatOP maps an operator word through operatorCodes
 * to an integer type, then asks OperatorTypes for that type's string form. String2IExpression
 * parses an engine-format expression string against the universe, data source and query found in a
 * map keyed by the DEPEND_ constants.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class ExpressionConstant {
    /**
     * Cached int forms of the ResourceTypes values, visible only within the package.
     */
    final static int CONSTANT_TYPE = ResourceTypes.CONSTANT.intType();
    final static int SPECIAL_TYPE = ResourceTypes.SPECIAL.intType();
    final static int REFERENCE_TYPE = ResourceTypes.REFERENCE.intType();
    final static int PARAMETER_TYPE = ResourceTypes.PARAMETER.intType();
    final static int FORMULA_TYPE = ResourceTypes.FORMULA.intType();
    //DependentJetRptElement
    public final static int TABLE = 1;
    public final static int GROUP = 2;
    public final static int CROSSTAB = 3;
    public final static int CHART = 4;
    //DependentJetUFormula
    public final static String DEPEND_UNIVERSE = "JetUUniverse";
    public final static String DEPEND_DATASOURCE = "DataSource";
    public final static String DEPEND_QUERY = "QueryName";
    //transfer operator between UI and Engine
    final static HashMap operatorCodes = new HashMap();

    static {
        //join
        operatorCodes.put("AND", new Integer(-2125463550));
        operatorCodes.put("OR", new Integer(-2125463548));
        operatorCodes.put("NOT", new Integer(290455553));
        //relationship
        operatorCodes.put("EQUALS", new Integer(556793872));
        operatorCodes.put("NOT EQUALS", new Integer(556793888));
        operatorCodes.put("MORE THAN", new Integer(556793920));
        operatorCodes.put("MORE THAN EQUALS", new Integer(556793984));
        operatorCodes.put("LESS THAN", new Integer(556794112));
        operatorCodes.put("LESS THAN EQUALS", new Integer(556794368));
        operatorCodes.put("LIKE", new Integer(556793860));
        operatorCodes.put("NOT LIKE", new Integer(556793864));
        operatorCodes.put("IN", new Integer(556793857));
        operatorCodes.put("NOT IN", new Integer(556793858));
        operatorCodes.put("BETWEEN", new Integer(1093664769));
        operatorCodes.put("NOT BETWEEN", new Integer(1093664770));
        operatorCodes.put("ISNULL", new Integer(288358401));
        operatorCodes.put("NOT ISNULL", new Integer(288358402));
    }

    /**
     * get the operator type which accord to the Data Engine APi's format
     *
     * @param operate - operator string at @Expression
     */
    public final static String getEngineFormatOP(String operate) {
        // A word missing from the table makes get return null, and unboxing it throws
        // NullPointerException before the try block is reached.
        int operatorType = ((Integer) operatorCodes.get(operate)).intValue();

        // If the engine has no string for the code, the error is logged and the original operator
        // word is returned unchanged.
        try {
            operate = OperatorTypes.getOpTypeValue(operatorType);
        } catch (ConditionException e) {
            Logger.logE(new WRException(ErrorCodes.JENG_EXPRESSION,
                    "Cannot find the releated operator " +
                    "OperatorTypes.getOpTypeValue(" +
                    operate + ")"));
        }

        return operate;
    }


    /**
     * parse an expression string in Data Engine format into an IExpression
     */

    public final static IExpression String2IExpression(String statement, Map dependMap) {
        // Logs both the statement and the map at debug level before parsing, so a failed parse can
        // be traced from its inputs.
        Logger.logD("Expression in DataEngine format is " + statement);
        Logger.logD("dependents resource are " + dependMap);

        IExpression iExpression = ExpressionToolKit.parseStringToIExpression(statement,
                                                                             (JetUUniverse) dependMap.get(
                                                                                     DEPEND_UNIVERSE),
                                                                             (String) dependMap.get(DEPEND_DATASOURCE),
                                                                             (String) dependMap.get(DEPEND_QUERY),
                                                                             new JetUFormula[0]);

        return iExpression;
    }
}
