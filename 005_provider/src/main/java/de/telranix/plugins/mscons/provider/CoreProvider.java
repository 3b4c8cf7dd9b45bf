package de.telranix.plugins.mscons.provider;

public class CoreProvider extends AbstractPluginProvider {
    /**
     * Also names the installed file de.telranix/mscons-core.nbm, so both must match.
     */
    private static final String UNIQUE_NAME = "mscons-core";

    @Override
    protected String getUniqueProviderName() {
        return UNIQUE_NAME;
    }
}
