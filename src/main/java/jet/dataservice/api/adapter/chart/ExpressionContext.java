/*
 * Links chart evaluation to an underlying IExpressionContext: refreshRecord takes a record of
 * WDbValues, and the context also exposes relation metadata, an ITuple and an AttributeContainer;
 * getMetaData may throw DSException.
 */
package jet.dataservice.api.adapter.chart;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;

public interface ExpressionContext
{
	public IExpressionContext getRefIExpressionContext();
	
	public void refreshRecord(WDbValue[] record);
	
	public JRelationMetaData getMetaData() throws DSException;

	public ITuple getITuple();

	public AttributeContainer getAttrContainer();
}
