/*
 * Binds a script function to a fragment, so that calling it runs inside the fragment's frame with
 * this set to the fragment. Apart from call and construct, each method forwards to the wrapped
 * object when it implements the matching interface. Otherwise it returns a neutral default such as
 * false, NaN, an empty string, enumeration or array, or does nothing. call dereferences the
 * fragment, so only a wrapper bound by FragmentObject.get can be called; the unbound ones kept in
 * FragmentPrototype cannot.
 */
package com.lanroto.xa.objectmodel.fragment;

import com.lanroto.es.compiler.CallParameterNamesListInterface;
import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESConstructorInterface;
import com.lanroto.es.compiler.ESConversionException;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESObjectValueInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.compiler.ESRunObjectVisitorInterface;
import com.lanroto.es.objectmodel.esfunction.PrototypeFunctionWrapper;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Wraps ESFunction objects that exist in script fragments.
 */
public class FunctionWrapper
        implements ESCallInterface, ESConstructorInterface,
        ESObjectValueInterface, CallParameterNamesListInterface,
        PrototypeFunctionWrapper {

    public static final String THIS = "this";
    /**
     * Appended to the wrapper's name in the error raised by construct; for a name init the message
     * is init followed by this text.
     */
    public static final String NOT_A_CONSTRUCTOR = " is not a contructor.";
    /**
     * Held loosely typed: call casts it to ESCallInterface directly, while the other methods test
     * the interface first.
     */
    protected ESRunObject wrappedFunction;
    /**
     * Fragment that supplies the frame and this for call; it is null in wrappers stored by
     * FragmentPrototype.
     */
    protected FragmentObject fragment;
    /**
     * Property name the wrapper was read under, used in the not-a-constructor error.
     */
    protected String name;

    public FunctionWrapper(ESRunObject wrappedFunction, FragmentObject fragment,
            String name) {
        this.wrappedFunction = wrappedFunction;
        this.fragment = fragment;
        this.name = name;
    }


    public void accept(ESRunObjectVisitorInterface visitor) {
        visitor.visitESRunObject(this);
    }


    public boolean booleanValue() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).booleanValue();
        } else {
            // No boolean value for this object.
            return false;
        }
    }


    public ESRunObject call(ESRunObject[] args, ContextInterface cont) {
        ESRunObject result;

        // Two scopes are pushed, first the fragment's frame and then a scope for this. The finally
        // pops both, so the context's link depth is the same after the call as before, even when
        // the function throws.
        cont.link(fragment.getFrame());
        cont.link(THIS);
        try {
            cont.put(THIS, fragment);
            result = ((ESCallInterface) wrappedFunction).call(args, cont);
        } finally {
            cont.unlink();
            cont.unlink();
        }
        return result;
    }


    /**
     * Constructing neither links the fragment's frame nor sets this; the wrapped function runs
     * with the caller's context as given.
     */
    public ESRunObject construct(ESRunObject[] args, ContextInterface cont) {
        if (wrappedFunction instanceof ESConstructorInterface) {
            return ((ESConstructorInterface) wrappedFunction)
                    .construct(args, cont);
        } else {
            throw cont.newRuntimeException(this.name
                    + NOT_A_CONSTRUCTOR);
        }
    }


    /**
     * Copy the ESRunObject.
     */
    public ESRunObject copy() {
        // A wrapped value object copies itself and the copy is not rewrapped, so it loses the
        // fragment binding; otherwise a new wrapper shares the same function, fragment and name.
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).copy();
        } else {
            return new FunctionWrapper(wrappedFunction, fragment, name);
        }
    }


    public boolean delete(String name) {
        if (wrappedFunction instanceof ESObjectAccessInterface) {
            return ((ESObjectAccessInterface) wrappedFunction).delete(name);
        } else {
            return false;
        }
    }


    public double doubleValue() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).doubleValue();
        } else {
            // No double value for this object.
            return Double.NaN;
        }
    }


    /**
     * Objects without field access yield an empty enumeration from a new Hashtable rather than
     * null.
     */
    public Enumeration fields() {
        if (wrappedFunction instanceof ESObjectAccessInterface) {
            return ((ESObjectAccessInterface) wrappedFunction).fields();
        } else {
            return (new Hashtable()).elements();
        }
    }


    /**
     * Field reads go to the wrapped function, not to the fragment.
     */
    public ESRunObject get(String name)
            throws NoSuchFieldException {
        if (wrappedFunction instanceof ESObjectAccessInterface) {
            return ((ESObjectAccessInterface) wrappedFunction).get(name);
        } else {
            throw new NoSuchFieldException(name);
        }
    }

    /**
     * Gives an empty array rather than null when the wrapped object keeps no parameter names.
     */
    public String[] getParameterNamesList() {
        if ( wrappedFunction instanceof CallParameterNamesListInterface ) {
            return ( (CallParameterNamesListInterface) wrappedFunction )
                .getParameterNamesList();
        } else {
            return new String[0];
        }
    }

    /**
     * Return the name to reference this object with.
     */
    public String getReferencedName() {
        if (wrappedFunction instanceof ESCallInterface) {
            return ((ESCallInterface) wrappedFunction).getReferencedName();
        } else {
            return new String();
        }
    }


    /**
     * Test if there are any fields in the object.
     *
     * @return True, if fields exist for this object.
     */
    public boolean hasFields() {
        if (wrappedFunction instanceof ESObjectAccessInterface) {
            return ((ESObjectAccessInterface) wrappedFunction).hasFields();
        } else {
            return false;
        }
    }


    public boolean isBoolean() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isBoolean();
        } else {
            // No boolean value for this object.
            return false;
        }
    }


    /**
     * Reports null only when the wrapped value itself says so; a wrapper around a plain callable
     * is never null.
     */
    public boolean isNull() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isNull();
        } else {
            return false;
        }
    }


    public boolean isNumeric() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isNumeric();
        } else {
            return false;
        }
    }


    public boolean isPrimitive() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isPrimitive();
        } else {
            return false;
        }
    }


    public boolean isString() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isString();
        } else {
            return false;
        }
    }


    public boolean isUndefined() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).isUndefined();
        } else {
            return false;
        }
    }


    public String primitiveValue() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            return ((ESObjectValueInterface) wrappedFunction).primitiveValue();
        } else {
            // No primitive value for this object.
            return new String();
        }
    }


    /**
     * Put a field in this object.
     *
     * @param name The name of the field to store.
     * @param value The value to store.
     */
    public void put(String name, ESRunObject value) {
        // Writes go to the wrapped function; when it offers no field access, the value is dropped
        // without error.
        if (wrappedFunction instanceof ESObjectAccessInterface) {
            ((ESObjectAccessInterface) wrappedFunction).put(name, value);
        }
    }


    /**
     * Like put, the setters are ignored without error when the wrapped object has no value
     * interface.
     */
    public void setBooleanValue(boolean flag)
            throws ESConversionException {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            ((ESObjectValueInterface) wrappedFunction).setBooleanValue(flag);
        }
    }


    public void setDoubleValue(double value)
            throws ESConversionException {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            ((ESObjectValueInterface) wrappedFunction).setDoubleValue(value);
        }
    }


    public void setNull() {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            ((ESObjectValueInterface) wrappedFunction).setNull();
            }
    }


    public void setStringValue(String value)
            throws ESConversionException {
        if (wrappedFunction instanceof ESObjectValueInterface) {
            ((ESObjectValueInterface) wrappedFunction).setStringValue(value);
        }
    }


    /**
     * The string value is the function's referenced name, the same text getReferencedName gives,
     * not a converted value.
     */
    public String stringValue() {
        if (wrappedFunction instanceof ESCallInterface) {
            return ((ESCallInterface) wrappedFunction).getReferencedName();
        } else {
            return new String();
        }
    }


}
