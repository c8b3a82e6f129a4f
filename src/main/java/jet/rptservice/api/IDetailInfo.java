/*
 * Declares one operation: building a GoDetailInfo for a given detail area id.
 */
package jet.rptservice.api;

import jet.dataservice.api.GoDetailInfo;

public interface IDetailInfo {

    public GoDetailInfo generateGoDetailInfo(int iDetailAreaId);
}
