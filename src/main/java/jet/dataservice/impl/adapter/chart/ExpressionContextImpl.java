/*
 * Builds from a list of chart column descriptions what the condition filter needs: relation
 * metadata with one attribute per column in list order, a name-to-index lookup, one reusable tuple
 * and an attribute container. CalculatingManagerImpl refreshes the tuple with each row's values
 * and then evaluates conditions against it, so the tuple holds the values of the latest
 * refreshRecord call.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ExpressionContext;
import jet.dataservice.impl.adapter.WRecordImpl;

public class ExpressionContextImpl implements ExpressionContext{
    private IExpressionContext refExpressionContext = null;
    private ITuple iTuple;
    private JRelationMetaData metaData;
    private  AttributeContainer attrContainer;
    public ExpressionContextImpl(List colDescs){
    	int length = colDescs==null?0:colDescs.size();
    	JAttribute[] attributes = new JAttribute[length];
    	for(int i=0; i<length; i++) {
    		ChartColumnDesc desc = (ChartColumnDesc)colDescs.get(i);
    		// Uses the description's cached attribute, so a percentage column is typed as DOUBLE
    		// here.
    		AttributeImpl cAttr = desc.getAttribute();
    		// convert the SQL type to the engine's own type code
    		int type = Types.sqlTypeToType(cAttr.getDataType());
    		attributes[i] = new Attribute(cAttr.getName(), type, cAttr.getPrecision(), 
    				cAttr.getScale(), cAttr.getLength(), cAttr.getNullable(), cAttr.isCurrency());
    	}
    	metaData = new RelationMetaData(attributes);
    	refExpressionContext = new IExpressionContextImpl(colDescs);
    	// The tuple starts on a new WRecordImpl that refreshRecord later fills through the tuple.
    	iTuple = new ITupleImpl(metaData, new WRecordImpl());
    	attrContainer = new AttributeContainer();
    	
    }
	public IExpressionContext getRefIExpressionContext() {
		return refExpressionContext;
	}

	/**
	 * The cast holds because the constructor is the only place the field is assigned.
	 */
	public void refreshRecord(WDbValue[] values) {
		((ITupleImpl)iTuple).refreshRecord(values);
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public ITuple getITuple() {
		return iTuple;
	}

	public AttributeContainer getAttrContainer() {
		return attrContainer;
	}

}
