/*
 * Extends Scope, Name and ResultObject with getters for the data resource in use and the filter
 * expression.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface FilterableInfo
    extends Scope, Name, ResultObject {
  JNode getUsedDataResource();

  Expression getFilterExpression();
}
