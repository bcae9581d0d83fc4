/*
 * Built-in toString that names its receiver: a fragment gives [Fragment source], any other ESRoot
 * gives [object class], and anything else, including no receiver, gives [object Object].
 */
package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.es.objectmodel.ESRoot;

/**
 * Handles the toString function for the fragment prototype.
 */
class ToStringFunction extends ESBuiltinFunctionObject {

    /**
     * length goes to the built-in base class; FragmentPrototype registers this function with 0.
     */
    public ToStringFunction(int length) {
        super(length);
    }


    public ESRunObject call(ESRunObject[] args, ContextInterface ci) {
        String result = "[object Object]";
        ESRunObject retValue;

        if (esThis == null) {
            retValue = new ESObject(result, ci);
        }
        // Tested before the ESRoot branch, so a fragment loaded from /app/page.esp gives [Fragment
        // /app/page.esp] rather than its class name.
        if (esThis instanceof FragmentObject) {
            retValue = new ESObject(
                    new StringBuffer("[Fragment ")
                            .append(((FragmentObject) esThis).getFragmentSource())
                            .append("]")
                            .toString(), ci);
        } else if (esThis instanceof ESRoot) {
            retValue = new ESObject(
                    new StringBuffer("[object ")
                            .append(((ESRoot) esThis).getEsClass())
                            .append("]")
                            .toString(), ci);
        } else {
            retValue = new ESObject(result, ci);
        }
        return retValue;
    }

}
