package com.lanroto.xa.objectmodel.internationaltokens;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESCallInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESConstructor;
import com.lanroto.es.objectmodel.ESObject;
import com.lanroto.xa.objectmodel.properties.PropertiesObject;

/**
 * Creates a InternationalTokens.
 */
public class InternationalTokensConstructor extends ESConstructor {

    public final static int ConstructorLength = 1;
    public final static String ClassName = "InternationalTokens";
	private static final String ERROR = "error";
	private static final String NO_FILE_NAME = "No file name";

    /**
    * Construct an InternationalTokens constructor.
    * @param ci The current <CODE>XoolContext</CODE>.
    */
    public InternationalTokensConstructor(ContextInterface ci) {
        super(ClassName, ConstructorLength, ci.getPrototype(InternationalTokensPrototype.ClassName), ci);
    }

	/**
	* Construct an InternationalTokens without the need of 'new'.
	* @param objects The arguments to call the constructor with in an <CODE>ESRunObject</CODE> array.
	* @param ci The current <CODE>XoolContext</CODE>.
	* @return Return a new <CODE>InternationalTokens</CODE> object.
	*/
	public ESRunObject call(ESRunObject[] objects, ContextInterface ci) {
        return construct(objects, ci);
	}
	
	/**
	* Construct an InternationalTokens from the constructor.
	* @param objects The list of arguments to call the constructor with: the file name, optionally
	*   followed by a language and a country to read the tokens for.
	* @param ci The current <CODE>XoolContext</CODE>.
	* @return Return a new <CODE>InternationalTokens</CODE> object.
	*/
	public ESRunObject construct(ESRunObject[] objects, ContextInterface ci) {
		String fileName = null;
		
        // A missing or null first argument yields an object holding an "error" property instead of
        // a thrown exception.
        if( objects.length > 0 && objects[0] != null ){
			fileName = this.toString(objects[0]);
        }
        
        if (fileName == null) {
			ESObject error = new ESObject(ci);
						error.put(ERROR, new ESObject(NO_FILE_NAME,ci)); 
			return error;
        }
        
        PropertiesObject t = new PropertiesObject( getEsPrototype(), fileName, ci);
        // The instance is backed by PropertiesObject and only relabelled, so it keeps the
        // Properties behaviour under the tokens class name.
        t.setEsClass(InternationalTokensPrototype.ClassName);
        
        // Read the file if there are extra arguments -- language and country
        if (objects.length > 1) {
	        try {
	            ESRunObject func = t.get("read");
	            ESRunObject[] args = {objects[1], objects.length > 2 ? objects[2] : null};
	            ((ESCallInterface)func).call(args,ci);
	            } catch (java.lang.NoSuchFieldException ne) {
	            }		
		}
        
        return t;

    }

}
