/*
 * Script-visible fragment whose members come from a FragmentDescriptor: its execute function,
 * prototype, frame and source name. Property reads bind any callable they find to this fragment by
 * returning a FunctionWrapper, so calling it runs in the fragment's frame with this set to the
 * fragment.
 */
package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.FrameInterface;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.NoneModifyingBaseESObject;
import com.lanroto.es.objectmodel.esfunction.PrototypeFunctionWrapper;

/**
 * This is an ES fragment object.
 */
public class FragmentObject extends NoneModifyingBaseESObject {

    public static final String EXECUTE = "execute";
    protected FragmentDescriptor fd;
    protected String sourceName;

    public FragmentObject(FragmentDescriptor fd, ContextInterface ci) {
        super(ci);
        this.fd = fd;
        this.put(EXECUTE, fd.getExecuteFunction());
        setEsPrototype(fd.getPrototype());
        setEsClass("Fragment");
        type = OBJECT;
        sourceName = fd.getSourceName();
    }


    public ESRunObject get(String name)
            throws NoSuchFieldException {
        ESRunObject child;

        // prototype is answered straight from the field and throws when it is unset, instead of
        // being looked up as an ordinary property.
        if (name.equals("prototype")) {
            if (esPrototype == null) {
                throw new NoSuchFieldException(name);
            } else {
                return esPrototype;
            }
        }
        child = localGet(name);
        if (child == null) {
            child = super.get(name);
        }
        if (child != null) {
            // Wrappers stored by FragmentPrototype carry a null fragment, so a fresh wrapper bound
            // to this object is returned whenever the stored one belongs elsewhere; a wrapper
            // already bound here is returned as is.
            if (child instanceof PrototypeFunctionWrapper) {
                FunctionWrapper wrapper = (FunctionWrapper) child;

                if (wrapper.fragment != this) {
                    return new FunctionWrapper(wrapper.wrappedFunction, this, 
                        name);
                }
            } else if (child instanceof ESProperty) {
                // Callable property values are wrapped and bound to this fragment on every read,
                // while other values come back unwrapped.
                ESRunObject object = ((ESProperty) child).getValue();
    
                if (object instanceof ESCallInterface) {
                    return new FunctionWrapper(object, this, name);
                } else {
                    return object;
                }
            }
            return child;
        } else {
            throw new NoSuchFieldException(name);
        }
    }

    public String getFragmentSource() {
        return sourceName;
    }


    public FrameInterface getFrame() {
        return fd.getFrame();
    }


    public String stringValue() {
        return new StringBuffer("Fragment (").append(sourceName).append(")")
                .toString();
    }


}
