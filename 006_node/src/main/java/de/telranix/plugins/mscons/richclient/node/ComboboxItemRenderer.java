package de.telranix.plugins.mscons.richclient.node;

import javax.swing.DefaultListCellRenderer;

/**
 * 
 * Renderer of combo boxes holding {@link ComboBoxItem} entries: each is shown by its text, which
 * its toString() gives.
 *
 */
public class ComboboxItemRenderer extends DefaultListCellRenderer
{
}
