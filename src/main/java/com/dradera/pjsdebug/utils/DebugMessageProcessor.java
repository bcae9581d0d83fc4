package com.dradera.pjsdebug.utils;

import com.dradera.pjsdebug.interfaces.DebugEventProcessorInterface;
import com.dradera.pjsdebug.interfaces.MessageProcessorInterface;
import com.dradera.pjsdebug.server.PJSDebugServerRuntimeSaxException;
import com.lanroto.xml.utils.XMLParserFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
Common supertype for handling incoming debug messages framed by MSG elements.
Subclasses only deal with the elements inside a message: the name, attributes and
text of each element are collected here and handed to processElement, and the
commands gathered for a message are run through executeCommand when its MSG
element ends.
*/
public abstract class DebugMessageProcessor
    extends DefaultHandler implements MessageProcessorInterface {
    
    /**
     * The stream is only read by startMessageProcessing; processMessage works on a string alone.
     */
    protected InputStream is = null;
    protected DebugEventProcessorInterface debugEventHandler = null;
    protected SAXParser parser = null;
    /**
     * One Vector of commands per open MSG element, on top of the base block pushed by the
     * constructor. addDebugCommandItem always adds to the top block.
     */
    protected Stack commandStacks = new Stack();
    protected String name = null;
    protected Attributes attrs = null;
    protected StringBuffer value= null;
    /**
     * Holds the saved name, attributes and text of each enclosing element. startElement pushes
     * them and endElement pops them, so a nested element does not overwrite the text its parent
     * has collected.
     */
    protected Stack openElements = new Stack();

public DebugMessageProcessor( DebugEventProcessorInterface de, InputStream i) 
{
    super();
    setDebugEventHandler( de);
    setInputStream(i);
    
    try 
    {
        setSAXParser(XMLParserFactory.GetNonValidatingSAXParser() );
    } 
    catch (Exception e) 
    {
        System.err.println(getClass().getName() + ": " + e);
    }
    
    if (getSAXParser() != null)
    {
        // If a feature cannot be set, the error is ignored and the parser keeps its default for
        // the rest.
        try 
        {
            // debug messages never need external entities or DTDs
            getSAXParser().getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
            getSAXParser().getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            getSAXParser().getXMLReader().setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } 
        catch (Exception e) {}
    }
    
    // pushes the first block of commands
    pushNewCommandStack();   
}

protected void addDebugCommandItem(Object o) 
{
    if (o != null) getCurrentCommandItems().addElement( o);
}

public void appendValue( char[] ch, int start, int length) {
    // Text is only kept inside an element started with initValue. Text directly inside MSG is
    // dropped, because value is restored to null there.
    if (value != null) value.append( ch, start, length);
}

public void characters(char[] ch, int start, int length) {
    // Accumulate the characters.
    appendValue(ch, start, length);
}

public void endDocument() 
{
}
/**
 * The end of a MSG element executes the commands collected for it; any other
 * element is handed to processElement with its collected name, attributes and text,
 * and those of the element around it are collected again.
 * @param uri java.lang.String
 * @param localName java.lang.String
 * @param qName java.lang.String
 */
public void endElement(String uri, String localName, String qName) {
    if (qName.equals( "MSG")) 
    {
        // Runs and removes the block pushed by the matching MSG start, so later commands go to the
        // block underneath.
        executeCurrentCommands();
    }
    else 
    {
        // value is never null here, because startElement called initValue for this element.
        processElement(getName(), getAttrs(), getValue());
        // the enclosing element's name, attributes and text again
        Object[] parent = (Object[])openElements.pop();
        setName( (String)parent[0]);
        setAttrs( (Attributes)parent[1]);
        value = (StringBuffer)parent[2];
    }
    
}

public void error(SAXParseException exception) {
    System.err.println( "[Error] "+ getLocationString(exception)+": "+ exception.getMessage());
}

public abstract void executeCommand( Object instruction);

/**
 * Pops the current command items and executes each of them.
 * Does nothing if there are no items.
 */
protected synchronized void executeCurrentCommands() {
    
    // The block is removed even when it is empty.
    Vector items = popCurrentCommandItems();
    
    if ( items != null && items.size() > 0 ) 
    {
        for ( int i = 0; i < items.size(); i++ ) 
        {
            // Commands run in the order they were added.
            executeCommand( items.elementAt(i) );
        }
    }
}

public void fatalError(SAXParseException exception) throws SAXException {
    System.err.println( "[Fatal Error] "+ getLocationString(exception)+": "+ exception.getMessage());
    // rethrow so the parser stops
    throw exception;
}
/**
 * Returns the attribute as an Integer, or null if it is missing or not a number.
 * @param name java.lang.String
 * @param a org.xml.sax.Attributes
 */
protected Integer getAttrIntValue( String name, Attributes a ) 
{
  // "12" gives 12, while "x" or a missing attribute gives null.
  Integer val = null;
  String intStr = getAttrStringValue( name, a);
  if (intStr != null ) 
  {
      try 
      {
          val = new Integer( intStr ); 
      } 
      catch ( NumberFormatException e ) {}
  }
  return val;
}

protected String getAttrStringValue( String att, Attributes a ) 
{
    // Standard SAX Attributes.getValue returns null when the attribute is absent.
    return a.getValue( att );
}

public org.xml.sax.Attributes getAttrs() {
	return attrs;
}

protected Vector getCurrentCommandItems() 
{
    return ( (Vector)commandStacks.peek() );
}

public DebugEventProcessorInterface getDebugEventHandler() {
	return debugEventHandler;
}

public InputStream getInputStream() {
	return is;
}
	/**
	 * Builds "file:line:column" for the given parse exception.
	 * @return java.lang.String
	 * @param xpe org.xml.sax.SAXParseException
	 */
	private String getLocationString(SAXParseException xpe) {
		
		StringBuffer l = new StringBuffer();
		String systemId = xpe.getSystemId();
		
		if (systemId != null) 
		{
		    int index = systemId.lastIndexOf('/');
		    if (index != -1) systemId = systemId.substring(index + 1);
		    l.append(systemId);
		}
		l.append(':');
		l.append(xpe.getLineNumber());
		l.append(':');
		l.append(xpe.getColumnNumber());
		
		return l.toString();
		
	}

public String getName() {
	return name;
}

public SAXParser getSAXParser() {
	return parser;
}

public String getValue() {
	// Only valid while an element is open; outside one, value is null.
	return value.toString();
}

public void initValue() {
    // Each element starts with a fresh buffer; the enclosing element's buffer is kept on
    // openElements.
    value = new StringBuffer( 1024);
}

protected Vector popCurrentCommandItems() 
{
    return ( (Vector)commandStacks.pop() );
}
/**
 * Called at the end of every element inside a message with the element's
 * name, attributes and text.
 * @param name java.lang.String
 * @param a org.xml.sax.Attributes
 * @param value java.lang.String
 */
public abstract void processElement(String name, Attributes a, String value);
    public void processMessage(String m)
    {
	    try {
	        
			StringReader r = new StringReader(m);
          
	        // Any parse failure, including one rethrown by fatalError, leaves as an unchecked
	        // PJSDebugServerRuntimeSaxException. Nothing in processMessages catches it, so it
	        // stops the reading loop.
	        getSAXParser().parse( new InputSource( r), this);
        
	        
        } catch (SAXException e) {
            throw new PJSDebugServerRuntimeSaxException("SAX error in message processing: " + e.getMessage());
        } catch (IOException e) {
            throw new PJSDebugServerRuntimeSaxException("IO error in process message: " + e);
        }
        
    }

protected void pushNewCommandStack() 
{
    commandStacks.push( new Vector(10) );
}

public void setAttrs(org.xml.sax.Attributes newAttrs) {
	attrs = newAttrs;
}

public void setDebugEventHandler(DebugEventProcessorInterface newDebugEventHandler) {
	debugEventHandler = newDebugEventHandler;
}

public void setInputStream(InputStream newInputStream) {
	is = newInputStream;
}

public void setName(java.lang.String newName) {
	name = newName;
}

public void setSAXParser(SAXParser newParser) {
	parser = newParser;
}

public void startDocument() {}
/**
 * A MSG element starts a new block of commands; any other element keeps the
 * collected name, attributes and text of the element around it and resets them.
 * @param uri java.lang.String
 * @param localName java.lang.String
 * @param qName java.lang.String
 * @param attributes org.xml.sax.Attributes
 */
public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // Only qName is compared, so the framing element must be named exactly MSG, without a prefix.
    if (qName.equals( "MSG")) 
    {
        pushNewCommandStack();
    }
    else 
    {
        openElements.push( new Object[] { name, attrs, value });
        setName( qName);
        // copy, since the parser reuses its Attributes object
        setAttrs( new AttributesImpl( attributes));
        initValue();
    }
}
/**
 * Reads MSG framed messages from the input stream and parses each one.
 */
public void startMessageProcessing() 
{
    org.xml.sax.InputSource src = null;
    // Does nothing if the stream or parser is missing. Otherwise it blocks until reading throws,
    // at the end of the stream or on an error.
    if ( (getInputStream() != null) && (getSAXParser() != null) )
    {
        MessageProcessor mp = 
            new MessageProcessor( new DataInputStream( getInputStream() ), "MSG" );
            mp.registerMessageProcessor( this );
            mp.processMessages();
    } 
}

public void warning(SAXParseException exception) {

    System.err.println( "[Warning] "+ getLocationString(exception)+": "+ exception.getMessage());
}
}
