package de.telranix.plugins.mscons.richclient.node;

/**
 * 
 * Entry of a combo box: a shown text and the value it stands for.
 *
 */
public class ComboBoxItem<T>
{

   private final String m_Text;

   private final T m_Value;

   public ComboBoxItem(String text, T value)
   {
      m_Text = text;
      m_Value = value;
   }

   public T getValue()
   {
      return m_Value;
   }

   /**
    * The text shown for this entry.
    */
   @Override
   public String toString()
   {
      return m_Text;
   }
}
