package de.telranix.plugins.mscons.provider;

public class RichClientProvider extends AbstractPluginProvider {

    /**
     * Also names the installed file de.telranix/mscons-richclient.nbm, so both must match.
     */
    private static final String UNIQUE_NAME = "mscons-richclient";
    
    @Override
    protected String getUniqueProviderName() {
        return UNIQUE_NAME;
    }
}
