/*
 * Builds a Swing panel that shows one MSCONS transfer type configuration item and writes each edit
 * straight back into it. The constructor creates the controls and fills the fixed choice lists.
 * setConfiguration then stores the item, attaches listeners and only after that loads the item's
 * values into the controls, so those listeners already fire while loading and write the values
 * back. Choosing a reason rebuilds the predicate list, and for most reasons its first entry
 * becomes the stored predicate. The sender MPID and its qualifier are also kept as user defaults
 * through Configuration, and a 13-digit MPID is shown with a name looked up in MPIDMap.
 */
package de.telranix.plugins.mscons.richclient.node;

import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;
import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.exports.enums.MeterNumberSource;
import de.telranix.plugins.mscons.core.exports.enums.Predicate;
import de.telranix.plugins.mscons.core.exports.enums.Reason;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * 
 * Panel for editing the MSCONS transfer type configuration.
 *
 */
public class MsconsTransferTypeDialog extends javax.swing.JPanel
{

   /*
    * Domain model.
    */
   private IMsconsTransferTypeConfigurationItem m_Conf;

   /**
    * Only builds controls and fixed lists. No listener is attached here, so edits made before
    * setConfiguration is called are not written to any configuration item.
    */
   public MsconsTransferTypeDialog()
   {
      // Must run first because it creates every control that the following lines give models to.
      // Touching any of those fields earlier would hit null.
      initComponents();
      // Places the panel at its parent's top-left corner. A layout manager in the parent may still
      // move it.
      setLocation(0, 0);
      // Receives the same text that getName returns, and runs before setConfiguration reads or
      // writes the user defaults through Configuration.
      Configuration.init("MSCONS");
      // Replaces the builder's four placeholders with two localized texts. The listener attached
      // in setConfiguration passes the chosen text to MessageType.valueOf, which accepts only a
      // constant's exact name. The load step also selects the text String.valueOf gives for the
      // stored type. So these texts are expected to equal the constant names.
      m_CBMessageType.setModel(new DefaultComboBoxModel<String>(new String[]
      {NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.MessageType.original.text"), //$NON-NLS-1$

            NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.MessageType.copy.text")})); //$NON-NLS-1$
      // Two localized labels, device name first. The selection listener decides by searching the
      // lowercased label for "name", so the device-name text must contain that word and the
      // device-description text must not.
      m_CBMeterNumber.setModel(new DefaultComboBoxModel<String>(new String[]
      {NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.MeterNumber.devicename.text"), //$NON-NLS-1$

            NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.MeterNumber.devicedesc.text")})); //$NON-NLS-1$

      // Pairs each localized label with its Reason in a raw model, so the box holds ComboBoxItem
      // objects despite its String type argument. The order of the eight entries fixes the indices
      // that setConfiguration scans to restore a stored reason. ROM is listed here but has no case
      // in the predicate switch.
      m_CBReason.setModel(new DefaultComboBoxModel(new ComboBoxItem[]
      {new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.Reason.com.text"), Reason.COM), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.iom.text"), Reason.IOM), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.rom.text"), Reason.ROM), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.cos.text"), Reason.COS), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.cob.text"), Reason.COB), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.cmp.text"), Reason.CMP), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.pmr.text"), Reason.PMR), //$NON-NLS-1$

            new ComboBoxItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.Reason.cot.text"), Reason.COT)})); //$NON-NLS-1$
   }

   /**
    * Overrides Component.getName with a constant, so a name given through setName is never
    * reported. The constant matches the key passed to Configuration.init.
    */
   @Override
   public String getName()
   {
      return "MSCONS";
   }

   /**
    * Binds the panel to one item in a fixed order: listeners first, then the item's values into
    * the controls, and last the listener that saves the sender qualifier as a user default. The
    * item and the elements it returns are dereferenced without checks, so they must be non-null.
    * Each call adds its listeners again to the same controls.
    */
   protected void setConfiguration(IMsconsTransferTypeConfigurationItem iConfigurationItem)
   {

      // Stored before any listener is attached, because every listener reads m_Conf when it fires,
      // and the load steps further down make them fire.
      m_Conf = iConfigurationItem;

      // Replaces the six coded entries from initComponents with three bare names. Stored
      // qualifiers are selected by equal text, and this box is not editable, so a stored value
      // other than these three names finds no entry to select.
      m_CBSenderQualifier.setModel(new DefaultComboBoxModel<String>(new String[]
      {"GS1", "BDEW", "DVGW"})); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
      // Same three names for the receiver, which replace the builder's placeholders.
      m_CBReceiverQualifier.setModel(new DefaultComboBoxModel<String>(new String[]
      {"GS1", "BDEW", "DVGW"})); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$

      // Writes the chosen receiver qualifier text into the item on each action event. This
      // includes the events that setSelectedItem fires during loading.
      m_CBReceiverQualifier.addActionListener(e -> m_Conf.getElementReceiverQualifier()
            .setValue((String) m_CBReceiverQualifier.getSelectedItem()));
      // Same for the sender qualifier. The second sender listener, which also saves the choice as
      // the user's default, is attached only at the end of this method.
      m_CBSenderQualifier.addActionListener(e -> m_Conf.getElementSenderQualifier().setValue(
            (String) m_CBSenderQualifier.getSelectedItem()));

      // The three radio buttons share one ButtonGroup. A click fires DESELECTED on the previously
      // selected button and SELECTED on the new one. Only SELECTED writes, so each change causes
      // exactly one write.
      m_TBCounter.addItemListener(e -> {

         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            m_Conf.checkTransferTypeSingle().setValue(MSCONS.MsconsType.COUNTER_VALUE);
         }

      });

      // Copies the whole field text on every key release, so the item follows each keystroke. The
      // setText in the load step fires no key event and therefore writes nothing.
      m_TFApplNo.addKeyListener(new KeyAdapter()
      {

         @Override
         public void keyReleased(KeyEvent e)
         {
            m_Conf.getElementAppNo().setValue(m_TFApplNo.getText());
         }
      });

      // Second button, stored as LOAD_13018. The load step also selects this button for a stored
      // LOAD.
      m_TBLoad.addItemListener(e -> {

         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            m_Conf.checkTransferTypeSingle().setValue(MSCONS.MsconsType.LOAD_13018);

         }
      });
      // Third button, stored as LOAD_13025.
      m_TBLoad_Z48.addItemListener(e -> {

         if (e.getStateChange() == ItemEvent.SELECTED)
         {
            m_Conf.checkTransferTypeSingle().setValue(MSCONS.MsconsType.LOAD_13025);

         }
      });

      // Stores the check state as the text "true" or "false". A ChangeListener also fires on
      // rollover, arm and press, so the same value can be written several times per click.
      m_CBTest.addChangeListener(e -> m_Conf.getElementTest().setValue(
            String.valueOf(m_CBTest.isSelected())));

      // Runs for user choices and for the load step's setSelectedItem whenever the stored text is
      // found in the box. The selected display text goes to valueOf unchanged.
      m_CBMessageType.addActionListener(evt -> {
         m_Conf.getElementMessageType().setValue(
               MessageType.valueOf(((String) m_CBMessageType.getSelectedItem())));
      });

      // Chooses the source by substring, not by index. For example, "Device name" lowercases to
      // "device name", contains "name" and yields DEVICENAME. Any label without that word yields
      // DEVICEDESCRIPTION.
      m_CBMeterNumber.addActionListener(evt -> {
         if (((String) m_CBMeterNumber.getSelectedItem()).toLowerCase().contains("name"))
         {
            m_Conf.getElementMeterNumberSource().setValue(MeterNumberSource.DEVICENAME);
         }
         else
         {
            m_Conf.getElementMeterNumberSource().setValue(MeterNumberSource.DEVICEDESCRIPTION);
         }

      });

      // Runs on each reason change. It stores the reason, replaces the predicate listener and
      // refills the predicate list with the entries allowed for that reason.
      m_CBReason.addActionListener(evt -> {

         // Turns the item's Reason into its name and back, for example COM to "COM" to COM. The
         // result equals the value held by the item.
         m_Conf.getElementReason().setValue(
               Reason.valueOf(((ComboBoxItem) m_CBReason.getSelectedItem()).getValue().toString()));

         // Logged at FINE, so the message appears only when this logger is set to fine output. The
         // {0} placeholder takes the selected reason.
         Logger.getLogger(MsconsTransferTypeDialog.class.getName()).log(Level.FINE,
               "property change: {0}", Reason.valueOf(((ComboBoxItem) m_CBReason.getSelectedItem())
                     .getValue().toString())); //$NON-NLS-1$

         // Drops every action listener on m_CBPredicate before adding the new one. This
         // way each reason change leaves one predicate listener from here instead of stacking
         // another.
         for (ActionListener l : m_CBPredicate.getListeners(ActionListener.class))
         {
            m_CBPredicate.removeActionListener(l);
         }

         // Stores the chosen predicate whenever the predicate box reports a selection.
         m_CBPredicate.addActionListener(evt1 -> {

            // Emptying the model below leaves no selection while an action event can still arrive.
            // This check keeps Predicate.valueOf from being reached with a null item.
            if (m_CBPredicate.getSelectedItem() != null)
            {
               // Uses the same name round trip as the reason does.
               m_Conf.getElementPredicate().setValue(
                     Predicate.valueOf(((ComboBoxItem) m_CBPredicate.getSelectedItem()).getValue()
                           .toString()));
            }
         });

         // The cast holds because m_CBPredicate keeps the DefaultComboBoxModel that its
         // no-argument constructor created. No other model is set on it here.
         DefaultComboBoxModel predicatemodel = (DefaultComboBoxModel) m_CBPredicate.getModel();

         // Order matters here: the listener above is attached before the refill. Adding the first
         // entry to an emptied DefaultComboBoxModel selects that entry, which fires an action
         // event, and the new listener turns that event into the stored predicate.
         switch ((Reason) ((ComboBoxItem) m_CBReason.getSelectedItem()).getValue())
         {
            // These five reasons offer two predicates. SMV is added first, so SMV becomes selected
            // and stored immediately.
            case COM:
            case IOM:
            case COS:
            case COB:
            case CMP:

               predicatemodel.removeAllElements();
               predicatemodel.addElement(new ComboBoxItem<Predicate>(NbBundle.getMessage(
                     MsconsTransferTypeDialog.class,
                     "MsconsTransferTypeDialog.Predicate.smv.text"), Predicate.SMV)); //$NON-NLS-1$

               predicatemodel.addElement(new ComboBoxItem<Predicate>(NbBundle.getMessage(
                     MsconsTransferTypeDialog.class,
                     "MsconsTransferTypeDialog.Predicate.emv.text"), Predicate.EMV)); //$NON-NLS-1$

               m_CBPredicate.revalidate();
               break;

            // PMR and COT offer only MRV, which becomes selected and stored immediately. ROM
            // matches no case, so choosing ROM leaves the previous predicate entries and the
            // stored predicate as they were, or leaves the box empty if nothing was there.
            case PMR:
            case COT:

               predicatemodel.removeAllElements();
               predicatemodel.addElement(new ComboBoxItem<Predicate>(NbBundle.getMessage(
                     MsconsTransferTypeDialog.class,
                     "MsconsTransferTypeDialog.Predicate.mrv.text"), Predicate.MRV)); //$NON-NLS-1$
               m_CBPredicate.revalidate();
               m_CBPredicate.repaint();

               break;
         }

      });

      // Restores the meter number choice. The listener attached above already runs on these
      // selections and writes the matching source back into the item.
      MeterNumberSource numsrc = m_Conf.getElementMeterNumberSource().getValue();

      if (numsrc != null)
      {
         switch (numsrc)
         {
            // Both branches select by equal text, so the bundle must return the same strings that
            // the constructor put into the model.
            case DEVICEDESCRIPTION:

               Logger.getLogger(MsconsTransferTypeDialog.class.getName()).log(Level.INFO,
                     "Device Description"); //$NON-NLS-1$

               m_CBMeterNumber.getModel().setSelectedItem(
                     NbBundle.getMessage(MsconsTransferTypeDialog.class,
                           "MsconsTransferTypeDialog.MeterNumber.devicedesc.text")); //$NON-NLS-1$

               break;
            case DEVICENAME:
               Logger.getLogger(MsconsTransferTypeDialog.class.getName()).log(Level.INFO,
                     "Device Name"); //$NON-NLS-1$
               m_CBMeterNumber.setSelectedItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
                     "MsconsTransferTypeDialog.MeterNumber.devicename.text")); //$NON-NLS-1$
               break;
            default:
               m_CBMeterNumber.setSelectedItem(-1);

         }
      }
      else
      {
         // With no stored source, the device-name label is selected. Its listener then stores
         // DEVICENAME, provided that label contains "name", so a fresh item receives a source
         // here.
         m_CBMeterNumber.setSelectedItem(NbBundle.getMessage(MsconsTransferTypeDialog.class,
               "MsconsTransferTypeDialog.MeterNumber.devicename.text")); //$NON-NLS-1$
      }

