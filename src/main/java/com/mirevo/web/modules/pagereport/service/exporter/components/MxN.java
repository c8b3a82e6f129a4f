/*
 * Plain holder of two package-visible int fields, m and n, with no methods.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

public final class MxN
{
  int m, n;
}
