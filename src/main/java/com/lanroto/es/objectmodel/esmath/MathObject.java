package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESObject;

public class MathObject extends ESObject
{
    public static final String ClassName = "Math";

    public MathObject( ESRunObject esClass, ContextInterface context )
    {
        super( context );
        type = OBJECT;
        setEsPrototype( esClass );
    }

    public boolean canPutPrototype()
    {
        return false;
    }

}
