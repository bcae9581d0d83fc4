package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.ContextInterface;

/**
 * Debug fragment descriptor class. Stores information about a fragment needed when debugging.
 */
public class DebugFragmentDescriptor extends FragmentDescriptor {
	/**
	 * Line map.
	 */
	protected LineMapInterface lineMap;

	/**
	 * Creates a new instance of the DebugFragmentDescriptor class.
	 * 
	 * @param sourceName Name of the source file.
	 * @param program Program for the descriptor.
	 * @param strategy The fragment loader strategy.
	 * @param context Current context.
	 * @param lineMap Line map of the fragment.
	 */
	public DebugFragmentDescriptor(String sourceName, ASTProgram program,
	                          FragmentLoaderStrategyInterface strategy,
	                          ContextInterface context,
	                          LineMapInterface lineMap) {
		super(sourceName, program, strategy, context);
		// The line map is kept as given and handed back by getLineMap; a null passed in is stored
		// as null.
		this.lineMap = lineMap;
	}

	public LineMapInterface getLineMap() { return lineMap; }
}
