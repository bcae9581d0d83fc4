package com.lanroto.xa.objectmodel.support.xml.xpathSupport;

import com.lanroto.utils.IntegerStack;
import com.lanroto.xml.xpath.ASTAbsoluteLocationPath;
import com.lanroto.xml.xpath.ASTRelativeLocationPath;
import com.lanroto.xml.xpath.NoChildException;
import com.lanroto.xml.xpath.ParseException;
import com.lanroto.xml.xpath.SimpleNode;
import com.lanroto.xml.xpath.TokenMgrError;
import com.lanroto.xml.xpath.XPathParser;

import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * SimpleXPathStateMachine
 * simple version of an xpath state machine
 * supports only pure xpath as contained in
 * the parser package.
 */
public class SimpleXPathStateMachine
{
	/**
	 * Message used when the parse tree does not have the nesting Parse expects.
	 */
	private static String INCORRECT_FORMAT = "Unexpected parse result.";

	protected int stepIndex;
	protected int idleCount;

	protected Vector listeners;
	protected boolean isAbsolute;
	protected LocationStep[] steps;
	/**
	 * State values are pushed onto the IntegerStack; callListeners maps pairs of them to events.
	 */
	protected static final int SEARCHING = 0;
	protected static final int MATCHING = 1;
	protected static final int MATCHED = 2;
	protected static final int IDLING = 3;
	protected int currentState;
	protected IntegerStack stack;
	/**
	 * The chained machine receives every start and end element before this one does.
	 */
	protected SimpleXPathStateMachine next;
	protected SimpleXPathStateMachine previous;

	/**
	 * xpath state machine constructor for a relative xpath.
	 *
	 * @param  steps               an array of location steps
	 */
	public SimpleXPathStateMachine(LocationStep[] steps)
	{
		this(steps, false);
	}

	/**
	 * xpath state machine constructor.
	 *
	 * @param  steps               an array of location steps
	 * @param  isAbsolute          true/false if the xpath has an absolute start
	 */
	public SimpleXPathStateMachine(LocationStep[] steps, boolean isAbsolute)
	{
		this.steps = steps;
		stepIndex = 0;
		// The stack starts holding SEARCHING as its bottom entry. currentState always mirrors the
		// top of the stack.
		stack = new IntegerStack(10);
		pushState(SEARCHING);
		this.isAbsolute = isAbsolute;
	}

	/**
	 * parse an xpath and create a state machine for it.
	 *
	 * @param  xpath               the string representation of the xpath to
	 *      be parsed
	 * @return                     the created xpath state machine
	 * @exception  XPathParseException  if the xpath can't be parsed
	 */
	public static SimpleXPathStateMachine Parse(String xpath)
			throws XPathParseException
	{
		XPathParser parser = new XPathParser(new StringReader(xpath));
		try
		{
			// get the step list
			Vector stepList = new Vector();

			boolean bAbsolute = false;

			SimpleNode node = parser.XPath();

			// hopefully this is a valid xpath structure such that these nodes are
			// available
			try
			{
				// A NoChildException from this descent means the tree is malformed, and it becomes
				// INCORRECT_FORMAT below.
				node = node.getFirstChild().getFirstChild();

				// if first node is absolute location path then we need to know it is absolute
				if (node instanceof ASTAbsoluteLocationPath)
				{
					bAbsolute = true;
					try
					{
						// get the relative one if it exists
						do
						{
							// If no relative path is found, node keeps the last node that has no
							// child. The step loop then throws at once, so the machine gets zero
							// steps.
							node = node.getFirstChild();
						}
						while (!(node instanceof ASTRelativeLocationPath));
					}
					catch (NoChildException nce)
					{}
				}

				try
				{
					// walk the list
					do
					{
						// Each relative location path holds one step as its first child and the
						// rest of the path as its last child. The walk stops once the last child
						// is no longer a relative path.
						stepList.addElement(new LocationStep(node.getFirstChild()));

						// get the relative one
						node = node.getLastChild();
					}
					while (node instanceof ASTRelativeLocationPath);
				}
				catch (NoChildException nce)
				{}

				LocationStep[] stepArray = new LocationStep[stepList.size()];
				stepList.toArray(stepArray);
				return new SimpleXPathStateMachine(stepArray, bAbsolute);
			}
			catch (NoChildException nce)
			{
				throw new XPathParseException(INCORRECT_FORMAT);
			}

		}
		catch (ParseException pe)
		{
			// All parser failures, checked or not, are turned into the one checked exception.
			throw new XPathParseException(pe.getMessage());
		}
		catch (TokenMgrError tme)
		{
			throw new XPathParseException(tme.getMessage());
		}
		catch (XPathParseError pe)
		{
			throw new XPathParseException(pe.getMessage());
		}
	}