      // Restores the transfer type by selecting its button. A button that was not selected before
      // fires SELECTED, so its listener writes the type back. A null element or a null value skips
      // this and leaves all three buttons unselected.
      if (m_Conf.checkTransferTypeSingle() != null
            && m_Conf.checkTransferTypeSingle().getValue() != null)
      {
         switch (m_Conf.checkTransferTypeSingle().getValue())
         {
            case COUNTER_VALUE:

               m_BGTransferType.setSelected(m_TBCounter.getModel(), true);

               break;

            case LOAD_13018:

               m_BGTransferType.setSelected(m_TBLoad.getModel(), true);
               break;

            case LOAD_13025:

               m_BGTransferType.setSelected(m_TBLoad_Z48.getModel(), true);
               break;

            // LOAD shares the first load button with LOAD_13018. When that button becomes selected
            // here, its listener stores LOAD_13018 in place of LOAD.
            case LOAD:

               m_BGTransferType.setSelected(m_TBLoad.getModel(), true);
               break;

         }
      }

      // A missing type gives the text "null", which the box does not hold, so it keeps its entry.
      m_CBMessageType.setSelectedItem(String.valueOf(m_Conf.getElementMessageType().getValue()));

      // Both values are read before the reason is restored. Selecting the reason fires the
      // listener that overwrites the stored predicate with the first entry of the rebuilt list.
      Reason reason = m_Conf.getElementReason().getValue();
      Predicate predicate = m_Conf.getElementPredicate().getValue();

