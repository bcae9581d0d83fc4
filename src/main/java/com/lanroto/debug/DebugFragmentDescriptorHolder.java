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
		RunInterface                  rooti,
		FragmentLoaderStrategyInterface strategy,
		FragContext                   context)
	{
		super(source, rooti, strategy, context);
	}

	/**
	 * @see com.lanroto.servlet.script.FragmentDescriptorHolder#createFragmentDescriptor(RunInterface)
	 */
	protected FragmentDescriptor createFragmentDescriptor(RunInterface rooti) {
		return new DebugFragmentDescriptor(
							source, 
							(ASTProgram)((DebugRunImpl)rooti).getRunInterface(), 
							strategy, 
							context,
							((DebugRunImpl)rooti).getSourceMap());
	}

}
