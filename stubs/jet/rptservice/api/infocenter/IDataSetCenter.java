// Stand-in for the report engine's information center of a data set (its query and formulas at run time).
package jet.rptservice.api.infocenter;

public interface IDataSetCenter {
}
