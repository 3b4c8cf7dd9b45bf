// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api;

public interface IDataProvider {

    /**
     * Hands the requestor what each of its requestor interfaces asks for.
     */
    void provide(Object requestor);
}
