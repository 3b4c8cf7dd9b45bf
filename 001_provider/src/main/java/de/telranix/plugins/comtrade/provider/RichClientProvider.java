/*
 * Provides the comtrade-richclient NBM, which the locator looks up as
 * de.com/comtrade-richclient.nbm.
 */
package de.telranix.plugins.comtrade.provider;

public class RichClientProvider extends AbstractPluginProvider {

	private static final String UNIQUE_NAME = "comtrade-richclient";
	
	@Override
	protected String getUniqueProviderName() {
		return UNIQUE_NAME;
	}

}
