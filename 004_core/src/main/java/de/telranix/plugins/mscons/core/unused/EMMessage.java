package de.telranix.plugins.mscons.core.unused;

import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.helper.JanDateTime;
import de.telranix.plugins.mscons.core.segments.DTM;

import java.io.IOException;
import java.io.Writer;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

/**
 *  Beginn der Nachricht
 */
public class EMMessage implements EDIWritable
{
	private final String m_MessageName;
	private final MessageType m_MessageType;
	
	public EMMessage(String messagename, MessageType mt)
	{
		m_MessageName = messagename;
		m_MessageType = mt;
	}

	@Override
	public void write(Writer writer, Delimiters delimiters) throws IOException 
	{
		writer.append("BGM"+delimiters.getField() +"Z28"+ delimiters.getField()+m_MessageName );
		// Copy writes only the three fields above and ends the segment; any other type adds a
		// function code, ends the segment and appends a DTM.
		if (m_MessageType==MessageType.Copy)
		{
			writer.append( delimiters.getSegment() );
		}
		else
		{
			writer.append( delimiters.getField());
			// Original writes 9, and every other non-copy type writes 1.
			if(m_MessageType==MessageType.Original)
				writer.append( "9" );
			else
				writer.append( "1" );
			writer.append( delimiters.getSegment() );
			DTM dtm = new DTM(new JanDateTime(false))	;
			dtm.write(writer, delimiters);
		}
	}
}
