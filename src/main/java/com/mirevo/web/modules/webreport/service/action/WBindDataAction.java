package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/**
 * This class binds a new data set to the current report set.
 * 
 * 
 */

public class WBindDataAction extends WRPTSAbstractAction {

    /**
     * This function is to bind the data to current Report
     * 
     * @param a_params
     *            <code>ActionParameter</code> Parameter sets
     * @return the action result
     */
    public ActionResultImpl doAction(ActionParameter a_params) {
        JetRptReportSet repset = structuredEngine.getWebReport().getJetRptSet();
        // Picks the first free name in dataset1, dataset2, and so on; e.g. if dataset1 and
        // dataset2 exist, the new set is dataset3.
        String l_name = "dataset1";
        int index = 1;
        while (repset.getDataSet(l_name) != null) {
            l_name = "dataset" + (++index);
        }

        String catalog = (String) a_params.getParameter("jrd_catalog");
        String datasourceName = (String) a_params.getParameter("jrd_datasource_name");
        String queryName = (String) a_params.getParameter("jrd_query_name");
        String bvName = (String) a_params.getParameter("jrd_bv_name");
        // if datasetType is not set, use type 1 as default.
        int datasetType = a_params.getParameter("jrd_dataset_type") == null ? 1
                : Integer.parseInt((String) a_params.getParameter("jrd_dataset_type"));

        // jrd_dataset_type defaults to 1 when absent and must otherwise parse as an int. The
        // builder gets catalog, data source, query and bv names, then "2".
        JetRptDataSet dataset = (JetRptDataSet) new CreateDataSetActionBuilder(datasetType, new String[] { catalog,
                datasourceName, queryName, bvName, String.valueOf(2) }).build()
                .doAction().get(0);
        // When no data set is created nothing is added, and the action still reports success.
        if (dataset != null) {
            dataset.setInstName(l_name);
            new AddDataSetActionBuilder(repset, dataset).build().doAction();
        }

        return new ActionResultImpl();
    }

}
