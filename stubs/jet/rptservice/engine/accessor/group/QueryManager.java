// Stand-in for the report engine's query manager of a data access: the data service and its query factory.
package jet.rptservice.engine.accessor.group;

import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;

public class QueryManager {

	private final JDataService dataService;
	private final JQueryFactory queryFactory;

	public QueryManager(JDataService dataService, JQueryFactory queryFactory) {
		this.dataService = dataService;
		this.queryFactory = queryFactory;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public JQueryFactory getQueryFactory() {
		return queryFactory;
	}
}
