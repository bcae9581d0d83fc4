/*
 * Contract for a script check: report texts, a ClassNode pattern for ESAnalyser, and a final node
 * test.
 */
package com.lanroto.utils.clp;

import com.lanroto.es.compiler.Node;
import com.lanroto.es.compiler.SimpleNode;

public interface ScriptTestInterface
{
	public String getDescription();
	public String getTypeText();
	public String getMessageText();
    public Node getNodeSequence();
    public boolean sequenceMatched(SimpleNode n);
}
