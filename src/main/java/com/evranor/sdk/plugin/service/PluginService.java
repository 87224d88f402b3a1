/*
 * Declares a service that adds nothing to BaseService's own behaviour.
 */
package com.evranor.sdk.plugin.service;

import com.evranor.sdk.plugin.BaseService;

public class PluginService extends BaseService {


	public PluginService() {
		
	}

}
