/*
 * Prototype for fragment objects, chained to the context's Object prototype, which adds a toString
 * built-in.
 */
package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESPrototype;

/**
 * This the prototype for script fragments.
 */
public class FragmentPrototype extends ESPrototype {

    public static final String ClassName = "Fragment";


    public FragmentPrototype(ContextInterface ci) {
        super(ClassName, ci.getPrototype("Object"), ci);
    }

    /**
     * Callables are stored wrapped with no fragment; FragmentObject.get rebinds them to the object
     * being read.
     */
    public void put(String n, ESRunObject child) {
        if (child instanceof ESCallInterface) {
            super.put(n, new FunctionWrapper(child, null, n));
        } else {
            super.put(n, child);
        }
    }


    protected void scriptFunctions() {
        putBuiltIn("toString", new ToStringFunction(0));
    }

}
