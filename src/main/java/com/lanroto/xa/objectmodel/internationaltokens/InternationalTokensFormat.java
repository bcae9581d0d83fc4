package com.lanroto.xa.objectmodel.internationaltokens;

import com.lanroto.es.compiler.ContextInterface;
import com.lanroto.es.compiler.ESObjectAccessInterface;
import com.lanroto.es.compiler.ESRunObject;
import com.lanroto.es.objectmodel.ESBuiltinFunctionObject;
import com.lanroto.es.objectmodel.ESObject;

import java.util.Date;

/**
 * Formats a token with a list of values, using the locale of the tokens
 */
class InternationalTokensFormat extends ESBuiltinFunctionObject {

    private final InternationalTokensPrototype prototype;
	/**
	* Construct a new InternationalTokensFormat.
	* @param prototype The <CODE>InternationalTokensPrototype</CODE> that this function is a related to.
	* @param length The number of arguments that a call to this function requires.
	*/
	public InternationalTokensFormat(InternationalTokensPrototype prototype, int length) {
		super(length);
        this.prototype = prototype;
	}


	/**
	* Read a message, formatting it with an object.
	* @param objects <CODE>ESRunObject[]</CODE> containing the arguments to this function, this should be
	*   a single String or <CODE>ESObject</CODE> containing the property name to return.
    *   Second item is an optional array to use for the objects
	* @param ci <CODE>XoolContext</CODE> that the call resides in.
	* @return <CODE>ESRunObject</CODE> containing the value that was read.
	*/
	public ESRunObject call(ESRunObject[] objects, ContextInterface ci) {
		// Called on anything but an object value, it returns an empty object.
		if (esThis == null || !(esThis instanceof com.lanroto.es.compiler.ESObjectValueInterface)) {
				return new ESObject(ci);
			} else {
				ESObjectAccessInterface esThisObject = (com.lanroto.es.compiler.ESObjectValueInterface)esThis;

        String propertyName = null;

	    if( objects.length > 0 && objects[0] != null ){
		    propertyName = prototype.toString(objects[0]);
        }
		
		ESRunObject arr = null;
		if( objects.length > 1 ){
			arr = objects[1];
		}

        if (propertyName == null) {
            return new ESObject(ci);
        }

		ESRunObject ret;
        try {
            ret = esThisObject.get(propertyName);
        } catch (NoSuchFieldException nsf) {
            return new ESObject(ci);
        }

		// Without a value array the stored pattern comes back unformatted, with no MessageFormat
		// processing.
		if( arr == null ){
			/**
			* If no object array has been provided just return the raw string
			*/
			return ret;
		}
		
		Object ary[] = {};
		int arylen = 0;
		try {
			ESRunObject o = ((com.lanroto.es.compiler.ESObjectAccessInterface)arr).get("length");
			// An array without a length property gives zero values, so the pattern is still
			// formatted but every placeholder has no argument.
			arylen = (int)prototype.toInteger(o);
		}
		catch( NoSuchFieldException nsf ){
			// no length property
		}

		ary = new Object[arylen];
		for (int i = 0; i < arylen; i++) {
			ESRunObject arrelement;
			try {
				arrelement = ((com.lanroto.es.compiler.ESObjectAccessInterface)arr).get(Integer.toString(i));
			}
			catch (NoSuchFieldException nsf) {
				arrelement = new ESObject(ci);
			}
			// Dates become java.util.Date from their millisecond value and numerics become Double,
			// so MessageFormat's date and number formats apply. Everything else, including missing
			// elements, is passed as a string.
			if( arrelement instanceof com.lanroto.es.objectmodel.esdate.DateObject ){
				ary[i] = new Date((long)prototype.toInteger(arrelement));
			}
			else if( arrelement instanceof com.lanroto.es.compiler.ESObjectValueInterface && ((com.lanroto.es.compiler.ESObjectValueInterface)arrelement).isNumeric() ){
				ary[i] = new Double(prototype.toNumber(arrelement));
			}
			else{
				ary[i] = prototype.toString(arrelement); 
			}
		}

		java.util.Locale locale = null;
		String lang = null;
		try{
			lang = prototype.toString(esThisObject.get("language"));
		}
		catch( java.lang.NoSuchFieldException nsf ){
			// ignore a not found
		}
		String country = "";
		try{
			country = prototype.toString(esThisObject.get("country"));
		}
		catch( java.lang.NoSuchFieldException nsf ){
			// ignore a not found
		}
		
		// Language and country stored by "read" take precedence; with no stored language the
		// context locale is used.
		if( lang == null ){
			locale = ((com.lanroto.xa.XAContextInterface)ci).getLocale();
		}
		else {
			locale = new java.util.Locale(lang, country);
		}
		String retstr = prototype.toString(ret);
		java.text.MessageFormat mf = new java.text.MessageFormat("");
		// The locale must be set before applyPattern, because the subformats are built while the
		// pattern is applied.
		mf.setLocale(locale);
		mf.applyPattern(retstr);
		ret = new ESObject(mf.format(ary, new StringBuffer(), new java.text.FieldPosition(0)).toString(), ci);
        return ret;
	    }
	}
}
