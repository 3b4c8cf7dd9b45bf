// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.database.values;

import java.util.List;

public interface IValueList extends List<Value> {
}
