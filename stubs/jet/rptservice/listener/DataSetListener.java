// Stand-in for the report engine's listener of a data set's changes (a data set center holds one; none is called here).
package jet.rptservice.listener;

public class DataSetListener {
}
