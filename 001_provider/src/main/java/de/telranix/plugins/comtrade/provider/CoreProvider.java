/*
 * Provides the comtrade-core NBM, looked up as de.com/comtrade-core.nbm.
 */
package de.telranix.plugins.comtrade.provider;

public class CoreProvider extends AbstractPluginProvider {
	
	private static final String UNIQUE_NAME = "comtrade-core";
	
	@Override
	protected String getUniqueProviderName() {
		return UNIQUE_NAME;
	}
}
