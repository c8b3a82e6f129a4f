/*
 * Records a detail target in one of two forms, a crosstab index or a group index table with a
 * flag. generateGoDetailInfo turns it into a CrosstabDetailInfo or a GroupDetailInfo for the given
 * report id.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;

import jet.dataengine.api.DSException;
import jet.dataservice.api.CrosstabDetailInfo;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.GroupDetailInfo;
import jet.rptservice.api.IDetailInfo;

public class GoToDetailInfo implements IDetailInfo {

	/**
	 * Tags for type: the single-int constructor sets CROSSTAB, the array constructor GROUP, which
	 * is CROSSTAB + 1.
	 */
	public static int CROSSTAB = 0;
	public static int GROUP = CROSSTAB + 1;
	private int type;
	private int[][] groupIndexes;
	private boolean flag;
	private int crosstabIndex;

	public GoToDetailInfo(int crosstabIndex) {
		type = CROSSTAB;
		this.crosstabIndex = crosstabIndex;
	}

	public GoToDetailInfo(int[][] groupIndexes, boolean flag) {
		type = GROUP;
		this.groupIndexes = groupIndexes;
		this.flag = flag;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.IDetailInfo#generateGoDetailInfo(int)
	 */
	@Override
	public GoDetailInfo generateGoDetailInfo(int reportId) {
		GoDetailInfo info = null;
		if (type == CROSSTAB) {
			info = new CrosstabDetailInfo(reportId, crosstabIndex);
		}
		else {
			try {
				info = new GroupDetailInfo(reportId, groupIndexes, flag);
			}
			catch (DSException e) {
				Logger.logE(new WRException(ErrorCodes.DATA_DSEXCEPTION,
				                            e));
			}
		}

		return info;
	}
}