	/**
	 * allows listening for events from the state machine.  Events are fired at the following times:
	 *
	 *      startMatch
	 *  	   this is fired when a new startelement event propagates through the parser
	 *     when the element matches the next step in the state machine.
	 *      endOfMatchFound
	 *  	   this is fired when a match has been found and the same element is closed
	 *     that initiated the match.
	 * @param  xpei                the xpath listener
	 * @see                        XPathEventInterface
	 */
	public void addEventListener(com.lanroto.xa.objectmodel.support.xml.xpathSupport.XPathEventInterface xpei)
	{
		if (listeners == null)
		{
			listeners = new Vector();
		}
		listeners.addElement(xpei);
	}

	/**
	 * method to notify all listeners.
	 */
	protected void callEndOfMatchFoundListeners()
	{
		if (listeners != null)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				((XPathEventInterface) listeners.elementAt(i)).endOfMatchFound();
			}
		}
	}

	/**
	 * method to notify all listeners.
	 */
	protected void callEndOfStartMatchListeners()
	{
		// This has no null check, so call it only while listeners is non-null, as callListeners
		// does.
		for (int i = 0; i < listeners.size(); i++)
		{
			((XPathEventInterface) listeners.elementAt(i)).endOfStartMatch();
		}
	}

	/**
	 * method to notify all listeners.
	 */
	protected void callListeners(int fromState, int toState)
	{
		if (listeners != null)
		{
		// Only four transitions fire events: SEARCHING to MATCHING gives startMatch, MATCHING to
		// SEARCHING gives endOfStartMatch, MATCHING to MATCHED gives matchFound, and MATCHED to
		// MATCHING gives endOfMatchFound.
		switch (fromState)
		{
		case SEARCHING:
			{
				switch (toState)
				{
				case MATCHING:
					callStartMatchListeners();
					break;
				case SEARCHING:
					break;
				case MATCHED:
					break;
				case IDLING:
					break;
				}
			}
			break;
		case MATCHING:
			{
				switch (toState)
				{
				case SEARCHING:
					callEndOfStartMatchListeners();
					break;
				case MATCHING:
					break;
				case MATCHED:
					callMatchFoundListeners();
					break;
				case IDLING:
					break;
				}
			}
			break;
		case MATCHED:
			{
				switch (toState)
				{
				case SEARCHING:
					break;
				case MATCHING:
					callEndOfMatchFoundListeners();
					break;
				case MATCHED:
					break;
				case IDLING:
					break;
				}
			}
			break;
		case IDLING:
			{
				switch (toState)
				{
				case SEARCHING:
					break;
				case MATCHING:
					break;
				case MATCHED:
					break;
				case IDLING:
					break;
				}
			}
			break;
		}
		}
	}

	/**
	 * method to notify all listeners.
	 */
	protected void callMatchFoundListeners()
	{
		if (listeners != null)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				((XPathEventInterface) listeners.elementAt(i)).matchFound();
			}
		}
	}

	/**
	 * method to notify all listeners.
	 */
	protected void callStartMatchListeners()
	{
		if (listeners != null)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				((XPathEventInterface) listeners.elementAt(i)).startMatch();
			}
		}
	}

	/**
	 * clone the machine.
	 *
	 * @return    xpath state machine
	 */
	public Object clone()
	{
		LocationStep[] steps = new LocationStep[this.steps.length];

		for (int i = 0; i < this.steps.length; i++)
		{
			steps[i] = (LocationStep) this.steps[i].clone();
		}

		// The copy starts fresh in SEARCHING, without listeners or a chained machine.
		return new SimpleXPathStateMachine(steps, isAbsolute);
	}

	/**
	 * process the end of document event.
	 */
	public void endDocument()
	{
		if (isAbsolute && steps.length == 0)
		{
			// This undoes the MATCHED and MATCHING entries that startDocument pushed.
			popState();
			popState();
		}
	}

	/**
	 * process the end of an element event.
	 *
	 * @param  name  name of the element
	 */
	public void endElement(String name)
	{
		// pass on end element 'next State machine' to see if its state may have changed as well
		if (next != null)
		{
			// The chained machine sees the close before this one reacts.
			next.endElement(name);
		}

		// do logic here
		switch (currentState)
		{
		case SEARCHING:
			{
				searchingEndElement(name);
				break;
			}
		case MATCHING:
			{
				matchingEndElement(name);
				break;
			}
		case MATCHED:
			{
				matchedEndElement(name);
				break;
			}
		case IDLING:
			{
				idlingEndElement(name);
				break;
			}
		}
	}

	/**
	 * process the end of an element for the state of IDLING.
	 *
	 * @param  name  name of the element
	 */
	protected void idlingEndElement(String name)
	{
		// idleCount tracks nesting below the element that started idling. For example, idling
		// starts at 1 on a, then a child b raises it to 2, b's close drops it to 1, and a's close
		// drops it to 0 and pops.
		idleCount--;
		if (idleCount <= 0)
		{
			popState();
		}
	}

	/**
	 * process the start of an element for the state of IDLING.
	 *
	 * @param  name        name of the element start
	 * @param  attributes  attributes of the element
	 * @return             true if a match occurred on this element
	 */
	protected boolean idlingStartElement(String name, Attributes attributes)
	{
		idleCount++;
		return false;
	}

	/**
	 * whether the xpath is absolute.
	 *
	 * @return    The absolute value
	 */
	public boolean isAbsolute()
	{
		return isAbsolute;
	}

	/**
	 * process the end of an element for the state of MATCHED.
	 *
	 * @param  name  name of the element close
	 */
	protected void matchedEndElement(String name)
	{
		// For a single step, this close ends both MATCHED and MATCHING. For example, with steps
		// [a], a start pushes MATCHING and MATCHED, and a close pops MATCHED, then
		// matchingEndElement pops MATCHING because stepIndex is 0.
		popState();

		// in the case that there is only one element to match pop here as well
		// however note that this would be a redundant element being popped
		// as the same end element was used to invoke it
		if (steps.length == 1)
		{
			matchingEndElement(name);
		}
	}

	/**
	 * process the start of an element for the state of MATCHED.
	 *
	 * @param  name        name of the element start
	 * @param  attributes  attributes of the element
	 * @return             true if a match occurred on this element
	 */
	protected boolean matchedStartElement(String name, Attributes attributes)
	{
		// go into idling mode
		idleCount = 1;
		// Children of a matched element are skipped until that child closes.
		pushState(IDLING);
		return false;
	}

	/**
	 * process the end of an element for the state of MATCHING.
	 *
	 * @param  name  name of the element close
	 */
	protected void matchingEndElement(String name)
	{
		if (stepIndex > 0)
		{
			// stepIndex never goes below 0. With two steps a/b, the close of b pops only MATCHED,
			// and the close of a then drops stepIndex from 1 to 0 and pops back to SEARCHING.
			stepIndex--;
		}
		if (stepIndex == 0)
		{
			popState();
		}
	}

	/**
	 * process the start of an element for the state of MATCHING.
	 *
	 * @param  name        name of the element start
	 * @param  attributes  attributes of the element
	 * @return             true if a match occurred on this element
	 */
	protected boolean matchingStartElement(String name, Attributes attributes)
	{
		boolean matched = steps[stepIndex].startElement(name, attributes);

		if (matched)
		{
			if (stepIndex < steps.length - 1)
			{
				stepIndex++;
			}
			else
			{
				pushState(MATCHED);
			}
		}
		else
		{
			// go into idling mode
			idleCount = 1;
			// A child that does not match the current step is skipped along with its whole
			// subtree.
			pushState(IDLING);
		}
		return matched;
	}

	/**
	 * pops a state from the state stack
	 *
	 * @return    the state that was previously on the top of the stack
	 */
	protected int popState()
	{
		int oldState = currentState;
		stack.pop();
		currentState = stack.peek();

		// Listeners see the transition after the stack has changed.
		callListeners(oldState, currentState);

		return oldState;
	}

	/**
	 * pushes a state to the state stack
	 *
	 * @param  newState     the new state to push onto the stack
	 */
	protected void pushState(int newState)
	{
		// Listeners are told before the push, so currentState is still the old state here.
		callListeners(currentState, newState);

		stack.push(newState);
		currentState = newState;
	}

	/**
	 * set the state machine back to its state before any events were fed
	 */
	public void reset()
	{
		for (int i = 0; i < steps.length; i++)
		{
			steps[i].reset();
			stepIndex = 0;
		}
		// The stack is replaced directly, so no events fire on reset.
		stack = new IntegerStack(10);
		stack.push(SEARCHING);
		currentState = SEARCHING;
		idleCount = 0;
	}

	/**
	 * process the end of an element for the state of SEARCHING.
	 *
	 * @param  name  name of the element close
	 */
	protected void searchingEndElement(String name)
	{}

	/**
	 * process the start of an element for the state of SEARCHING.
	 *
	 * @param  name        name of the element start
	 * @param  attributes  attributes of the element
	 * @return             true if a match occurred on this element
	 */
	protected boolean searchingStartElement(String name, Attributes attributes)
	{
		boolean matched = false;
		if (steps.length > 0)
		{
			matched = steps[0].startElement(name, attributes);

			if (matched)
			{
				pushState(MATCHING);
				if (steps.length > 1)
				{
					stepIndex = 1;
				}
				else
				{
					pushState(MATCHED);
				}
			}
			else if (isAbsolute)
			{
				idleCount = 1;
				pushState(IDLING);
			}
		}
		else
		{
			// if there are no steps there is always a full match if absolute
			if (isAbsolute)
			{
				pushState(MATCHING);
				pushState(MATCHED);
				matched = true;
			}
		}
		return matched;
	}

	/**
	 * process the start of the document event.
	 */
	public void startDocument()
	{
		if (isAbsolute && steps.length == 0)
		{
			// With an absolute path and no steps, the whole document is a match from the start.
			pushState(MATCHING);
			pushState(MATCHED);
		}
	}

	/**
	 * process the start of an element event.
	 *
	 * @param  name        name of the element
	 * @param  attributes  attributes contained in the element
	 */
	public void startElement(String name, Attributes attributes)
	{
		// pass on start element 'next State machine' to see if its state may have changed as well
		if (next != null)
		{
			// The chained machine sees the start before this one reacts.
			next.startElement(name, attributes);
		}

		switch (currentState)
		{
		case SEARCHING:
			{
				searchingStartElement(name, attributes);
				break;
			}
		case MATCHING:
			{
				matchingStartElement(name, attributes);
				break;
			}
		case MATCHED:
			{
				matchedStartElement(name, attributes);
				break;
			}
		case IDLING:
			{
				idlingStartElement(name, attributes);
				break;
			}
		}
	}
}
