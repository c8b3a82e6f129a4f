package jet.rptservice.api;

import jet.reportset.JetRptReportSet;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ReportDirectInfo;

/**
 * 描述报表集的信息，采用直接解析。
 *
 */
public interface RptSetDirectInfo {

    /**
     * 获得此对象所描述的报表集；
     */
    public abstract JetRptReportSet getReportSet();

    /**
     * 获得此报表集所使用的数据集的信息，即所有数据集名称。
     */
    public abstract String[] getDataSetNames();

    /**
     * 获得此报表集之中的报表之名称；
     */
    public abstract String[] getReportNames();

    /**
     * 获得当前报表的名称；
     */
    public abstract String getCurrentReportName();

    /**
     * 获得此报表集之中某报表的状态信息；
     */
    public abstract int getStatus(String reportName);

    /**
     * 获得某报表的直接解析得到的信息；
     */
    public abstract ReportDirectInfo getReportDirectInfo(String reportName)
            throws JRTemplateParseException;

    /**
     * 更新某报表的信息；
     */
    public abstract void refreshReportDirectInfo(String reportName)
            throws JRTemplateParseException;

    /**
     * 更新本报表集的全部数据集信息；
     */
    public abstract void refreshDataSetInfo();

    /**
     * 获得某些报表所使用的数据集的名称，将其去重后返回；
     */
    public abstract String[] getUsedDataSetNames(String[] reportNames)
            throws JRTemplateParseException;

    /**
     * 获得本对象的复制体；
     */
    public abstract RptSetDirectInfo cloneIt();

    /**
     * 清缓存
     */
    public abstract void clearMem();

}