      if (reason != null)
      {
         // Compares each entry's Reason name with the stored name. There is no break, so all
         // entries are checked, and the single match is selected once.
         for (int r = 0; r < m_CBReason.getItemCount(); r++)
         {

            if (((ComboBoxItem) ((DefaultComboBoxModel) m_CBReason.getModel()).getElementAt(r))
                  .getValue().toString().equals(reason.name()))
            {
               m_CBReason.setSelectedIndex(r);
            }
         }

         // The reason selection above rebuilt the predicate entries. Finds the one whose Predicate
         // is the stored one.
         for (int p = 0; p < m_CBPredicate.getItemCount(); p++)
         {
            // Compares by identity, which is enough for enum constants. A null predicate, or one
            // not offered for the restored reason (for example MRV with COM), matches nothing. The
            // first entry then stays selected and stored.
            if (((ComboBoxItem) ((DefaultComboBoxModel) m_CBPredicate.getModel()).getElementAt(p))
                  .getValue() == predicate)
            {
               // Fires the predicate listener, which writes the restored predicate back over the
               // first entry stored a moment ago.
               m_CBPredicate.setSelectedIndex(p);
            }
         }
      }

      // Loads the sender MPID. JTextField treats a null text as empty, so an item without an MPID
      // leaves the field empty for the default check below.
      m_TFMPIDSender.setText(m_Conf.getElementSenderMPID().getValue());
      m_CBSenderQualifier.setSelectedItem(m_Conf.getElementSenderQualifier().getValue());

