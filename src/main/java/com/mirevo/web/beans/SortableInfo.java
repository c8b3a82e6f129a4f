/*
 * Adds a used data resource and sort expression to Scope, Name and ResultObject.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface SortableInfo
    extends Scope, Name, ResultObject {
  JNode getUsedDataResource();

  Expression getSortExpression();
}
