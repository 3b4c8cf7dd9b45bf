// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.requestor;

import de.telranix.pasw.value.core.api.IValue;

import java.util.Comparator;

public interface IValueComparatorRequestor {

    void setIValueComparator(Comparator<IValue> comparator);
}
