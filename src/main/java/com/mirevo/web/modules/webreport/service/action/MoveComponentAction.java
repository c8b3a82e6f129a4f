/*
 * Builds a move request for one component from the request parameters and passes it to the
 * inherited doAction0 with operation code 56. The offsets and optional targets are copied as
 * strings.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Move component to a specific location.
 */
public class MoveComponentAction extends WRPTSAbstractAction {

    /**
     * Execute
     * @param aParam ActionParameter
     * @return the result of this action
     */
    @Override
    public ActionResultImpl doAction(ActionParameter aParam) {
        Hashtable ht = new Hashtable();
        Properties para = aParam.getAllParameters();
        String compName = (String) para.get("jrd_comp");
        ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String hs = (String) para.get("jrd_offset_x");
        String vs = (String) para.get("jrd_offset_y");

        // The single component name is wrapped in a one-element array under comp_name.
        ht.put("comp_name", new String[] {compName});
        ht.put("horizontal_size", hs);
        ht.put("vertical_size", vs);
        String increaseContainer = para.getProperty("jrd_increase_container", "false");
        // new Boolean(String) is true only for "true" in any letter case, so a missing or
        // different value gives false.
        ht.put("is_increase_container", new Boolean(increaseContainer));
        
        // Target container, child component and offset are added only when present, because
        // Hashtable throws on null values.
        String toContainer = para.getProperty("jrd_to_container");
        if (toContainer!=null) {
        	ht.put("to_container_name", toContainer);
        }
        
        String childComp = para.getProperty("jrd_child_comp");
        if (childComp!=null) {
        	ht.put("child_component", childComp);
        }
        
        String offset = para.getProperty("jrd_offset");
        if (offset!=null) {
        	ht.put("offset", offset);
        }
        
        // The line type defaults to the string "0" when the parameter is absent.
        String lineType = para.getProperty("jrd_line_type", Integer.toString(0));        
        ht.put("insert_as_new_line_type", lineType);
        
        ht.put("OP", new Integer(56));

        return super.doAction0(ht);
    }
}
