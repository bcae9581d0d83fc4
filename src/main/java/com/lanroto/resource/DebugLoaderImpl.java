package com.lanroto.resource;

import com.lanroto.es.compiler.ASTProgram;

/** DebugLoaderImpl is a loader that generates programs in debug mode.
 * @see LoaderInterfaceImpl
 */
public class DebugLoaderImpl extends LoaderInterfaceImpl {
    /**
     * Constructor for DebugLoaderImpl.
     */
    public DebugLoaderImpl() {
        super();
    }

    /**
     * Constructor used to provide encoding.
     */
    public DebugLoaderImpl(String encoding) {
        super(encoding);
    }

	
	/**
	 * Generates with the debug flag set, where the base class passes false; it runs after every
	 * source or compiled load.
	 */
	protected void genProgram(ASTProgram program) {
		program.gen(true);
	}
}
