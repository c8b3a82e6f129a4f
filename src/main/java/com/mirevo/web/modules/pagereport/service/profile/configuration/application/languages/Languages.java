/*
 * Looks up the message-resources factory for a given language string.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.application.languages;

import jet.server.util.nls.PropertyMessageResourcesFactory;

public interface Languages {
	PropertyMessageResourcesFactory getMsgFactory(String language);
}
