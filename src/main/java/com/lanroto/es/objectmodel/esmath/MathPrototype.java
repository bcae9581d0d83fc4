/*
 * Builds the Math prototype, chained to the context's Object prototype, and fills it with eight
 * constants and eighteen functions. Every entry goes through putBuiltIn, which stores the value
 * and then marks the stored property read-only, not enumerable and not deletable. Every function
 * object except random receives this prototype and uses its toNumber to convert arguments.
 */
package com.lanroto.es.objectmodel.esmath;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstant;
import com.lanroto.es.objectmodel.ESProperty;
import com.lanroto.es.objectmodel.ESPrototype;

public class MathPrototype extends ESPrototype
{
    public static final String ClassName = "Math";

    public MathPrototype( ContextInterface context )
    {
        super( ClassName, context.getPrototype( "Object" ), context );
    }

    protected void constants()
    {
        putBuiltIn( "E", ESConstant.E );
        putBuiltIn( "LN10", ESConstant.LN10 );
        putBuiltIn( "LN2", ESConstant.LN2 );
        putBuiltIn( "LOG2E", ESConstant.LOG2E );
        putBuiltIn( "LOG10E", ESConstant.LOG10E );
        putBuiltIn( "PI", ESConstant.PI );
        putBuiltIn( "SQRT1_2", ESConstant.SQRT1_2 );
        putBuiltIn( "SQRT2", ESConstant.SQRT2 );
    }

    protected void putBuiltIn( String name, ESRunObject object )
    {
        // The property must be stored first, because localGet then fetches that same property so
        // its flags can be set; the cast requires localGet to return an ESProperty.
        super.put( name, object );
        ESProperty p = ( ESProperty ) localGet( name );
        p.setReadOnly( true );
        p.setDontEnum( true );
        p.setDontDelete( true );
        p.setReturnCopy( false );
    }

    protected void scriptFunctions()
    {
        // The second constructor argument is the length passed to ESBuiltinFunctionObject: 1 for
        // one-argument functions, 2 for atan2, max, min and pow, and 0 for random.
        putBuiltIn( "abs", new MathAbs( this, 1 ) );
        putBuiltIn( "acos", new MathAcos( this, 1 ) );
        putBuiltIn( "asin", new MathAsin( this, 1 ) );
        putBuiltIn( "atan", new MathAtan( this, 1 ) );
        putBuiltIn( "atan2", new MathAtan2( this, 2 ) );
        putBuiltIn( "ceil", new MathCeil( this, 1 ) );
        putBuiltIn( "cos", new MathCos( this, 1 ) );
        putBuiltIn( "exp", new MathExp( this, 1 ) );
        putBuiltIn( "floor", new MathFloor( this, 1 ) );
        putBuiltIn( "log", new MathLog( this, 1 ) );
        putBuiltIn( "max", new MathMax( this, 2 ) );
        putBuiltIn( "min", new MathMin( this, 2 ) );
        putBuiltIn( "pow", new MathPow( this, 2 ) );
        // random is built without this prototype because it converts no arguments.
        putBuiltIn( "random", new MathRandom( 0 ) );
        putBuiltIn( "round", new MathRound( this, 1 ) );
        putBuiltIn( "sin", new MathSin( this, 1 ) );
        putBuiltIn( "sqrt", new MathSqrt( this, 1 ) );
        putBuiltIn( "tan", new MathTan( this, 1 ) );
    }
}
