/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirevo.web.modules.dashboard.service.util;

public class Dashboard2Document {
}
