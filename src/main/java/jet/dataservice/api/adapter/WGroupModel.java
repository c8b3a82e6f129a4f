package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One level of a table's (or map's) group model: the meta data of its group and detail records,
 * where detail shows in its header and footer, and the next (lower) level.
 */
public interface WGroupModel extends Serializable
{
	public int getGroupLevel();

	/**
	 * Levels form a chain from this level down, through getNext.
	 */
	public WGroupModel getNext();

	public WMetaData getGroupMetaData();

	public List getGroupMetaDatas();

	public List getDetailMetaDatas();

	public boolean existedDetailInfoInHeader();

	public boolean existedDetailInfoInFooter();

	public int getGroupLowestLevelInHeader();

	public int getGroupLowestLevelInFooter();
}
