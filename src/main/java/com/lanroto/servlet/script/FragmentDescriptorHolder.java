package com.lanroto.servlet.script;

import com.lanroto.es.compiler.ASTProgram;
import com.lanroto.es.compiler.RunInterface;
import com.lanroto.xa.objectmodel.fragment.FragmentDescriptor;
import com.lanroto.xa.objectmodel.fragment.FragmentLoaderStrategyInterface;

/**
 * Holds the descriptor for one URI and rebuilds it when a different program instance is supplied.
 */
public class FragmentDescriptorHolder {
    protected RunInterface prog;
    protected FragmentDescriptor fd;
    protected String source;
    protected FragmentLoaderStrategyInterface strategy;
    protected FragContext context;

    // constructor

    public FragmentDescriptorHolder(String source, RunInterface prog,
                                    FragmentLoaderStrategyInterface strategy,
                                    FragContext context) {
        this.source = source;
        this.prog = prog;
        this.strategy = strategy;
        this.context = context;

        fd = createFragmentDescriptor(this.prog);
    }

    /**
     * If the <code>prog</code> has been updated (different from the one
     * previously seen), then create a new <code>FragmentDescriptor</code> and
     * cache it. Return the new or old one, whichever.
     */
    public FragmentDescriptor checkProg(RunInterface prog) {
        // Programs are compared by reference, so any new instance triggers a rebuild, even one
        // equal in content.
        if (prog != this.prog) {
            this.prog = prog;
            fd = createFragmentDescriptor(prog);
        }

        return fd;
    }

    protected FragmentDescriptor createFragmentDescriptor(RunInterface prog) {
        FragmentDescriptor fd = null;        
        // Programs that are not ASTProgram give a null descriptor, and checkProg returns that
        // null.
        if (prog instanceof ASTProgram) {
            fd = new FragmentDescriptor(source, (ASTProgram) prog, strategy, context);
        }
        return fd;
    }
}

// end of FragmentDescriptorHolder.java
