/*
 * Builds fragment descriptors that carry debug line maps. createFragmentDescriptor requires prog
 * to be a DebugRunImpl wrapping an ASTProgram; it passes both the program and its source map to
 * DebugFragmentDescriptor, and any other type fails with ClassCastException.
 */
package com.lanroto.debug;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.servlet.script.FragContext;
import com.lanroto.servlet.script.FragmentDescriptorHolder;
import com.lanroto.xa.objectmodel.fragment.DebugFragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;

public class DebugFragmentDescriptorHolder extends FragmentDescriptorHolder
{

	public DebugFragmentDescriptorHolder(
		String                        source,
		RunInterface                  prog,
		FragmentLoaderStrategyInterface strategy,
		FragContext                   context)
	{
		super(source, prog, strategy, context);
	}

	/**
	 * @see com.lanroto.servlet.script.FragmentDescriptorHolder#createFragmentDescriptor(RunInterface)
	 */
	protected FragmentDescriptor createFragmentDescriptor(RunInterface prog) {
		return new DebugFragmentDescriptor(
							source, 
							(ASTProgram)((DebugRunImpl)prog).getRunInterface(), 
							strategy, 
							context,
							((DebugRunImpl)prog).getSourceMap());
	}

}
