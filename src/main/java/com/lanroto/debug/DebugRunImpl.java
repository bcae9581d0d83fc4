/*
 * Pairs a compiled program's RunInterface with its source line map. run delegates to the wrapped
 * program and returns null when none is set. DebugFragmentDescriptorHolder reads both parts to
 * build a debug descriptor.
 */
package com.lanroto.debug;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.xa.objectmodel.fragment.LineMapInterface;

/**
 * A DebugRunImpl contains a reference to the RunInterface of a compiled program
 * and the program's source line map
 */
public class DebugRunImpl
  implements RunInterface
{
	protected RunInterface runInterface;
	protected LineMapInterface sourceMap;
	
	/**
	 * Both parts stay null until the setters are called.
	 */
	public DebugRunImpl()
	{
		super();
	}
	
	public DebugRunImpl(RunInterface runInterface, LineMapInterface srcMap)
	{
		super();
		setRunInterface(runInterface);
		setSourceMap(srcMap);
	}
	public RunInterface getRunInterface()
	{
		return runInterface;
	}
	public LineMapInterface getSourceMap()
	{
		return sourceMap;
	}
	
	/* (non-Javadoc)
	 * @see com.lanroto.es.compiler.RunInterface#run(ContextInterface)
	 */
	public ESRunObject run(ContextInterface contextRunInterface)
	{
		return
			runInterface != null ?
					runInterface.run(contextRunInterface)
				:
					null;
	}
	
	public void setRunInterface(RunInterface ri)
	{
		runInterface = ri;
	}
	
	public void setSourceMap(LineMapInterface srcMap)
	{
		sourceMap = srcMap;
	}

}
