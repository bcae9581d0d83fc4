package com.lanroto.xa.objectmodel.internationaltokens;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.objectmodel.ESPrototype;

/**
 * Provides a prototype for the InternationalTokens, based on Properties
 */
public class InternationalTokensPrototype extends ESPrototype {

	/* The name of this class */
	public final static String ClassName = "I18nTokens";
    private static final String ERROR = "error";
    private static final String LANGUAGE = "language";
    private static final String COUNTRY = "country";
    private static final String FILE_NAME = "fileName";
	private static final String ABSOLUTE_NOT_SUPPORTED = "Absolute paths not supported for InternationalTokens.";
	private static final String NO_FILE_NAME = "No file name";
	private static final String OS_ROOT_INDICATOR = "//";
	
	/**
	* Construct a new prototype.
	* @param ci The current <CODE>XoolContext</CODE>.
	*/
	public InternationalTokensPrototype(ContextInterface ci) {
		// Tokens inherit from the "Properties" prototype, which is why the constructor can back
		// them with a PropertiesObject.
		super(ClassName, ci.getPrototype("Properties"), ci);
	}

	/**
	* Add extra functions to the object.
	*/
	protected void scriptFunctions() {
		// Both builtins are declared with two arguments: language and country for "read", property
		// name and value array for "format".
		putBuiltIn("read", new InternationalTokensRead(this, 2));
		putBuiltIn("format", new InternationalTokensFormat(this, 2));
	}




}
