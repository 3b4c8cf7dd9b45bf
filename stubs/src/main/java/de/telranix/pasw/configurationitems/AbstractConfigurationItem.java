// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the items whose elements tell the item's listeners of each change.
 */
public abstract class AbstractConfigurationItem implements IConfigurationItem {

    private final PropertyChangeSupport m_Support = new PropertyChangeSupport(this);

    protected void putElementAndAddPCListener(Element<?> element) {
        element.addPropertyChangeListener(m_Support::firePropertyChange);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_Support.addPropertyChangeListener(listener);
    }

    protected abstract void buildSummary();
}