      // User defaults kept outside the item. They fill the sender only when the item has no sender
      // MPID of its own.
      String mpid = Configuration.readConfig("user_mscons_mpid"); //$NON-NLS-1$
      String mpidq = Configuration.readConfig("user_mscons_mpid_qual"); //$NON-NLS-1$

      // Applies the defaults only to an empty sender field. For example, with no MPID in the item
      // and a stored default of "1234567890123", that number goes into the field and into the
      // item, and the stored qualifier is selected.
      if (mpid != null && m_TFMPIDSender.getText().isEmpty())
      {
         m_TFMPIDSender.setText(mpid);
         m_Conf.getElementSenderMPID().setValue(mpid);
         // Selecting the default qualifier fires the first sender qualifier listener, so the item
         // also receives that qualifier whenever it is one of the three names. The listener that
         // saves the user default is not attached yet.
         m_CBSenderQualifier.setSelectedItem(mpidq);
      }

      m_TFMPIDReceiver.setText(m_Conf.getElementReceiverMPID().getValue());
      // Boolean.valueOf yields false for anything but "true" in any letter case, including null.
      // setSelected then fires the change listener, which writes "true" or "false" back.
      m_CBTest.setSelected(Boolean.valueOf(m_Conf.getElementTest().getValue()));
      m_CBReceiverQualifier.setSelectedItem(m_Conf.getElementReceiverQualifier().getValue());
      m_TFApplNo.setText(m_Conf.getElementAppNo().getValue());

