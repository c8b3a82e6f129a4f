/*
 * Holds an operation code and a parameter table fixed at construction and returns them through the
 * IActionParameter getters; getParams hands back the stored table itself, not a copy.
 */
package com.mirevo.web.modules.component.service.util;

import java.util.Hashtable;

import jet.rptservice.api.IActionParameter;

public class IActionParameterImpl implements IActionParameter {

	private int op = 0;
	private Hashtable params = null;

	public IActionParameterImpl(int op, Hashtable params) {
		this.op = op;
		this.params = params;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.IActionParameter#getOp()
	 */
	public int getOp() {
		return op;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.IActionParameter#getParams()
	 */
	@Override
	public Hashtable getParams() {
		return params;
	}

}
