/*
 * Defines the Math object instance. It is a script object of type OBJECT whose prototype is taken
 * from the constructor argument, and its canPutPrototype answers false.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;

public class MathObject extends ESObject
{
    public static final String ClassName = "Math";

    public MathObject( ESRunObject prototype, ContextInterface context )
    {
        super( context );
        type = OBJECT;
        setEsPrototype( prototype );
    }

    public boolean canPutPrototype()
    {
        return false;
    }

}