      // On leaving the sender field, offers to save its text as the user's default MPID when the
      // text differs from the stored default. The stored value is read again at each focus loss.
      m_TFMPIDSender.addFocusListener(new FocusAdapter()
      {

         @Override
         public void focusLost(FocusEvent e)
         {
            String mpid = Configuration.readConfig("user_mscons_mpid"); //$NON-NLS-1$

            // Equal text means there is nothing to ask. A null stored value never equals the text,
            // so with no default stored the question is asked even for an empty field.
            if (!m_TFMPIDSender.getText().equals(mpid))
            {
               int answer = 0;
               // Picks the wording: "new" when nothing or an empty string is stored, "changed"
               // otherwise. Both dialogs have no parent and share one title and the yes/no
               // buttons.
               if (mpid == null || mpid.isEmpty())
               {
                  answer = JOptionPane.showConfirmDialog(null, NbBundle.getMessage(
                        MsconsTransferTypeDialog.class, "MsconsTransferTypeDialog.MPID.new.text"), //$NON-NLS-1$
                        NbBundle.getMessage(MsconsTransferTypeDialog.class,
                              "MsconsTransferTypeDialog.questionSaveMPID.text"), //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION);
               }
               else
               {
                  answer = JOptionPane.showConfirmDialog(null, NbBundle.getMessage(
                        MsconsTransferTypeDialog.class, "MsconsTransferTypeDialog.MPID.changed.text"), //$NON-NLS-1$
                        NbBundle.getMessage(MsconsTransferTypeDialog.class,
                              "MsconsTransferTypeDialog.questionSaveMPID.text"), //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION);
               }

               // Only an explicit yes saves. Answering no or closing the dialog keeps the old
               // default, while the item still holds the new text from the key listener.
               if (answer == JOptionPane.YES_OPTION)
               {
                  Configuration.writeConfig("user_mscons_mpid", m_TFMPIDSender.getText()); //$NON-NLS-1$
               }

            }
         }
      });

      // Receiver typing refreshes the name label first and then copies the text into the item.
      m_TFMPIDReceiver.addKeyListener(new KeyAdapter()
      {

         @Override
         public void keyReleased(KeyEvent e)
         {
            setMPIDName(m_LBNameMPRecipient, m_TFMPIDReceiver);
            m_Conf.getElementReceiverMPID().setValue(m_TFMPIDReceiver.getText());
         }
      });

      // Sender typing copies the text into the item and then refreshes the sender name label.
      m_TFMPIDSender.addKeyListener(new KeyAdapter()
      {

         @Override
         public void keyReleased(KeyEvent e)
         {
            m_Conf.getElementSenderMPID().setValue(m_TFMPIDSender.getText());
            setMPIDName(m_LBNameMPSender, m_TFMPIDSender);

         }
      });

      // Called after every load step, so any values the listeners wrote while loading are already
      // in the item.
      m_Conf.setElementFailureStatus();

      // Attached last, so the programmatic selections during loading do not overwrite the user's
      // default qualifier. From here on, each action event of the sender qualifier box writes that
      // default.
      m_CBSenderQualifier.addActionListener(evt -> {

         // Every selection in the sender qualifier box stores it as the
         // user's default qualifier.
         Configuration.writeConfig("user_mscons_mpid_qual", //$NON-NLS-1$
               (String) m_CBSenderQualifier.getSelectedItem());
      });

      // Shows names for the loaded MPIDs, which no key event has done yet.
      setMPIDName(m_LBNameMPRecipient, m_TFMPIDReceiver);
      setMPIDName(m_LBNameMPSender, m_TFMPIDSender);

   }

   /**
    * Shows the MPIDMap name for a field holding exactly 13 digits, or blank text when the map has
    * no entry. Any other text, for example 12 digits, leaves the label unchanged, so a name stays
    * visible after its number is shortened.
    */
   void setMPIDName(JLabel target, JTextField source)
   {
      if (source.getText().matches("[0-9]{13}")) //$NON-NLS-1$
      {
         String name = MPIDMap.getMap().get(source.getText());
         if (name == null)
         {
            target.setText(""); //$NON-NLS-1$
         }
         else
         {
            target.setText(name);
         }
      }
   }

   /**
    * 
    * This method is called from within the constructor to initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents()
   {

      // The three transfer type buttons are added to this group below, so at most one of them is
      // selected at a time.
      m_BGTransferType = new javax.swing.ButtonGroup();
      m_TBCounter = new javax.swing.JRadioButton();
      // Outer panel for the document settings. It holds jPanel1 to jPanel4.
      m_PNLDocumentMode = new javax.swing.JPanel();
      jPanel1 = new javax.swing.JPanel();
      m_TBLoad = new javax.swing.JRadioButton();
      m_TBLoad_Z48 = new javax.swing.JRadioButton();
      jPanel2 = new javax.swing.JPanel();
      m_LBReason = new javax.swing.JLabel();
      m_CBReason = new javax.swing.JComboBox<String>();
      m_LBPredicate = new javax.swing.JLabel();
      m_CBPredicate = new javax.swing.JComboBox<String>();
      m_CBMessageType = new javax.swing.JComboBox<String>();
      m_CBTest = new javax.swing.JCheckBox();
      jPanel3 = new javax.swing.JPanel();
      jLabel2 = new javax.swing.JLabel();
      m_TFApplNo = new javax.swing.JTextField();
      jPanel4 = new javax.swing.JPanel();
      m_CBMeterNumber = new javax.swing.JComboBox<String>();
      m_LBMeterNumberHint = new javax.swing.JLabel();
      m_LBMeterNumberHint2 = new javax.swing.JLabel();
      m_PNLMarketPartner = new javax.swing.JPanel();
      m_TFMPIDSender = new javax.swing.JTextField();
      m_LBSenderID = new javax.swing.JLabel();
      m_TFMPIDReceiver = new javax.swing.JTextField();
      m_LBRecipient = new javax.swing.JLabel();
      m_CBSenderQualifier = new javax.swing.JComboBox<String>();
      m_CBReceiverQualifier = new javax.swing.JComboBox<String>();
      m_LBNameMPSender = new javax.swing.JLabel();
      m_LBNameMPRecipient = new javax.swing.JLabel();

      m_BGTransferType.add(m_TBCounter);
      m_TBCounter.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.tbCounter.text")); // NOI18N

      // A minimum size of 20 by 18 lets a container shrink the panel well below its preferred
      // size.
      setMinimumSize(new java.awt.Dimension(20, 18));

      m_PNLDocumentMode.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle
            .getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.pnlDocumentMode.border.title"))); // NOI18N

      jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      m_BGTransferType.add(m_TBLoad);
      m_TBLoad.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.tbLoad_13018.text")); // NOI18N

      m_BGTransferType.add(m_TBLoad_Z48);
      m_TBLoad_Z48.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.tbLoad_13025.text")); // NOI18N

      // jPanel1 stacks the counter button and then the two load buttons in one leading-aligned
      // column.
      javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            jPanel1Layout
                  .createSequentialGroup()
                  .addGroup(
                        jPanel1Layout
                              .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addComponent(m_TBLoad).addComponent(m_TBLoad_Z48)
                              .addComponent(m_TBCounter)).addContainerGap()));
      jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            jPanel1Layout
                  .createSequentialGroup()
                  .addComponent(m_TBCounter)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(m_TBLoad)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(m_TBLoad_Z48).addContainerGap(12, Short.MAX_VALUE)));

      jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      m_LBReason
            .setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
                  "MsconsTransferTypeDialog.lbReason.text")); // NOI18N

      m_LBPredicate.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.lbPredicate.text")); // NOI18N

      // Placeholder entries. The constructor replaces this model as soon as initComponents
      // returns.
      m_CBMessageType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
      {"Item 1", "Item 2", "Item 3", "Item 4"}));

      m_CBTest.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.cbTest.text")); // NOI18N

      // Only the predicate box gets the custom renderer. The reason box shows its ComboBoxItem
      // entries with the default renderer, which displays each entry's toString text.
      m_CBPredicate.setRenderer(new ComboboxItemRenderer());

      // jPanel2 stacks the reason label and box, the predicate label and box, the message type box
      // and the test check box. The message type box is fixed at 134 pixels wide.
      javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
      jPanel2.setLayout(jPanel2Layout);
      jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(
                  jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(m_CBTest).addGroup(
                              jPanel2Layout
                                    .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,
                                          false).addComponent(m_LBPredicate).addComponent(
                                          m_CBPredicate, javax.swing.GroupLayout.Alignment.TRAILING,
                                          0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(m_LBReason,
                                          javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE).addComponent(m_CBReason, 0, javax.swing.GroupLayout.DEFAULT_SIZE,
                                          Short.MAX_VALUE).addComponent(m_CBMessageType,
                                          javax.swing.GroupLayout.PREFERRED_SIZE, 134,
                                          javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(0, 0,
            Short.MAX_VALUE)));
      jPanel2Layout
            .setVerticalGroup(jPanel2Layout
                  .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(
                        jPanel2Layout
                              .createSequentialGroup()
                              .addGroup(
                                    jPanel2Layout
                                          .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                          .addGroup(
                                                jPanel2Layout
                                                      .createSequentialGroup()
                                                      .addGap(16, 16, 16)
                                                      .addComponent(m_CBReason,
                                                            javax.swing.GroupLayout.PREFERRED_SIZE,
                                                            javax.swing.GroupLayout.DEFAULT_SIZE,
                                                            javax.swing.GroupLayout.PREFERRED_SIZE))
                                          .addComponent(m_LBReason))
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(m_LBPredicate)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(m_CBPredicate,
                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(18, 18, 18)
                              .addComponent(m_CBMessageType,
                                    javax.swing.GroupLayout.PREFERRED_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(m_CBTest).addGap(0, 9, Short.MAX_VALUE)));

      jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      jLabel2.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.lbAGIAPPNo.text")); // NOI18N

      // jPanel3 holds the application number label above a field fixed at 240 pixels wide, aligned
      // to the panel's trailing edge.
      javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
      jPanel3.setLayout(jPanel3Layout);
      jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            javax.swing.GroupLayout.Alignment.TRAILING,
            jPanel3Layout
                  .createSequentialGroup()
                  .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addGroup(
                        jPanel3Layout
                              .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addGroup(
                                    javax.swing.GroupLayout.Alignment.TRAILING,
                                    jPanel3Layout.createSequentialGroup().addComponent(jLabel2)
                                          .addGap(108, 108, 108)).addComponent(m_TFApplNo,
                                    javax.swing.GroupLayout.Alignment.TRAILING,
                                    javax.swing.GroupLayout.PREFERRED_SIZE, 240,
                                    javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(43, 43, 43)));
      jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            jPanel3Layout.createSequentialGroup().addContainerGap().addComponent(jLabel2).addGap(11,
                  11, 11).addComponent(m_TFApplNo, javax.swing.GroupLayout.PREFERRED_SIZE,
                  javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

      jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder());

      // Placeholder labels, replaced in the constructor with localized texts that keep the same
      // order.
      m_CBMeterNumber.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
      {"Device name", "Device description"}));

      m_LBMeterNumberHint.setText(org.openide.util.NbBundle.getMessage(
            MsconsTransferTypeDialog.class, "MsconsTransferTypeDialog.lbMeterNumberHint.text")); // NOI18N

      m_LBMeterNumberHint2.setText(org.openide.util.NbBundle.getMessage(
            MsconsTransferTypeDialog.class, "MsconsTransferTypeDialog.location.hint2.text")); // NOI18N

      // jPanel4 shows the meter number hint above a row that aligns the box and the second hint on
      // one baseline.
      javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
      jPanel4.setLayout(jPanel4Layout);
      jPanel4Layout
            .setHorizontalGroup(jPanel4Layout
                  .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(
                        jPanel4Layout
                              .createSequentialGroup()
                              .addContainerGap()
                              .addGroup(
                                    jPanel4Layout
                                          .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                          .addComponent(m_LBMeterNumberHint)
                                          .addGroup(
                                                jPanel4Layout
                                                      .createSequentialGroup()
                                                      .addComponent(m_CBMeterNumber,
                                                            javax.swing.GroupLayout.PREFERRED_SIZE,
                                                            javax.swing.GroupLayout.DEFAULT_SIZE,
                                                            javax.swing.GroupLayout.PREFERRED_SIZE)
                                                      .addGap(18, 18, 18)
                                                      .addComponent(m_LBMeterNumberHint2)))
                              .addContainerGap(75, Short.MAX_VALUE)));
      jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            jPanel4Layout.createSequentialGroup().addGap(27, 27, 27).addComponent(m_LBMeterNumberHint)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
                        jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                              .addComponent(m_CBMeterNumber, javax.swing.GroupLayout.PREFERRED_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(
                                    m_LBMeterNumberHint2)).addContainerGap(25, Short.MAX_VALUE)));

      // Places jPanel1 and jPanel2 in one column beside jPanel3, with jPanel4 spanning the full
      // width below them.
      javax.swing.GroupLayout m_PNLDocumentModeLayout = new javax.swing.GroupLayout(
            m_PNLDocumentMode);
      m_PNLDocumentMode.setLayout(m_PNLDocumentModeLayout);
      m_PNLDocumentModeLayout.setHorizontalGroup(m_PNLDocumentModeLayout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            m_PNLDocumentModeLayout
                  .createSequentialGroup()
                  .addGroup(
                        m_PNLDocumentModeLayout
                              .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGap(
                        18, 18, 18).addComponent(jPanel3,
                        javax.swing.GroupLayout.PREFERRED_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.PREFERRED_SIZE).addGap(29, 29, 29)).addGroup(
            m_PNLDocumentModeLayout.createSequentialGroup().addComponent(jPanel4,
                  javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                  Short.MAX_VALUE).addContainerGap()));
      m_PNLDocumentModeLayout.setVerticalGroup(m_PNLDocumentModeLayout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            m_PNLDocumentModeLayout
                  .createSequentialGroup()
                  .addContainerGap()
                  .addGroup(
                        m_PNLDocumentModeLayout
                              .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,
                                    false)
                              .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
                                    javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 38,
                        Short.MAX_VALUE).addComponent(jPanel4,
                        javax.swing.GroupLayout.PREFERRED_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.PREFERRED_SIZE)));

      m_PNLMarketPartner.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle
            .getMessage(MsconsTransferTypeDialog.class, "MsconsTransferTypeDialog.MP.text"))); // NOI18N

      m_LBSenderID.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.senderid.text")); // NOI18N

      m_LBRecipient.setText(org.openide.util.NbBundle.getMessage(MsconsTransferTypeDialog.class,
            "MsconsTransferTypeDialog.jLabel3.text")); // NOI18N

      // Coded qualifier entries, shown only until setConfiguration replaces them with three bare
      // names.
      m_CBSenderQualifier.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
      {"014  -  GS1", "500  -  BDEW", "501  -  EASEE ", "502  -  DVGW", "ZZZ  -  ETSO", " "}));

      // Placeholders, replaced in setConfiguration.
      m_CBReceiverQualifier.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[]
      {"Item 1", "Item 2", "Item 3", "Item 4"}));

      // A text of spaces gives the label a nonzero height before any name is shown.
      m_LBNameMPSender.setText("  "); //$NON-NLS-1$

      m_LBNameMPRecipient.setText("  "); //$NON-NLS-1$

      // Each row holds a label, a 226-pixel MPID field and a qualifier box, and both name labels
      // sit to the right.
      javax.swing.GroupLayout m_PNLMarketPartnerLayout = new javax.swing.GroupLayout(
            m_PNLMarketPartner);
      m_PNLMarketPartner.setLayout(m_PNLMarketPartnerLayout);
      m_PNLMarketPartnerLayout.setHorizontalGroup(m_PNLMarketPartnerLayout.createParallelGroup(
            javax.swing.GroupLayout.Alignment.LEADING).addGroup(
            m_PNLMarketPartnerLayout
                  .createSequentialGroup()
                  .addContainerGap()
                  .addGroup(
                        m_PNLMarketPartnerLayout
                              .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addGroup(
                                    m_PNLMarketPartnerLayout
                                          .createSequentialGroup()
                                          .addComponent(m_LBSenderID)
                                          .addGap(18, 18, 18)
                                          .addComponent(m_TFMPIDSender,
                                                javax.swing.GroupLayout.PREFERRED_SIZE, 226,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))
                              .addGroup(
                                    m_PNLMarketPartnerLayout
                                          .createSequentialGroup()
                                          .addComponent(m_LBRecipient)
                                          .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                          .addComponent(m_TFMPIDReceiver,
                                                javax.swing.GroupLayout.PREFERRED_SIZE, 226,
                                                javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(
                        27, 27, 27).addGroup(
                        m_PNLMarketPartnerLayout.createParallelGroup(
                              javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(
                              m_CBSenderQualifier, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                              m_CBReceiverQualifier, javax.swing.GroupLayout.PREFERRED_SIZE, 94,
                              javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18)
                  .addComponent(m_LBNameMPRecipient, javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(m_LBNameMPSender, javax.swing.GroupLayout.DEFAULT_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
      m_PNLMarketPartnerLayout
            .setVerticalGroup(m_PNLMarketPartnerLayout
                  .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                  .addGroup(
                        m_PNLMarketPartnerLayout
                              .createSequentialGroup()
                              .addGroup(
                                    m_PNLMarketPartnerLayout
                                          .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                          .addGroup(
                                                m_PNLMarketPartnerLayout
                                                      .createSequentialGroup()
                                                      .addGap(27, 27, 27)
                                                      .addComponent(m_LBNameMPSender))
                                          .addGroup(
                                                m_PNLMarketPartnerLayout
                                                      .createSequentialGroup()
                                                      .addContainerGap()
                                                      .addGroup(
                                                            m_PNLMarketPartnerLayout
                                                                  .createParallelGroup(
                                                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                                                  .addComponent(m_TFMPIDSender,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                  .addComponent(m_LBSenderID)
                                                                  .addComponent(
                                                                        m_CBSenderQualifier,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                      .addPreferredGap(
                                                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                      .addGroup(
                                                            m_PNLMarketPartnerLayout
                                                                  .createParallelGroup(
                                                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                                                  .addComponent(m_TFMPIDReceiver,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                  .addComponent(m_LBRecipient)
                                                                  .addComponent(
                                                                        m_CBReceiverQualifier,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                      .addPreferredGap(
                                                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                      .addComponent(m_LBNameMPRecipient)))
                              .addContainerGap()));

      // Stacks the document panel above the market partner panel, with a 40-pixel gap at the
      // bottom.
      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
                  layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                              layout
                                    .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(m_PNLDocumentMode,
                                          javax.swing.GroupLayout.PREFERRED_SIZE,
                                          javax.swing.GroupLayout.DEFAULT_SIZE,
                                          javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(m_PNLMarketPartner,
                                          javax.swing.GroupLayout.PREFERRED_SIZE,
                                          javax.swing.GroupLayout.DEFAULT_SIZE,
                                          javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
      layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
                  layout.createSequentialGroup()
                        .addComponent(m_PNLDocumentMode, javax.swing.GroupLayout.DEFAULT_SIZE,
                              javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(m_PNLMarketPartner,
                              javax.swing.GroupLayout.PREFERRED_SIZE,
                              javax.swing.GroupLayout.DEFAULT_SIZE,
                              javax.swing.GroupLayout.PREFERRED_SIZE).addGap(40, 40, 40)));
   }// </editor-fold>//GEN-END:initComponents

   // Variables declaration//GEN-BEGIN:variables
   private javax.swing.ButtonGroup m_BGTransferType;
   /**
    * Holds the localized message type texts that the constructor sets.
    */
   private javax.swing.JComboBox<String> m_CBMessageType;
   private javax.swing.JCheckBox m_CBTest;
   /**
    * Holds ComboBoxItem entries through a raw model despite its String type argument. Code reading
    * the box casts the selection to ComboBoxItem.
    */
   private javax.swing.JComboBox<String> m_CBReason;
   private javax.swing.JComboBox<String> m_CBReceiverQualifier;
   /**
    * Holds ComboBoxItem entries with Predicate values, which the reason listener rebuilds on each
    * reason change.
    */
   private javax.swing.JComboBox<String> m_CBPredicate;
   private javax.swing.JComboBox<String> m_CBSenderQualifier;
   /**
    * Holds the two localized meter number labels, which the listener tells apart by the word
    * "name".
    */
   private javax.swing.JComboBox<String> m_CBMeterNumber;
   private javax.swing.JLabel m_LBPredicate;
   private javax.swing.JLabel m_LBReason;
   private javax.swing.JLabel m_LBMeterNumberHint;
   private javax.swing.JLabel m_LBMeterNumberHint2;
   private javax.swing.JLabel m_LBNameMPRecipient;
   private javax.swing.JLabel m_LBNameMPSender;
   private javax.swing.JLabel m_LBRecipient;
   private javax.swing.JLabel m_LBSenderID;
   private javax.swing.JPanel m_PNLDocumentMode;
   private javax.swing.JPanel m_PNLMarketPartner;
   private javax.swing.JRadioButton m_TBCounter;
   private javax.swing.JRadioButton m_TBLoad;
   private javax.swing.JRadioButton m_TBLoad_Z48;
   private javax.swing.JTextField m_TFApplNo;
   private javax.swing.JTextField m_TFMPIDReceiver;
   private javax.swing.JTextField m_TFMPIDSender;
   private javax.swing.JLabel jLabel2;
   private javax.swing.JPanel jPanel1;
   private javax.swing.JPanel jPanel2;
   private javax.swing.JPanel jPanel3;
   private javax.swing.JPanel jPanel4;
   // End of variables declaration//GEN-END:variables

}
