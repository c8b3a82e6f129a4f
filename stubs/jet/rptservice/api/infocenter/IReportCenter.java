// Stand-in for the report engine's information center of a report (the views of one report of a report set).
package jet.rptservice.api.infocenter;

public interface IReportCenter {
}
