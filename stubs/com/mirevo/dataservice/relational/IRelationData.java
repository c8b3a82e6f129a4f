// Stand-in for the data service's relation data: meta data and rows (tuples), numbered from 0.
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

public interface IRelationData {
	JRelationMetaData getMetaData() throws DSException;

	int size() throws DSException;

	ITuple getTuple(int row) throws DSException;
}
